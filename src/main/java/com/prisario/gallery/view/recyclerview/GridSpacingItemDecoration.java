package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: each of the spanCount columns gives up an equal share so
 * all cells keep the same width, and rows after the first get the gap above them. Items that span
 * the whole row get no side gaps.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int columns = spanCount;
        int column = position % columns;
        int row = position / columns;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            columns = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            if (lookup.getSpanSize(position) >= columns) {
                outRect.set(0, position > 0 ? spacing : 0, 0, 0);
                return;
            }
            column = lookup.getSpanIndex(position, columns);
            row = lookup.getSpanGroupIndex(position, columns);
        }
        outRect.left = column * spacing / columns;
        outRect.right = spacing - (column + 1) * spacing / columns;
        outRect.top = row > 0 ? spacing : 0;
    }
}
