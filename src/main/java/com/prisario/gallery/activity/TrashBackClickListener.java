/*
 * Click listener that forwards each click to onBackPressed of the PhotoTrashPreviewActivity it
 * holds, so the preview's own back handling applies.
 */
package com.prisario.gallery.activity;

import android.view.View;

/**
 * The back arrow of the recycle bin's preview.
 */
class TrashBackClickListener implements View.OnClickListener {
    private final PhotoTrashPreviewActivity activity;

    TrashBackClickListener(PhotoTrashPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
