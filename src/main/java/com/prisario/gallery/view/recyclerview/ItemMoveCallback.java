package com.prisario.gallery.view.recyclerview;

/**
 * An adapter whose items can be reordered by dragging: ItemDragCallback reports each move.
 */
public interface ItemMoveCallback {

    /**
     * The dragged item moved from one adapter position to another.
     */
    void onItemMove(int fromPosition, int toPosition);
}
