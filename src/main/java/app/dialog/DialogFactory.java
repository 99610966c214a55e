/*
 * Builds confirmation dialogs for DialogCreator callers. create picks a short layout when
 * displayMode is true and a detailed one otherwise. Both paths take createBuilder's cancelable,
 * styled settings and show the dialog through CommonDialog.show. They then wire the negative and
 * positive buttons to the caller's listeners, passing the shown dialog and the matching
 * DialogInterface button constant. The detail path also picks its message text from the type given
 * to the constructor.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.drawable.DrawableLoader;

import app.prompt.DialogCreator;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

import util.VersionUtil;

import app.widget.dialog.CommonDialog;
import app.widget.dialog.ManagedDialog;

public class DialogFactory implements DialogCreator {
    /**
     * Only 144 and 145 change the detail dialog's message. Any other value leaves the layout's
     * text as it was inflated.
     */
    private final int type;

    public DialogFactory(int type) {
        this.type = type;
    }

    @Override
    public Dialog create(Activity activity, boolean displayMode, final DialogInterface.OnClickListener confirmListener,
                         final DialogInterface.OnClickListener cancelListener) {
        return displayMode ? buildSimpleDialog(activity, confirmListener, cancelListener) : buildDetailDialog(activity, confirmListener, cancelListener);
    }

    private Dialog buildSimpleDialog(Activity activity, final DialogInterface.OnClickListener confirmListener,
                                     final DialogInterface.OnClickListener cancelListener) {
        CommonDialog.Builder builder = createBuilder(activity);
        builder.contentView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.dialog_simple, null);
        // The dialog is shown before the click listeners are attached, so the lambdas capture the
        // dialog that already exists. The buttons are looked up in builder.contentView, the view
        // set on the builder that show received.
        ManagedDialog dialog = CommonDialog.show(activity, builder);
        View yesButton = builder.contentView.findViewById(ResourceIds2.dialog_positive);
        // Listeners are called directly and nothing here dismisses the dialog, so closing it is up
        // to them. Both listeners must be non-null by the time their button is tapped.
        // cancelListener is wired only to this button, not to back presses or outside taps.
        builder.contentView.findViewById(ResourceIds2.dialog_negative).setOnClickListener(view -> cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
        yesButton.setOnClickListener(view -> confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        return dialog;
    }

    private Dialog buildDetailDialog(Activity activity, final DialogInterface.OnClickListener confirmListener,
                                     final DialogInterface.OnClickListener cancelListener) {
        CommonDialog.Builder builder = createBuilder(activity);
        builder.contentView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.dialog_detail, null);
        ManagedDialog dialog = CommonDialog.show(activity, builder);
        View yesButton = builder.contentView.findViewById(ResourceIds2.dialog_positive);
        builder.contentView.findViewById(ResourceIds2.dialog_negative).setOnClickListener(view -> cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
        yesButton.setOnClickListener(view -> confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        TextView textView = builder.contentView.findViewById(ResourceIds2.dialog_message);
        TextView detailOne = builder.contentView.findViewById(ResourceIds2.dialog_detail_first);
        TextView detailSecond = builder.contentView.findViewById(ResourceIds2.dialog_detail_second);
        TextView detailThird = builder.contentView.findViewById(ResourceIds2.dialog_detail_third);

        // Type 144 gets the same message on both branches. The three detail lines are made visible
        // only when VersionUtil.isAtLeast(33) is true; otherwise they keep the visibility the
        // layout gave them.
        if (type == 144) {
            if (VersionUtil.isAtLeast(33)) {
                textView.setText(ResourceIds3.detail_message);
                detailOne.setVisibility(View.VISIBLE);
                detailSecond.setVisibility(View.VISIBLE);
                detailThird.setVisibility(View.VISIBLE);
            } else {
                textView.setText(ResourceIds3.detail_message);
            }
        } else if (type == 145) {
            textView.setText(ResourceIds3.detail_message_alt);
        }
        return dialog;
    }

    private CommonDialog.Builder createBuilder(Activity activity) {
        // Every dialog from this factory gets the same background, cancel-on-back,
        // cancel-on-outside-touch and default styling.
        CommonDialog.Builder builder = CommonDialog.Builder.create(activity, true);
        builder.background = DrawableLoader.getDrawable(activity, ResourceIds.dialog_background);
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        builder.applyDefaultStyle = true;
        return builder;
    }
}
