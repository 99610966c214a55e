/*
 * Makes GradientDrawables in code from a color and a corner size.
 */
package app.shape;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;

/**
 * Plain shape drawables built in code.
 */
public class ShapeDrawables {

    /** A rectangle filled with color whose corners are rounded by radiusDp dp. */
    public static GradientDrawable roundRect(int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Converts dp with the system display density, e.g. 8 dp at density 3 gives 24 px corners.
        drawable.setCornerRadius(radiusDp * Resources.getSystem().getDisplayMetrics().density);
        return drawable;
    }
}
