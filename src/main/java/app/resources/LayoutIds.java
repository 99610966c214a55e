/*
 * Seventeen layout ids kept as static ints set once at class initialization; callers inflate them,
 * and nothing here reassigns them.
 */
package app.resources;

import com.prisario.gallery.R;

/**
 * Layout resource ids that BgColorPanel, BgGroupPanel, BgPatternPanel and other classes read,
 * taken from the app's R.
 */
public abstract class LayoutIds {
    /**
     * The camelCase fields map to snake_case layout files, e.g. bgColorPanel to
     * bg_color_panel.xml, so the field name alone does not match the file name.
     */
    public static int bgColorPanel = R.layout.bg_color_panel;
    public static int bgGroupPanel = R.layout.bg_group_panel;
    public static int bgImageItem = R.layout.bg_image_item;
    public static int bgImagePanel = R.layout.bg_image_panel;
    public static int bgPatternPanel = R.layout.bg_pattern_panel;
    /**
     * From here the fields keep the resource spelling, so each dialog_ field matches the dialog_
     * layout file of the same name one to one.
     */
    public static int dialog_choice = R.layout.dialog_choice;
    public static int dialog_loading = R.layout.dialog_loading;
    public static int dialog_message = R.layout.dialog_message;
    public static int dialog_new_folder = R.layout.dialog_new_folder;
    public static int dialog_permission = R.layout.dialog_permission;
    public static int dialog_theme_color = R.layout.dialog_theme_color;
    public static int dialog_theme_mode = R.layout.dialog_theme_mode;
    public static int dialog_timer = R.layout.dialog_timer;
    public static int item_theme_color = R.layout.item_theme_color;
    public static int playspeed_panel = R.layout.playspeed_panel;
    public static int seek_preview = R.layout.seek_preview;
    public static int subtitlesettings_panel = R.layout.subtitlesettings_panel;
}
