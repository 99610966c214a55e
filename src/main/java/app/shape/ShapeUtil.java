/*
 * Describes and draws freestyle frame shapes. getShapeBounds gives the aspect a photo is cropped
 * to, and createShapePath draws the outline inside a given rectangle. Both switch on the same type
 * numbers, so a new shape needs a case in each.
 */
package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The frame shapes a freestyle picture can be cut to, by the type of its layout: 0 a rectangle
 * (rounded by the layout's radius, a fraction of the shorter side), 1 an oval, 2 a heart, 3 a
 * five-pointed star, 4 a hexagon and 5 a diamond; any other type is drawn as a rectangle.
 */
public class ShapeUtil {
    public static final int RECT = 0;
    public static final int OVAL = 1;
    public static final int HEART = 2;
    public static final int STAR = 3;
    public static final int HEXAGON = 4;
    public static final int DIAMOND = 5;

    /** The width to height of shape type; the photo is cut to this ratio. */
    public static ShapeBounds getShapeBounds(Context context, int type) {
        switch (type) {
            case HEART:
                // The heart is a little wider than tall: width 1 to height 0.9.
                return new ShapeBounds(1f, 0.9f);
            case HEXAGON:
                // sqrt(3)/2, about 0.866, is the height of a regular hexagon of width 1 with flat
                // top and bottom. This matches the path's vertices at quarter widths.
                return new ShapeBounds(1f, (float) (Math.sqrt(3) / 2));
            case OVAL:
            case STAR:
            case DIAMOND:
                return new ShapeBounds(1f, 1f);
            default:
                return new ShapeBounds(1f, 1f);
        }
    }

    /** The outline of shape type filling bounds. */
    public static Path createShapePath(Context context, int type, RectF bounds, float radius) {
        Path path = new Path();
        float l = bounds.left;
        float t = bounds.top;
        float w = bounds.width();
        float h = bounds.height();
        switch (type) {
            case OVAL:
                path.addOval(bounds, Path.Direction.CW);
                break;
            case HEART:
                // Starts at the bottom tip, and the two curves meet at the dip a quarter of the
                // way down. Their control points lie outside bounds (x at -0.1w and 1.1w, y at
                // -0.05h), so the lobes bulge out to the sides and top.
                path.moveTo(l + w / 2, t + h);
                path.cubicTo(l - w * 0.1f, t + h * 0.55f, l + w * 0.05f, t - h * 0.05f, l + w / 2, t + h * 0.25f);
                path.cubicTo(l + w * 0.95f, t - h * 0.05f, l + w * 1.1f, t + h * 0.55f, l + w / 2, t + h);
                path.close();
                break;
            case STAR: {
                float cx = bounds.centerX();
                float cy = bounds.centerY();
                // Uses the shorter side, so in bounds that are not square the star stays regular
                // and centered. Inner points sit at 40% of the outer radius.
                float outer = Math.min(w, h) / 2;
                float inner = outer * 0.4f;
                for (int i = 0; i < 10; i++) {
                    // Ten points 36 degrees apart, starting at -90 degrees (straight up) and
                    // alternating outer and inner radius; the even i are the five tips.
                    double angle = Math.PI / 5 * i - Math.PI / 2;
                    float r = i % 2 == 0 ? outer : inner;
                    float x = cx + (float) (r * Math.cos(angle));
                    float y = cy + (float) (r * Math.sin(angle));
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                path.close();
                break;
            }
            case HEXAGON:
                path.moveTo(l, t + h / 2);
                path.lineTo(l + w / 4, t);
                path.lineTo(l + w * 3 / 4, t);
                path.lineTo(l + w, t + h / 2);
                path.lineTo(l + w * 3 / 4, t + h);
                path.lineTo(l + w / 4, t + h);
                path.close();
                break;
            case DIAMOND:
                path.moveTo(l + w / 2, t);
                path.lineTo(l + w, t + h / 2);
                path.lineTo(l + w / 2, t + h);
                path.lineTo(l, t + h / 2);
                path.close();
                break;
            default: {
                // radius is a fraction of the shorter side, e.g. 0.1 on 200 by 100 bounds gives 10
                // px corners; 0 gives square corners.
                float corner = radius * Math.min(w, h);
                path.addRoundRect(bounds, corner, corner, Path.Direction.CW);
                break;
            }
        }
        return path;
    }
}
