/*
 * Shows a two-option dialog from an inflated layout. A tap on either option reports 2 or 1 to the
 * listener and then closes the dialog.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.gallery.core2.BaseLayoutDialog;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

public class ChoiceDialog extends BaseLayoutDialog implements View.OnClickListener {

    private final ChoiceListener listener;

    public ChoiceDialog(Context context, ChoiceListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(ResourceIdsGroupOne.dialog_choice, null);
        contentView.findViewById(ResourceIds2.choice_option_two).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.choice_option_one).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // The listener may be null, and the dialog still closes. A click on any view other than
        // the two options reports nothing, but it still dismisses the dialog.
        if (listener != null) {
            if (v.getId() == ResourceIds2.choice_option_two) {
                listener.onChoose(2);
            } else if (v.getId() == ResourceIds2.choice_option_one) {
                listener.onChoose(1);
            }
        }
        dismiss();
    }

    /**
     * Receives 2 for the choice_option_two view and 1 for the choice_option_one view.
     */
    public interface ChoiceListener {
        void onChoose(int type);
    }
}
