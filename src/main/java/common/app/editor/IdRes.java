/*
 * Holds the view ids of the free-style editor screen as static ints copied from the app's R when
 * the class is first used. Being non-final they are not compile-time constants, so callers read
 * them at run time rather than inlining the numbers, and they can't serve as switch case labels.
 * The menu_ names match those in DrawableRes and StringRes, so one name ties a menu item's view to
 * its icon and label.
 */
package common.app.editor;

import com.prisario.gallery.R;

/**
 * View resource ids that FreestyleActivity reads, taken from the app's R.
 */
public abstract class IdRes {
    public static int back = R.id.back;
    public static int bottom_layout = R.id.bottom_layout;
    public static int canvas_container = R.id.canvas_container;
    public static int canvas_layout = R.id.canvas_layout;
    public static int color_picker = R.id.color_picker;
    public static int draw_view = R.id.draw_view;
    public static int fragmentContainerId = R.id.fragmentContainerId;
    public static int frame_view = R.id.frame_view;
    public static int free_style_view = R.id.free_style_view;
    public static int menu_background = R.id.menu_background;
    public static int menu_border = R.id.menu_border;
    public static int menu_doodle = R.id.menu_doodle;
    public static int menu_filter = R.id.menu_filter;
    public static int menu_frame = R.id.menu_frame;
    public static int menu_group = R.id.menu_group;
    public static int menu_scroll_view = R.id.menu_scroll_view;
    public static int menu_shape = R.id.menu_shape;
    public static int menu_size = R.id.menu_size;
    public static int menu_sticker = R.id.menu_sticker;
    public static int menu_text = R.id.menu_text;
    public static int parent_view = R.id.parent_view;
    public static int progress_view = R.id.progress_view;
    public static int save = R.id.save;
    public static int sticker_view = R.id.sticker_view;
    public static int text_input_cancel = R.id.text_input_cancel;
    public static int text_input_done = R.id.text_input_done;
    public static int text_input_edit = R.id.text_input_edit;
    public static int text_input_layout = R.id.text_input_layout;
}
