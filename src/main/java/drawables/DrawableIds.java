/*
 * Holds the ids in public static non-final fields so they can be reassigned; the class is abstract
 * so it is not instantiated itself.
 */
package drawables;

import com.prisario.gallery.R;

/**
 * Drawable resource ids that ColorScheme reads, taken from the app's R.
 */
public abstract class DrawableIds {
    public static int iconDark = R.drawable.icon_dark;
    public static int iconLight = R.drawable.icon_light;
    public static int toolbarDark = R.drawable.toolbar_dark;
    public static int toolbarLight = R.drawable.toolbar_light;
}
