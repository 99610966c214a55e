/*
 * Dismisses the dialog before finishing the activity given at construction, so the dialog is not
 * left attached to a closing screen.
 */
package com.prisario.photoeditor.activity;

import android.content.DialogInterface;

/**
 * The exit dialog's confirm button: the edits are dropped and the editor closes.
 */
class ExitPositiveListener implements DialogInterface.OnClickListener {
    private final PhotoEditorActivity activity;

    ExitPositiveListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
