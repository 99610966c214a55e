/*
 * Holds one collage template as read from the JSON: its photo count, two asset paths, the adjust
 * flag, and the lists of cell layouts and shapes. Its identity rests on the thumbnail path alone,
 * so two templates with the same thumbnail count as equal, whatever their cells.
 */
package com.prisario.photoeditor.view.collage.template;

import java.util.List;

/**
 * A collage template (read from the templates JSON): how many photos it takes, its cells and
 * decorative shapes, its thumbnail and shape overlay (asset paths), and whether the user may drag
 * the cells' edges.
 */
public class Template {

    private int amount;
    private String thumbPath;
    private String shapePath;
    private boolean canAdjust;
    private List<LayoutInfo> layoutInfo;
    private List<ShapeInfo> shapeInfo;

    public int getAmount() {
        return amount;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    /** The overlay drawn over the thumbnail for templates with shapes, or null. */
    public String getShapePath() {
        return shapePath;
    }

    public boolean isCanAdjust() {
        return canAdjust;
    }

    public List<LayoutInfo> getLayoutInfo() {
        return layoutInfo;
    }

    /** The decorative shapes, or null when the template has none. */
    public List<ShapeInfo> getShapeInfo() {
        return shapeInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Template)) {
            return false;
        }
        // The thumbnail paths are compared with null equal to null, and every other field is
        // ignored. hashCode hashes the same path, using 0 for null, so templates that are equal
        // also hash alike in sets and maps.
        String other = ((Template) o).thumbPath;
        return thumbPath == null ? other == null : thumbPath.equals(other);
    }

    @Override
    public int hashCode() {
        return thumbPath == null ? 0 : thumbPath.hashCode();
    }
}
