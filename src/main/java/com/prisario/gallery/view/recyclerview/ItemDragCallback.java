package com.prisario.gallery.view.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper callback that reorders the items of an ItemMoveCallback adapter by dragging.
 * Only positions the filter accepts can be dragged or dropped onto; the dragged holder is told
 * through ItemSelectable when it is picked up and released.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    /**
     * Decides which adapter positions take part in dragging.
     */
    public interface DragFilter {
        boolean canDrag(int position);
    }

    private final DragFilter filter;
    /** One item per row: items then move only up and down. */
    private boolean swipeEnabled;
    private boolean longPressDragEnabled = true;

    public ItemDragCallback(DragFilter filter) {
        this.filter = filter;
    }

    /**
     * True when the list shows one item per row, so a drag moves along the column only; false for
     * a grid, where items move in every direction.
     */
    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    /**
     * Whether a long press starts a drag by itself; when false the adapter starts drags through
     * ItemTouchHelper.startDrag.
     */
    public void setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (!filter.canDrag(viewHolder.getAdapterPosition())) {
            return 0;
        }
        int dragFlags = swipeEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        return filter.canDrag(target.getAdapterPosition());
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        if (!(recyclerView.getAdapter() instanceof ItemMoveCallback)) {
            return false;
        }
        ((ItemMoveCallback) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping is never enabled (isItemViewSwipeEnabled is false).
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof ItemSelectable) {
            ((ItemSelectable) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemSelectable) {
            ((ItemSelectable) viewHolder).onItemClear();
        }
    }
}
