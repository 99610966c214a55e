/*
 * Converts a collage Template's list of rectangular cells into three strings and holds them for
 * the grid collage. from walks the LayoutInfo list once, writing four corner points and the four
 * indices that name them for each cell; the getters return the strings unchanged.
 */
package com.prisario.photoeditor.view.template.model;

import com.prisario.photoeditor.view.collage.template.LayoutInfo;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

/**
 * A collage template in the form the grid collage reads it: the corner points of every cell as
 * "x:y" fractions in one comma-separated list, the cells as "/"-separated groups of four point
 * indices (top-left, top-right, bottom-right, bottom-left), and the per-cell filter ids ("/"-separated,
 * or null for none). Built from one of the app's collage templates.
 */
public class LayoutTemplate {

    private final String coordinates;
    private final String cellIndices;
    private final String filterIds;

    public LayoutTemplate(String coordinates, String cellIndices, String filterIds) {
        this.coordinates = coordinates;
        this.cellIndices = cellIndices;
        this.filterIds = filterIds;
    }

    /** The grid form of a collage template: four points per cell, no per-cell filters. */
    public static LayoutTemplate from(Template template) {
        StringBuilder points = new StringBuilder();
        StringBuilder cells = new StringBuilder();
        List<LayoutInfo> infos = template.getLayoutInfo();
        for (int i = 0; i < infos.size(); i++) {
            LayoutInfo info = infos.get(i);
            // Separators go before every entry but the first, so there is no trailing comma or
            // slash; an empty list gives two empty strings.
            if (i > 0) {
                points.append(',');
                cells.append('/');
            }
            // Corners are written clockwise from top-left; neighbouring cells repeat their shared
            // corners instead of reusing points.
            points.append(info.getLeft()).append(':').append(info.getTop()).append(',')
                    .append(info.getRight()).append(':').append(info.getTop()).append(',')
                    .append(info.getRight()).append(':').append(info.getBottom()).append(',')
                    .append(info.getLeft()).append(':').append(info.getBottom());
            // Cell i's corners are points 4i to 4i+3, so the second cell is written as 4,5,6,7.
            int first = i * 4;
            cells.append(first).append(',').append(first + 1).append(',')
                    .append(first + 2).append(',').append(first + 3);
        }
        return new LayoutTemplate(points.toString(), cells.toString(), null);
    }

    public String getCoordinates() {
        return coordinates;
    }

    public String getCellIndices() {
        return cellIndices;
    }

    public String getFilterIds() {
        return filterIds;
    }
}
