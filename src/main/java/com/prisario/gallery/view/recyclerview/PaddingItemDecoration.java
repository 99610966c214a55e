package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BasePreviewActivity;

/**
 * Keeps the first row of a grid clear of the screen's toolbar, which lies over the top of the
 * list (the list scrolls under it).
 */
public class PaddingItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (position == RecyclerView.NO_POSITION || !(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager grid = (GridLayoutManager) layoutManager;
        // Group 0 of the span lookup is the first row.
        if (grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount()) == 0) {
            outRect.top += BasePreviewActivity.getBarHeight();
        }
    }
}
