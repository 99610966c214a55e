/*
 * Copies six layout ids, all prefixed item_stitch_ or stitch_ as in R. This LayoutIds is distinct
 * from res.LayoutIds and resources.LayoutIds, so the import decides which set of fields is
 * visible.
 */
package resources2;

import com.prisario.gallery.R;

/**
 * Layout resource ids that BorderPanel, FilterPanel2, GlitchPanel and other classes read, taken
 * from the app's R.
 */
public abstract class LayoutIds {
    public static int item_stitch_tab = R.layout.item_stitch_tab;
    public static int stitch_border_panel = R.layout.stitch_border_panel;
    public static int stitch_filter_page = R.layout.stitch_filter_page;
    public static int stitch_glitch_page = R.layout.stitch_glitch_page;
    public static int stitch_tab_panel = R.layout.stitch_tab_panel;
    public static int stitch_toolbar_panel = R.layout.stitch_toolbar_panel;
}
