package common.app.editor;

import com.prisario.gallery.R;

/**
 * Drawable resource ids that FreeStyleActivity reads, taken from the app's R.
 */
public abstract class DrawableRes {
    public static int bg_free_style = R.drawable.bg_free_style;
    public static int ic_delete = R.drawable.ic_delete;
    public static int ic_edit = R.drawable.ic_edit;
    public static int ic_flip = R.drawable.ic_flip;
    public static int ic_menu_border = R.drawable.ic_menu_border;
    public static int ic_menu_crop = R.drawable.ic_menu_crop;
    public static int ic_menu_filter = R.drawable.ic_menu_filter;
    public static int ic_menu_group = R.drawable.ic_menu_group;
    public static int ic_menu_shadow = R.drawable.ic_menu_shadow;
    public static int ic_menu_shape = R.drawable.ic_menu_shape;
    public static int ic_menu_size = R.drawable.ic_menu_size;
    public static int ic_menu_sticker = R.drawable.ic_menu_sticker;
    public static int ic_menu_sticker_panel = R.drawable.ic_menu_sticker_panel;
    public static int ic_menu_text = R.drawable.ic_menu_text;
}
