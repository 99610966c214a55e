/*
 * The field is public, static and not final, so it is copied once when the class loads and can be
 * reassigned.
 */
package res;

import com.prisario.gallery.R;

/**
 * Drawable resource ids that GroupListAdapter reads, taken from the app's R.
 */
public abstract class Drawables {
    public static int cover_background = R.drawable.cover_background;
}
