/*
 * Three layout ids; the fields use camel case while the R entries keep underscores, so layoutAlbum
 * holds R.layout.layout_album.
 */
package res;

import com.prisario.gallery.R;

/**
 * Layout resource ids that AlbumAdapter and ImageAdapter read, taken from the app's R.
 */
public abstract class LayoutIds {
    public static int layoutAlbum = R.layout.layout_album;
    public static int layoutImage = R.layout.layout_image;
    public static int layoutPinnedAlbum = R.layout.layout_pinned_album;
}
