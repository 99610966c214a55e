/*
 * Forwards both constructors unchanged to the gallery's SpaceItemDecoration, which does all the
 * spacing; the five-argument form also passes separate start and end edge widths.
 */
package decoration;

import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

/**
 * Spacing by position for the editor's lists: space between neighbours along a horizontal or
 * vertical list, optional outer edges, and with includeEdge the same space across the list.
 */
public class SpaceItemDecoration2 extends SpaceItemDecoration {

    public SpaceItemDecoration2(int space, boolean horizontal, boolean includeEdge) {
        super(space, horizontal, includeEdge);
    }

    public SpaceItemDecoration2(int space, boolean horizontal, boolean includeEdge, int startEdge, int endEdge) {
        super(space, horizontal, includeEdge, startEdge, endEdge);
    }
}
