/*
 * Used by ImageActions as a ResultCallback. On success it runs adapter.exitSelectMode through
 * runOnUiThread, so it works whatever thread reports. A failure leaves the selection untouched.
 */
package com.prisario.gallery.activity;

import app.gallery.core.ImageActions;

/**
 * Ends the selection of the album grid screen once an operation on the selected photos (delete,
 * hide) has succeeded; the grid itself reloads on the data change the operation announces.
 */
class AlbumSelectionCallback implements ImageActions.ResultCallback {
    private final AlbumImageMenuActivity activity;

    AlbumSelectionCallback(AlbumImageMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(boolean success) {
        if (success) {
            activity.runOnUiThread(() -> activity.adapter.exitSelectMode());
        }
    }
}
