/*
 * Shows a two-button dialog: the confirm button closes the dialog and then forwards the click to
 * the listener given at construction, while the cancel button only closes it.
 */
package app.gallery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.gallery.core2.BaseLayoutDialog;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

public class ActionDialog extends BaseLayoutDialog {

    private final View.OnClickListener clickListener;

    public ActionDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.clickListener = listener;
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdsGroupOne.dialogAction, null);
        contentView.findViewById(ResourceIds2.dialogConfirm).setOnClickListener(view -> {
            // Dismissal runs before the callback, so the listener runs with the dialog already
            // closed; a null listener makes confirm behave like cancel.
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        });
        contentView.findViewById(ResourceIds2.dialogCancel).setOnClickListener(view -> dismiss());
        return contentView;
    }
}
