/*
 * Copies the editor's menu labels and two message ids from R into non-final statics at class load,
 * so callers read them at run time. The menu_ names match IdRes and DrawableRes, so the same name
 * finds a menu item's view, icon and label.
 */
package common.app.editor;

import com.prisario.gallery.R;

/**
 * String resource ids that FreestyleActivity reads, taken from the app's R.
 */
public abstract class StringRes {
    public static int menu_background = R.string.menu_background;
    public static int menu_border = R.string.menu_border;
    public static int menu_doodle = R.string.menu_doodle;
    public static int menu_filter = R.string.menu_filter;
    public static int menu_frame = R.string.menu_frame;
    public static int menu_group = R.string.menu_group;
    public static int menu_shape = R.string.menu_shape;
    public static int menu_size = R.string.menu_size;
    public static int menu_sticker = R.string.menu_sticker;
    public static int menu_text = R.string.menu_text;
    public static int save_failed = R.string.save_failed;
    public static int space_not_enough = R.string.space_not_enough;
}
