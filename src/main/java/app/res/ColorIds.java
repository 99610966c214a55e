package app.res;

import com.prisario.gallery.R;

/**
 * Color resource ids that RoundBarDrawable reads, taken from the app's R.
 */
public abstract class ColorIds {
    /**
     * Non-final static field, so the color id can be reassigned at run time.
     */
    public static int indicatorColor = R.color.indicatorColor;
}
