/*
 * Seven string ids held as static ints set at class initialization.
 */
package app.resources2;

import com.prisario.gallery.R;

/**
 * String resource ids that AlbumGroupAdapter reads, taken from the app's R.
 */
public abstract class Strings {
    public static int collapse = R.string.collapse;
    /**
     * item_count is an R.string resource, not a plurals one, so it has one text for every count.
     */
    public static int item_count = R.string.item_count;
    public static int section_albums = R.string.section_albums;
    public static int section_folders = R.string.section_folders;
    public static int section_groups = R.string.section_groups;
    public static int section_images = R.string.section_images;
    public static int show_all = R.string.show_all;
}
