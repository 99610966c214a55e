/*
 * Runnable that holds a PhotoTrashPreviewActivity; running it calls that activity's showBars and
 * does nothing else.
 */
package com.prisario.gallery.activity;

/**
 * Runs some seconds after the last touch of the recycle bin's preview: the bars go away and the
 * picture is shown full screen.
 */
class TrashHideBarsTask implements Runnable {
    private final PhotoTrashPreviewActivity activity;

    TrashHideBarsTask(PhotoTrashPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showBars();
    }
}
