/*
 * Adds a top offset to items in the first row and a bottom offset to items in the last row of a
 * RecyclerView. Grids compare span group indexes from the span size lookup, and linear lists
 * compare adapter positions with 0 and the last index. getTotalSpacing and getStartSpace report
 * the same two values to the OffsetDecoration base.
 */
package app.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridOffsetDecoration extends OffsetDecoration
{
    private final int topSpacing;

    private final int bottomSpacing;

    public GridOffsetDecoration(int topSpacing, int bottomSpacing)
    {
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public int getTotalSpacing()
    {
        return topSpacing + bottomSpacing;
    }

    @Override
    public int getStartSpace()
    {
        return topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state)
    {
        // The base call resets outRect to zero, so items outside the first and last rows get no
        // offset.
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first; otherwise a
        // grid would take the linear branch and only position 0 would get the top offset.
        if (layoutManager instanceof GridLayoutManager)
        {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup lookup
                    = gridLayoutManager.getSpanSizeLookup();
            // The span group index is the row number. In 3 columns with one-span items, position 7
            // is in group 2.
            final int groupIndex = lookup.getSpanGroupIndex(parent.getChildAdapterPosition(view), gridLayoutManager.getSpanCount());
            int firstGroupIndex = lookup.getSpanGroupIndex(0, gridLayoutManager.getSpanCount());
            // With 10 items in 3 columns, position 9 falls in group 3, so only that row, here one
            // item, gets bottomSpacing.
            int lastGroupIndex = lookup.getSpanGroupIndex(parent.getAdapter().getItemCount() - 1, gridLayoutManager.getSpanCount());
            if (groupIndex == firstGroupIndex)
            {
                outRect.top = topSpacing;
            }
            if (groupIndex == lastGroupIndex)
            {
                outRect.bottom = bottomSpacing;
            }
        } else if (layoutManager instanceof LinearLayoutManager)
        {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0)
            {
                outRect.top = topSpacing;
            }
            if (parent.getAdapter() != null && position
                    == parent.getAdapter().getItemCount() - 1)
            {
                outRect.bottom = bottomSpacing;
            }
        }
    }
}
