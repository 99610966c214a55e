/*
 * Carries the new view size setting as a final int that subscribers read directly.
 */
package com.prisario.gallery.module.event;

/**
 * Posted when the grid view size setting changes; image grids recompute their column
 * count from it.
 */
public class ViewSizeChangeEvent {

    public final int viewSize;

    public ViewSizeChangeEvent(int viewSize) {
        this.viewSize = viewSize;
    }
}
