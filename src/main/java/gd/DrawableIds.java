/*
 * Copies two R drawable ids into public, non-final static fields that views read instead of R.
 */
package gd;

import com.prisario.gallery.R;

/**
 * Drawable resource ids that NavigationItem and NavigationLayout read, taken from the app's R.
 */
public abstract class DrawableIds {
    public static int defaultIcon = R.drawable.default_icon;
    public static int defaultItemBackground = R.drawable.default_item_background;
}
