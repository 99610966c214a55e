/*
 * Dismisses the dialog and does nothing else, so the editor stays open with its edits.
 */
package com.prisario.photoeditor.activity;

import android.content.DialogInterface;

/**
 * The exit dialog's cancel button: the dialog closes and editing goes on.
 */
class ExitNegativeListener implements DialogInterface.OnClickListener {
    private final PhotoEditorActivity activity;

    ExitNegativeListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
