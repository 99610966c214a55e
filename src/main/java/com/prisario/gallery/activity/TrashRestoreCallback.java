/*
 * Restore callback that, on success, passes the captured items to the preview's removeItems on the
 * UI thread through runOnUiThread; a failed restore changes nothing.
 */
package com.prisario.gallery.activity;

import java.util.List;

import app.gallery.core.ImageActions;

/**
 * The shown item of the recycle bin's preview was restored: it leaves the preview.
 */
class TrashRestoreCallback implements ImageActions.ResultCallback {
    private final PhotoTrashPreviewActivity activity;
    private final List items;

    TrashRestoreCallback(PhotoTrashPreviewActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onFinished(boolean success) {
        if (success) {
            activity.runOnUiThread(() -> activity.removeItems(items));
        }
    }
}
