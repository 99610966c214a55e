/*
 * One drawable id, held under an upper-case name unlike R's album_icon.
 */
package resources;

import com.prisario.gallery.R;

/**
 * Drawable resource ids that ShortcutUtil reads, taken from the app's R.
 */
public abstract class DrawableIds {
    public static int ALBUM_ICON = R.drawable.album_icon;
}
