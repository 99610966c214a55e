/*
 * Keeps five layout ids under the same underscore names as in R: grid and list variants for albums
 * and groups, plus the continue-play view.
 */
package res;

import com.prisario.gallery.R;

/**
 * Layout resource ids that ContinuePlayView and GroupListAdapter read, taken from the app's R.
 */
public abstract class Layouts {
    public static int item_album_grid = R.layout.item_album_grid;
    public static int item_album_list = R.layout.item_album_list;
    public static int item_group_grid = R.layout.item_group_grid;
    public static int item_group_list = R.layout.item_group_list;
    public static int view_continue_play = R.layout.view_continue_play;
}
