/*
 * Static copies of R.id values, assigned from the app's R when the class is first used, so every
 * field holds the id of the build being run. They are not final, so a reader takes the value at
 * run time and never a compiled-in constant.
 */
package w4;

import com.prisario.gallery.R;

/**
 * View resource ids that MissingPhotoScanActivity, SimilarPhotoActivity and
 * SimilarPhotoScanActivity read, taken from the app's R.
 */
public abstract class ViewIds {
    /**
     * The bottom_ ids sit together with the bottom_bar container, and the select_ ids with the
     * toolbar layout.
     */
    public static int bottom_bar = R.id.bottom_bar;
    public static int bottom_delete = R.id.bottom_delete;
    public static int bottom_extra = R.id.bottom_extra;
    public static int bottom_hide = R.id.bottom_hide;
    public static int bottom_more = R.id.bottom_more;
    public static int bottom_share = R.id.bottom_share;
    public static int empty_action = R.id.empty_action;
    public static int empty_text = R.id.empty_text;
    public static int empty_view = R.id.empty_view;
    public static int loading_view = R.id.loading_view;
    public static int radar_view = R.id.radar_view;
    public static int recycler_view = R.id.recycler_view;
    public static int scan_count = R.id.scan_count;
    public static int scan_hint = R.id.scan_hint;
    public static int scan_title = R.id.scan_title;
    public static int select_all = R.id.select_all;
    public static int select_count = R.id.select_count;
    public static int sliding_select_layout = R.id.sliding_select_layout;
    public static int toolbar_layout = R.id.toolbar_layout;
}
