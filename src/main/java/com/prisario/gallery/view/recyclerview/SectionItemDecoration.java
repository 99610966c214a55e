package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

/**
 * Spacing of a grid that mixes full-width rows (section titles) with cells of different sizes:
 * title rows get none, cells share a small gap so every cell in a row keeps the same width.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    private final DragHelper rows;
    private final int space;

    public SectionItemDecoration(Context context, DragHelper rows) {
        this.rows = rows;
        this.space = DensityUtil.dp(context, 2.0f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || rows.isImageItem(position)) {
            return;
        }
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            outRect.bottom = space;
            return;
        }
        GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = grid.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
        int spanSize = lookup.getSpanSize(position);
        int spanIndex = lookup.getSpanIndex(position, spanCount);
        // The gap is split by span fraction, so cells of one size keep one width.
        outRect.left = spanIndex * space / spanCount;
        outRect.right = space - (spanIndex + spanSize) * space / spanCount;
        outRect.bottom = space;
    }
}
