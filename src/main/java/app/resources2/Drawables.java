/*
 * Two drawable ids held as static ints, set when the class initializes, loaded through Resources
 * before drawing.
 */
package app.resources2;

import com.prisario.gallery.R;

/**
 * Drawable resource ids that AlbumGroupAdapter reads, taken from the app's R.
 */
public abstract class Drawables {
    public static int ic_selected = R.drawable.ic_selected;
    public static int ic_unselected = R.drawable.ic_unselected;
}
