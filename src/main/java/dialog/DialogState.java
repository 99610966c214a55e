/*
 * Keeps the one current dialog in a static field: show closes the previous one before showing the
 * new, and dismiss closes it if still showing and forgets it.
 */
package dialog;

import android.app.Dialog;

/**
 * The message dialog that is open now, so a button's action can close it, and a new dialog
 * replaces an open one.
 */
public class DialogState {

    private static Dialog current;

    static void show(Dialog dialog) {
        dismiss();
        current = dialog;
        dialog.show();
    }

    public static void dismiss() {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = null;
    }
}
