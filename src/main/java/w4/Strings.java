/*
 * Static copies of R.string ids, assigned when the class loads and read at run time because they
 * are not final. By name they cover the exit dialogs of the two scans, count and group titles, the
 * labels of an item menu, and the empty and hint texts of the missing and similar photo screens.
 */
package w4;

import com.prisario.gallery.R;

/**
 * String resource ids that MissingPhotoScanActivity, SimilarPhotoActivity and
 * SimilarPhotoScanActivity read, taken from the app's R.
 */
public abstract class Strings {
    /**
     * One shared exit title, with a separate message for the missing scan and for the similar
     * scan.
     */
    public static int exit_missing_scan_message = R.string.exit_missing_scan_message;
    public static int exit_scan_title = R.string.exit_scan_title;
    public static int exit_similar_scan_message = R.string.exit_similar_scan_message;
    public static int found_count_format = R.string.found_count_format;
    public static int group_title_format = R.string.group_title_format;
    /**
     * The menu labels come in pairs where an action can be undone, as adding and removing a
     * favourite.
     */
    public static int menu_add_favorite = R.string.menu_add_favorite;
    public static int menu_copy_to = R.string.menu_copy_to;
    public static int menu_details = R.string.menu_details;
    public static int menu_move_to = R.string.menu_move_to;
    public static int menu_remove_favorite = R.string.menu_remove_favorite;
    public static int menu_rotate = R.string.menu_rotate;
    public static int menu_set_as = R.string.menu_set_as;
    public static int missing_none_message = R.string.missing_none_message;
    public static int missing_none_title = R.string.missing_none_title;
    public static int missing_photo_title = R.string.missing_photo_title;
    public static int missing_scan_hint = R.string.missing_scan_hint;
    public static int missing_scan_title = R.string.missing_scan_title;
    public static int select_none_tip = R.string.select_none_tip;
    public static int selected_count_format = R.string.selected_count_format;
    public static int similar_analyze_hint = R.string.similar_analyze_hint;
    public static int similar_analyze_title = R.string.similar_analyze_title;
    public static int similar_empty = R.string.similar_empty;
    public static int similar_none = R.string.similar_none;
    public static int similar_photo_title = R.string.similar_photo_title;
}
