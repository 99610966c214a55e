package com.prisario.photoeditor.view.recycler.decoration;

import androidx.recyclerview.widget.RecyclerView;

import decoration.SpaceItemDecoration2;

/**
 * Spacing by position, in the forms the screens use: a space between cells (and around a grid),
 * SpaceItemDecoration2's forms, or an orientation with the space between items and an edge at
 * both ends.
 */
public class SpacingItemDecoration extends SpaceItemDecoration2 {

    /** The space between the cells of a grid and around it. */
    public SpacingItemDecoration(int space) {
        super(space, false, true);
    }

    public SpacingItemDecoration(int space, boolean horizontal, boolean includeEdge) {
        super(space, horizontal, includeEdge);
    }

    public SpacingItemDecoration(int space, boolean horizontal, boolean includeEdge, int startEdge, int endEdge) {
        super(space, horizontal, includeEdge, startEdge, endEdge);
    }

    /** orientation is RecyclerView.HORIZONTAL or VERTICAL; edge goes before the first and after the last item. */
    public SpacingItemDecoration(int orientation, int space, int edge) {
        super(space, orientation == RecyclerView.HORIZONTAL, false, edge, edge);
    }
}
