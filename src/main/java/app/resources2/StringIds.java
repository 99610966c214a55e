/*
 * One string id held as a static int, set at class initialization.
 */
package app.resources2;

import com.prisario.gallery.R;

/**
 * String resource ids that TransformFragment2 reads, taken from the app's R.
 */
public abstract class StringIds {
    public static int rotate = R.string.rotate;
}
