/*
 * Builds an AlertDialog from the Params fields and hands it to DialogState, which closes any
 * message dialog still open before showing this one.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows a simple message dialog (title, message, a positive and a negative button) described by
 * Params. Only one such dialog is open at a time; DialogState closes it.
 */
public class DialogHelper {

    public static void show(Activity activity, Params params) {
        // A finishing activity gets no dialog, since its window is going away and showing one
        // there can fail.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveText, params.positiveListener)
                .setNegativeButton(params.negativeText, params.negativeListener)
                .create();
        // Shown through DialogState so this becomes the dialog a later dismiss or show closes.
        DialogState.show(dialog);
    }

    /** What the dialog shows; a null listener just closes it. The tag names the dialog. */
    public static class Params {
        public String tag;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
    }
}
