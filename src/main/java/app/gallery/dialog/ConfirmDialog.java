/*
 * Builds a confirm and cancel dialog on BaseLayoutDialog, whose createContentView inflates the
 * choice layout and wires both buttons. It serves two kinds of caller. One passes an
 * OnConfirmListener that hears both outcomes. The other passes a title, a message and a plain
 * click listener that hears only confirm.
 */
package app.gallery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.gallery.core2.BaseLayoutDialog;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.prisario.gallery.R;

/**
 * Two-choice dialog. Both choices close it before calling the listener. Built with a title and a
 * message it shows them above the choices, and a single-button one has no cancel choice.
 */
public class ConfirmDialog extends BaseLayoutDialog {
    /**
     * This is null when the dialog is built through the title and message constructors, which
     * chain to the two-argument constructor with null, so each click handler checks it first.
     */
    private final OnConfirmListener listener;
    private String title;
    private String message;
    private boolean singleButton;
    private View.OnClickListener confirmClickListener;

    public ConfirmDialog(Context context, OnConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    public ConfirmDialog(Context context, String title, String message, View.OnClickListener confirmClickListener) {
        this(context, title, message, false, confirmClickListener);
    }

    /**
     * Delegating with a null listener assigns the final field exactly once; the text and button
     * fields that constructor leaves at null and false are then filled here.
     */
    public ConfirmDialog(Context context, String title, String message, boolean singleButton, View.OnClickListener confirmClickListener) {
        this(context, null);
        this.title = title;
        this.message = message;
        this.singleButton = singleButton;
        this.confirmClickListener = confirmClickListener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_choice, null);
        // A null title or message keeps the layout's own text, but an empty string still
        // overwrites it.
        if (title != null) {
            ((TextView) view.findViewById(R.id.option_title)).setText(title);
        }
        if (message != null) {
            ((TextView) view.findViewById(R.id.option_message)).setText(message);
        }
        // When both listeners are set, onConfirm runs before the click listener, and the click
        // listener receives the confirm button view.
        view.findViewById(ViewIds.option_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
            if (confirmClickListener != null) {
                confirmClickListener.onClick(v);
            }
        });
        View cancel = view.findViewById(ViewIds.option_cancel);
        // GONE rather than INVISIBLE, so the hidden cancel button takes no room; its click handler
        // is attached either way.
        cancel.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> {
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
