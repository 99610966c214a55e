/*
 * Copies nine layout ids from R. The underscore names match R directly, while the camel-case ones
 * are renamed, so layoutGroupGrid holds R.layout.layout_group_grid. This class is separate from
 * res.LayoutIds, although both have a layoutAlbum field that reads the same R entry.
 */
package resources;

import com.prisario.gallery.R;

/**
 * Layout resource ids that BubblePanel, FontPanel and GroupAdapter read, taken from the app's R.
 */
public abstract class LayoutIds {
    public static int item_bubble_config = R.layout.item_bubble_config;
    public static int item_font = R.layout.item_font;
    public static int item_text_config = R.layout.item_text_config;
    public static int layoutAlbum = R.layout.layout_album;
    public static int layoutGroupGrid = R.layout.layout_group_grid;
    public static int layoutGroupList = R.layout.layout_group_list;
    public static int layoutVideoAlbum = R.layout.layout_video_album;
    public static int panel_bubble = R.layout.panel_bubble;
    public static int panel_text_font = R.layout.panel_text_font;
}
