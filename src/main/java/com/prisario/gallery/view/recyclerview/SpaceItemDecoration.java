package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds fixed spacing around every item regardless of position. Neighbours each add their own side,
 * so inner gaps are twice the outer edge. The three and five argument forms space by position.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacingTop;
    private int spacingLeft;
    private int spacingRight;
    private int spacingBottom;
    // Spacing by position (the three and five argument constructors): space between neighbours
    // along the list, startEdge before the first item and endEdge after the last.
    private boolean byPosition;
    private int space;
    private boolean horizontal;
    private boolean includeEdge;
    private int startEdge;
    private int endEdge;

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

    /**
     * Spacing by position: space between neighbours in a list running horizontally or vertically,
     * and with includeEdge the same space on both sides across the list. In a grid the space goes
     * between cells, and with includeEdge around the outer cells too.
     */
    public SpaceItemDecoration(int space, boolean horizontal, boolean includeEdge) {
        this(space, horizontal, includeEdge, 0, 0);
    }

    /**
     * As the three argument form, with startEdge before the first item and endEdge after the last.
     */
    public SpaceItemDecoration(int space, boolean horizontal, boolean includeEdge, int startEdge, int endEdge) {
        this.byPosition = true;
        this.space = space;
        this.horizontal = horizontal;
        this.includeEdge = includeEdge;
        this.startEdge = startEdge;
        this.endEdge = endEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (byPosition) {
            setPositionOffsets(outRect, parent.getChildAdapterPosition(view), state.getItemCount(), parent.getLayoutManager());
            return;
        }
        outRect.top = spacingTop;
        outRect.left = spacingLeft;
        outRect.right = spacingRight;
        outRect.bottom = spacingBottom;
    }

    private void setPositionOffsets(Rect outRect, int position, int count, RecyclerView.LayoutManager layoutManager) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (layoutManager instanceof GridLayoutManager && ((GridLayoutManager) layoutManager).getSpanCount() > 1) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            int column = position % spanCount;
            if (includeEdge) {
                outRect.left = space - column * space / spanCount;
                outRect.right = (column + 1) * space / spanCount;
                outRect.top = position < spanCount ? space : 0;
                outRect.bottom = space;
            } else {
                outRect.left = column * space / spanCount;
                outRect.right = space - (column + 1) * space / spanCount;
                outRect.top = position >= spanCount ? space : 0;
            }
            return;
        }
        int before = position == 0 ? startEdge : space;
        int after = position == count - 1 ? endEdge : 0;
        int side = includeEdge ? space : 0;
        if (horizontal) {
            outRect.set(before, side, after, side);
        } else {
            outRect.set(side, before, side, after);
        }
    }
}
