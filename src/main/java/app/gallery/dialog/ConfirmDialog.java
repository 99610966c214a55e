package app.gallery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.gallery.core2.BaseLayoutDialog;
import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Two-choice dialog. Both choices close it before calling the listener.
 */
public class ConfirmDialog extends BaseLayoutDialog {
    private final OnConfirmListener listener;

    public ConfirmDialog(Context context, OnConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_choice, null);
        view.findViewById(ViewIds.option_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        // The listener's onCancel runs only for this button, not when the dialog is dismissed some
        // other way.
        view.findViewById(ViewIds.option_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        return view;
    }

    public interface OnConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
