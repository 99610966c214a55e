/*
 * Copies R's accent color id into a public, non-final static field.
 */
package gd;

import com.prisario.gallery.R;

/**
 * Color resource ids that NavigationItem and RadioTextView read, taken from the app's R.
 */
public abstract class ColorIds {
    public static int defaultAccent = R.color.defaultAccent;
}
