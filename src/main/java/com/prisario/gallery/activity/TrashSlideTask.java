/*
 * Runnable that, when run, calls startSlide on the PhotoTrashPreviewActivity it was constructed
 * with.
 */
package com.prisario.gallery.activity;

/**
 * Runs when the recycle bin's preview was left idle with auto slide show on: the slide show starts.
 */
class TrashSlideTask implements Runnable {
    private final PhotoTrashPreviewActivity activity;

    TrashSlideTask(PhotoTrashPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startSlide();
    }
}
