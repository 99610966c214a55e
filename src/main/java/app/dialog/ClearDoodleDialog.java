/*
 * Shows a two-button confirmation. Cancel only closes the dialog, and only the positive button
 * calls the stored callback's onExit.
 */
package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.prisario.gallery.R;

/**
 * Asks before the doodle is wiped out; the callback runs only when the user confirms.
 */
public class ClearDoodleDialog {
    private final Context context;
    /**
     * Must be set before the positive button is tapped, because its click handler calls it
     * directly.
     */
    private ExitCallback callback;

    public ClearDoodleDialog(Context context) {
        this.context = context;
    }

    public void setCallback(ExitCallback callback) {
        this.callback = callback;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.clear_doodle_message)
                .setNegativeButton(R.string.exit_negative, null)
                .setPositiveButton(R.string.clear_doodle_positive, (dialog, which) -> callback.onExit())
                .show();
    }
}
