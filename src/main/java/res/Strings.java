/*
 * A single string id held in a non-final static field.
 */
package res;

import com.prisario.gallery.R;

/**
 * String resource ids that ImageGridAdapter reads, taken from the app's R.
 */
public abstract class Strings {
    public static int media_not_found = R.string.media_not_found;
}
