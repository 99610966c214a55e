/*
 * Three layout ids held as static ints, set when the class initializes; readers inflate them.
 */
package app.resources2;

import com.prisario.gallery.R;

/**
 * Layout resource ids that AlbumGroupAdapter reads, taken from the app's R.
 */
public abstract class Layouts {
    public static int item_album = R.layout.item_album;
    public static int item_group_cover = R.layout.item_group_cover;
    public static int item_section_header = R.layout.item_section_header;
}
