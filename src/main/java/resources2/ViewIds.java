/*
 * Copies seventeen view ids from R under the same names. color_recycler and view_pager also appear
 * in res.ViewIds, and since both read the same R entry, the values agree whichever class is
 * imported.
 */
package resources2;

import com.prisario.gallery.R;

/**
 * View resource ids that BorderPanel, FilterPanel2, GlitchPanel and other classes read, taken from
 * the app's R.
 */
public abstract class ViewIds {
    public static int border_seekbar = R.id.border_seekbar;
    public static int btn_back = R.id.btn_back;
    public static int btn_close = R.id.btn_close;
    public static int color_recycler = R.id.color_recycler;
    /**
     * done and ok are two distinct ids, not aliases of one view.
     */
    public static int done = R.id.done;
    public static int filter_seekbar_layout = R.id.filter_seekbar_layout;
    public static int glitch_seekbar_layout = R.id.glitch_seekbar_layout;
    public static int navi_layout = R.id.navi_layout;
    public static int ok = R.id.ok;
    public static int panel_filter = R.id.panel_filter;
    public static int recycler_filter = R.id.recycler_filter;
    public static int recycler_filter_set = R.id.recycler_filter_set;
    public static int recycler_panel = R.id.recycler_panel;
    public static int tab_view = R.id.tab_view;
    public static int title_view = R.id.title_view;
    public static int tool_scroll = R.id.tool_scroll;
    public static int view_pager = R.id.view_pager;
}
