/*
 * Mirrors R.id values in static fields under the same names, so the listed views can look up their
 * children through this class. Each field is assigned once when the class is first loaded and,
 * being non-final, could be reassigned at run time.
 */
package res;

import com.prisario.gallery.R;

/**
 * View resource ids that ContinuePlayView, GroupListAdapter and ImageGridAdapter read, taken from
 * the app's R.
 */
public abstract class Ids {
    public static int close_continue_play = R.id.close_continue_play;
    public static int continue_play_container = R.id.continue_play_container;
    public static int count = R.id.count;
    public static int cover = R.id.cover;
    public static int group_cover = R.id.group_cover;
    public static int group_icon = R.id.group_icon;
    public static int pin_icon = R.id.pin_icon;
    public static int pin_mark = R.id.pin_mark;
    public static int play_from_start = R.id.play_from_start;
    public static int recycler_view = R.id.recycler_view;
    public static int select_mark = R.id.select_mark;
    public static int select_mark_target = R.id.select_mark_target;
    public static int storage_icon = R.id.storage_icon;
    public static int title = R.id.title;
}
