/*
 * Holds the activity and the loaded list until run, then passes that same list unchanged to
 * onImagesLoaded; the list is neither copied nor checked here.
 */
package com.prisario.gallery.activity;

import java.util.List;

/**
 * Hands the images the album grid loaded in the background to the screen, on the UI thread.
 */
class AlbumDataLoadedTask implements Runnable {
    private final AlbumImageMenuActivity activity;
    private final List images;

    AlbumDataLoadedTask(AlbumImageMenuActivity activity, List images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public void run() {
        activity.onImagesLoaded(images);
    }
}
