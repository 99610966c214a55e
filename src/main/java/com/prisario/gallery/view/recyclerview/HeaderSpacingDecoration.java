/*
 * Sets equal spacing on all four sides of each item, choosing between two sizes per item. Items
 * that a SelectableImageAdapter reports as plain images get headerSpacing, and all others get
 * itemSpacing.
 */
package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.SelectableImageAdapter;

public class HeaderSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int itemSpacing;
    private final int headerSpacing;

    public HeaderSpacingDecoration(int headerSpacing, int itemSpacing) {
        this.headerSpacing = headerSpacing;
        this.itemSpacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // With any other adapter type, or no adapter, the instanceof test fails, so every item
        // falls back to itemSpacing.
        boolean isPlainImage = parent.getAdapter() instanceof SelectableImageAdapter
                && ((SelectableImageAdapter) parent.getAdapter()).isPlainImage(position);
        if (isPlainImage) {
            outRect.top = headerSpacing;
            outRect.left = headerSpacing;
            outRect.right = headerSpacing;
            outRect.bottom = headerSpacing;
        } else {
            outRect.top = itemSpacing;
            outRect.left = itemSpacing;
            outRect.right = itemSpacing;
            outRect.bottom = itemSpacing;
        }
    }
}
