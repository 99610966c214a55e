/*
 * Thin wrappers over View that set padding and visibility in layout-direction terms.
 */
package util;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers that respect the layout direction (right-to-left languages).
 */
public class RtlUtils {

    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Sets the start and end padding, keeping top and bottom.
     */
    public static void setHorizontalPadding(View view, int padding) {
        // Relative padding puts the start side on the right in right-to-left layouts. Start and
        // end get the same value here, so the result does not depend on direction.
        view.setPaddingRelative(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setViewVisible(View view, boolean visible) {
        // A hidden view is set to GONE, not INVISIBLE, so it takes no space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
