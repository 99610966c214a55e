/*
 * Shows a title and a message above a positive and a negative button on BaseLayoutDialog. The
 * positive button closes the dialog and then calls the given click listener. The negative button
 * only closes it, and a constructor flag can hide it.
 */
package app.gallery.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.gallery.core2.BaseLayoutDialog;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class MessageDialog extends BaseLayoutDialog {
    private final View.OnClickListener confirmListener;
    private final String message;
    private final boolean hideCancelButton;
    private final String title;

    public MessageDialog(Context context, String title, String message, View.OnClickListener confirmListener) {
        this(context, title, message, false, confirmListener);
    }

    public MessageDialog(Context context, String title, String message, boolean hideCancelButton, View.OnClickListener confirmListener) {
        super(context);
        this.confirmListener = confirmListener;
        this.title = title;
        this.message = message;
        this.hideCancelButton = hideCancelButton;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_message, null);
        // TextUtils.isEmpty treats null and "" alike, so either one keeps the layout's own text
        // instead of blanking it.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(ViewIds.dialog_title)).setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) view.findViewById(ViewIds.dialog_message_text)).setText(message);
        }
        TextView confirmButton = view.findViewById(ViewIds.dialog_button_positive);
        TextView cancelButton = view.findViewById(ViewIds.dialog_button_negative);
        // Only visibility changes here; the cancel handler is still attached below, and GONE lets
        // the layout reclaim the button's space.
        if (hideCancelButton) {
            cancelButton.setVisibility(View.GONE);
        }
        // Dismiss runs first, so the listener is called after the dialog is already closing; with
        // a null listener the button is a plain close.
        confirmButton.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
        cancelButton.setOnClickListener(v -> dismiss());
        return view;
    }
}
