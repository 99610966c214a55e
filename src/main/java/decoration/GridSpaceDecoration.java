/*
 * Reserves and paints the gaps: getItemOffsets gives every cell size px on its right, except in
 * the last column, and size px below, and onDraw asks getItemOffsets again for each visible child
 * and fills exactly those gaps, drawing nothing when the colour is transparent. A layout manager
 * that is not a GridLayoutManager counts as one column, so only the lines below appear.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines of one width and colour: below each item of a list, and also between the columns
 * of a grid. Without includeLast the last row has no line below it.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int size;
    private final boolean includeLast;
    private final Paint paint = new Paint();

    /** Transparent gaps of size px between rows and columns. */
    public GridSpaceDecoration(int size) {
        this(size, Color.TRANSPARENT, true);
    }

    public GridSpaceDecoration(int size, int color, boolean includeLast) {
        this.size = size;
        this.includeLast = includeLast;
        paint.setColor(color);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    /**
     * The last row holds (count - 1) % spanCount + 1 items; e.g. count 7 with span 3 gives 1, so
     * only position 6 is in it, and count 6 gives 3, positions 3 to 5.
     */
    private boolean inLastRow(int position, int count, int spanCount) {
        return position >= count - ((count - 1) % spanCount + 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed or not yet bound has no adapter position and gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = spanCount(parent);
        outRect.right = spanCount > 1 && position % spanCount != spanCount - 1 ? size : 0;
        outRect.bottom = includeLast || !inLastRow(position, state.getItemCount(), spanCount) ? size : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (paint.getColor() == Color.TRANSPARENT) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Cleared for each child, since getItemOffsets sets only right and bottom and can
            // return without touching the rect.
            offsets.setEmpty();
            getItemOffsets(offsets, child, parent, state);
            if (offsets.bottom > 0) {
                // The line below runs on under the right gap, so the corner where two gaps cross
                // is filled too.
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight() + offsets.right, child.getBottom() + offsets.bottom, paint);
            }
            if (offsets.right > 0) {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + offsets.right, child.getBottom(), paint);
            }
        }
    }
}
