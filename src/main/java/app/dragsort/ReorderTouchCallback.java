/*
 * Drives long-press drag reordering of a RecyclerView, with swiping turned off. ItemTouchHelper
 * asks getMovementFlags which directions an item may drag in, asks onMove whether each hover over
 * another item is allowed, and calls onMoved to notify the adapter when it is. The DragListener
 * answers both permission questions. Holders that implement ItemTouchViewHolder are told when a
 * drag starts and when it ends.
 */
package app.dragsort;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ReorderTouchCallback extends ItemTouchHelper.Callback {

    /**
     * May be null; then every item can still be dragged, but onMove rejects each move, so nothing
     * is reordered.
     */
    private DragListener listener;

    public ReorderTouchCallback(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state means this holder was just picked up; with swipe off, that state can
        // only be a drag.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
        super.clearView(recyclerView, viewHolder);
    }


    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 gives no drag or swipe directions, so ItemTouchHelper never starts a drag on
        // that item.
        if (listener != null && !listener.canDrag(viewHolder.getAdapterPosition())) {
            return 0;
        }
        int layoutType = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grid is checked first because GridLayoutManager extends LinearLayoutManager. A grid
        // allows all four directions, a linear list only its own axis, and any other layout
        // manager gets 0, which disables drag.
        if (layoutManager instanceof GridLayoutManager) {
            layoutType = ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == RecyclerView.HORIZONTAL) {
                layoutType = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            if (orientation == RecyclerView.VERTICAL) {
                layoutType = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
            }
        }
        final int swipeFlags = 0;
        return makeMovementFlags(layoutType, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        boolean moved = false;
        if (listener != null) {
            // When this returns true, ItemTouchHelper goes on to call onMoved for the same pair of
            // holders.
            moved = listener.canMove(from.getAdapterPosition(), to.getAdapterPosition());
        }
        return moved;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder from, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, from, fromPos, target, toPos, x, y);
        // Positions are read again from the holders rather than taken from fromPos and toPos.
        // notifyItemMoved moves the rows on screen but does not reorder adapter data.
        recyclerView.getAdapter().notifyItemMoved(from.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

    }
}
