package com.prisario.gallery.view.recyclerview;

/**
 * An adapter whose grid mixes full-width rows (section titles) with image cells: the span lookup
 * and the drag helpers ask which positions are the full-width rows.
 */
public interface DragHelper {

    /**
     * True when the position is a full-width row rather than a single image cell.
     */
    boolean isImageItem(int position);
}
