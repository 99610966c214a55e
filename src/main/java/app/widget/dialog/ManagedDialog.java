/*
 * Every shown instance is kept in one static list: show adds it once, the dismiss listener set in
 * onCreate removes it, and dismissAll dismisses each one before clearing the list.
 */
package app.widget.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that is managed while it is open, so that one call closes all such dialogs (a prompt's
 * buttons close every managed dialog before they act).
 */
public class ManagedDialog extends AppCompatDialog {

    private static final List<ManagedDialog> OPEN = new ArrayList<>();

    public ManagedDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnDismissListener(dialog -> OPEN.remove(this));
    }

    @Override
    public void show() {
        super.show();
        if (!OPEN.contains(this)) {
            OPEN.add(this);
        }
    }

    public static void dismissAll() {
        // The loop walks a copy because each dismiss runs the listener that removes that dialog
        // from the list being walked.
        for (ManagedDialog dialog : new ArrayList<>(OPEN)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        OPEN.clear();
    }
}
