/*
 * Passes the DragFilter to ItemDragCallback unchanged and adds a single switch, setDragEnabled,
 * which forwards to setLongPressDragEnabled.
 */
package com.prisario.gallery.view.recyclerview;

/**
 * The drag callback of the privacy grid: an ItemDragCallback whose long-press dragging is switched
 * on and off as the grid enters and leaves the mode in which items can be reordered.
 */
public class DragCallback extends ItemDragCallback {

    public DragCallback(DragFilter filter) {
        super(filter);
    }

    public void setDragEnabled(boolean enabled) {
        setLongPressDragEnabled(enabled);
    }
}
