/*
 * Gives each cell side insets from its column, a top inset of edge on the first row and space on
 * later ones, and a bottom inset of edge only on the last row; column and row come from the grid's
 * span lookup, so a cell spanning several columns is placed by its first one.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps around list or grid cells: space between neighbouring cells, and edge around the outside
 * of the list. In a grid each column takes an equal share, so cells keep one width.
 */
public class ItemSpacing extends RecyclerView.ItemDecoration {
    private final int space;
    private final int edge;

    public ItemSpacing(int space, int edge) {
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int columns = 1;
        int column = 0;
        int row = position;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            columns = grid.getSpanCount();
            column = grid.getSpanSizeLookup().getSpanIndex(position, columns);
            row = grid.getSpanSizeLookup().getSpanGroupIndex(position, columns);
        }
        // Outer width 2 * edge plus (columns - 1) inner gaps, shared equally by the columns.
        int total = 2 * edge + (columns - 1) * space;
        // E.g. edge 16, space 8, 3 columns: total 48, share 16; columns 0, 1, 2 get left 16, 8, 0
        // and right 0, 8, 16, so each inner gap is 8 and every cell loses 16. Integer division
        // drops any remainder.
        int share = total / columns;
        outRect.left = edge + column * (space - share);
        outRect.right = share - outRect.left;
        outRect.top = row == 0 ? edge : space;
        // With no adapter no row counts as last, so no bottom edge is set.
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (itemCount > 0 && row == (manager instanceof GridLayoutManager
                ? ((GridLayoutManager) manager).getSpanSizeLookup().getSpanGroupIndex(itemCount - 1, columns) : itemCount - 1)) {
            outRect.bottom = edge;
        }
    }
}
