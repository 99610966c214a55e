/*
 * Copies the editor's menu icon ids from the app's R into static fields when the class is first
 * used. The fields are not final, so they are not compile-time constants: callers read them at run
 * time instead of inlining the numbers, and they can't be used as switch case labels.
 */
package common.app.editor;

import com.prisario.gallery.R;

/**
 * Drawable resource ids that FreestyleActivity reads, taken from the app's R.
 */
public abstract class DrawableRes {
    public static int ic_menu_background = R.drawable.ic_menu_background;
    public static int ic_menu_border = R.drawable.ic_menu_border;
    public static int ic_menu_doodle = R.drawable.ic_menu_doodle;
    public static int ic_menu_filter = R.drawable.ic_menu_filter;
    public static int ic_menu_frame = R.drawable.ic_menu_frame;
    public static int ic_menu_group = R.drawable.ic_menu_group;
    public static int ic_menu_shape = R.drawable.ic_menu_shape;
    public static int ic_menu_size = R.drawable.ic_menu_size;
    public static int ic_menu_sticker = R.drawable.ic_menu_sticker;
    public static int ic_menu_text = R.drawable.ic_menu_text;
}
