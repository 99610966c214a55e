package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds fixed spacing around every item regardless of position. Neighbours each add their own side,
 * so inner gaps are twice the outer edge.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacingTop;
    private int spacingLeft;
    private int spacingRight;
    private int spacingBottom;

    public SpaceItemDecoration(int space) {
        this.spacingTop = space;
        this.spacingLeft = space;
        this.spacingRight = space;
        this.spacingBottom = space;
    }

    /**
     * The vertical value goes to top and bottom, the horizontal value to left and right.
     */
    public SpaceItemDecoration(int spacingVertical, int spacingHorizontal) {
        this.spacingTop = spacingVertical;
        this.spacingLeft = spacingHorizontal;
        this.spacingRight = spacingHorizontal;
        this.spacingBottom = spacingVertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = spacingTop;
        outRect.left = spacingLeft;
        outRect.right = spacingRight;
        outRect.bottom = spacingBottom;
    }
}
