/*
 * Sends each of the dialog's two calls to a pair of hooks that do nothing by default, so an
 * implementer overrides only the hook it needs. Each pair always runs in the same fixed order.
 */
package callback;

import android.app.Dialog;
import android.widget.EditText;

/**
 * The caller's side of the new-folder (or rename) dialog: it fills the name field when the dialog
 * builds it, and gets the confirmed folder path (or name) with the dialog, which it closes. The
 * dialog calls bindInput and onFolderConfirmed; a caller overrides those or the names its page
 * uses (onInputCreated, onInputReady; onRenameConfirmed, onFolderPicked), which they run.
 */
public interface FolderPickCallback {

    /**
     * onInputCreated runs before onInputReady on the same field, so text or settings applied in
     * the first are already there when the second runs.
     */
    default void bindInput(EditText input) {
        onInputCreated(input);
        onInputReady(input);
    }

    /**
     * Both hooks get the same dialog and path, onRenameConfirmed first; closing the dialog is left
     * to them.
     */
    default void onFolderConfirmed(Dialog dialog, String path) {
        onRenameConfirmed(dialog, path);
        onFolderPicked(dialog, path);
    }

    default void onInputCreated(EditText input) {
    }

    default void onInputReady(EditText input) {
    }

    default void onRenameConfirmed(Dialog dialog, String path) {
    }

    default void onFolderPicked(Dialog dialog, String path) {
    }
}
