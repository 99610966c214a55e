/*
 * The collage screen's layout id, kept in a non-final static so it is read at runtime rather than
 * inlined.
 */
package core.lib.editor;

import com.prisario.gallery.R;

/**
 * Layout resource ids that GridCollageActivity reads, taken from the app's R.
 */
public abstract class LayoutRes {
    public static int gridCollageLayout = R.layout.grid_collage_layout;
}
