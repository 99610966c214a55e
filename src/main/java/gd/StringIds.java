/*
 * Copies R's default label string id into a non-final static field.
 */
package gd;

import com.prisario.gallery.R;

/**
 * String resource ids that NavigationItem reads, taken from the app's R.
 */
public abstract class StringIds {
    public static int defaultLabel = R.string.defaultLabel;
}
