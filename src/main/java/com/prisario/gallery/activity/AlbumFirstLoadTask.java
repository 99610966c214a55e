/*
 * Writes the activity's package-visible fields directly: it clears firstLoad, then gives imageList
 * its emptyView. Both fields must already be set when this runs.
 */
package com.prisario.gallery.activity;

/**
 * Runs on the album grid after its first load is laid out: only then does the grid choose between
 * its photos and the empty view, so the empty view does not flash while loading.
 */
class AlbumFirstLoadTask implements Runnable {
    private final AlbumImageMenuActivity activity;

    AlbumFirstLoadTask(AlbumImageMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.firstLoad = false;
        activity.imageList.setEmptyView(activity.emptyView);
    }
}
