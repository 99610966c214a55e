/*
 * Fifteen dimension ids held as static ints set at class initialization; each is an id, which must
 * be turned into pixels with getDimensionPixelSize or getDimension.
 */
package app.resources2;

import com.prisario.gallery.R;

/**
 * Dimension resource ids that AlbumAdapter4, AlbumPage, AlbumSelectPage and other classes read,
 * taken from the app's R.
 */
public abstract class DimenRes {
    public static int bottomBarHeight = R.dimen.bottomBarHeight;
    public static int bottom_margin = R.dimen.bottom_margin;
    public static int bottom_panel_height = R.dimen.bottom_panel_height;
    public static int cover_title_height = R.dimen.cover_title_height;
    public static int dimenSpacing = R.dimen.dimenSpacing;
    public static int groupHeaderHeight = R.dimen.groupHeaderHeight;
    /**
     * itemSpacing and item_spacing are two distinct dimension resources, as are
     * section_header_height and section_title_height.
     */
    public static int itemSpacing = R.dimen.itemSpacing;
    public static int item_spacing = R.dimen.item_spacing;
    public static int markerOffset = R.dimen.markerOffset;
    /**
     * padding and textSize are also ids, not pixel or sp values.
     */
    public static int padding = R.dimen.padding;
    public static int popupHorizontalOffset = R.dimen.popupHorizontalOffset;
    public static int section_header_height = R.dimen.section_header_height;
    public static int section_title_height = R.dimen.section_title_height;
    public static int textSize = R.dimen.textSize;
    public static int toolbarHeight = R.dimen.toolbarHeight;
}
