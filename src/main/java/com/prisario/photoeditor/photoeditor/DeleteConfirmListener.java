/*
 * Runs when the user confirms deleting the result photo. The photo's MediaStore row, matched by
 * its DATA path, is removed and the page closed only after the file itself is deleted. Otherwise a
 * toast reports the failure and the page stays open.
 */
package com.prisario.photoeditor.photoeditor;

import android.content.DialogInterface;

import java.io.File;

import util.ToastUtils;

/**
 * The result page's delete confirmation: the shown photo's file is deleted and the page closes,
 * telling the editor (RESULT_CANCELED, no data) that there is nothing left to edit.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final PhotoDetailActivity activity;

    DeleteConfirmListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.outputPath != null && new File(activity.outputPath).delete()) {
            activity.getContentResolver().delete(android.provider.MediaStore.Files.getContentUri("external"),
                    android.provider.MediaStore.MediaColumns.DATA + "=?", new String[]{activity.outputPath});
            activity.doBackOperation(PhotoDetailActivity.RESULT_CANCELED, false);
        } else {
            ToastUtils.show(activity, com.prisario.photoeditor.R.string.delete_failed);
        }
    }
}
