/*
 * Turns a shape type and a cell rectangle into a Path. A fixed-proportion shape gets the largest
 * box of its ratio that fits the cell, centred in it.
 */
package util;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Outlines of the shaped cells of collages and cutouts, by shape type. Type 0 is a rectangle
 * (with rounded corners when a corner size is given); negative types fill their cell in any
 * proportion, positive types are figures of fixed proportion (width / height from getRatio)
 * centred in their cell.
 */
public class LayoutRatio {

    /**
     * Width / height of a fixed-proportion shape.
     */
    public static float getRatio(Context context, int type) {
        return 1f;
    }

    /**
     * The outline of the shape inside rect.
     */
    public static Path createShapePath(Context context, int type, RectF rect, float cornerSize) {
        Path path = new Path();
        if (type == 0) {
            // cornerSize serves as both the x and the y radius; 0 gives sharp corners.
            path.addRoundRect(rect, cornerSize, cornerSize, Path.Direction.CW);
        } else if (type < 0) {
            // The oval stretches to the whole cell, so its proportions follow the cell's.
            path.addOval(rect, Path.Direction.CW);
        } else {
            float ratio = getRatio(context, type);
            // The width is capped by the cell width and by the cell height scaled by the ratio.
            // Example: a 300×200 cell at (0,0) with ratio 1 gives a 200×200 box spanning x 50 to
            // 250.
            float width = Math.min(rect.width(), rect.height() * ratio);
            float height = width / ratio;
            RectF box = new RectF(rect.centerX() - width / 2, rect.centerY() - height / 2, rect.centerX() + width / 2, rect.centerY() + height / 2);
            path.addOval(box, Path.Direction.CW);
        }
        return path;
    }
}
