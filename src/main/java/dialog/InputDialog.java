/*
 * Inflates dialog_input in onCreate, lets the callback prepare the field, then wires the buttons:
 * cancel only dismisses, OK passes this dialog and the field's current text, which may be empty,
 * to onConfirm.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.prisario.gallery.R;

/**
 * A dialog with one text field and cancel/OK buttons. The callback fills the field when the dialog
 * is built and decides on OK whether the dialog closes (it dismisses the dialog itself).
 */
public class InputDialog extends Dialog {
    private final Callback callback;

    public InputDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        EditText editText = findViewById(R.id.input_text);
        // Runs once, when the dialog is first created, before the buttons get their listeners, so
        // the callback can set the starting text.
        callback.onInit(editText);
        findViewById(R.id.input_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.input_confirm).setOnClickListener(v -> callback.onConfirm(this, editText.getText().toString()));
    }

    public interface Callback {
        /** Fills and sets up the text field. */
        void onInit(EditText editText);

        /** OK was pressed with data in the field. */
        void onConfirm(Dialog dialog, String data);
    }
}
