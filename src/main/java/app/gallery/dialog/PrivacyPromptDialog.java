/*
 * Configures an OK-only ChoiceDialog with the privacy title and prompt message, and passes show()
 * straight through to it.
 */
package app.gallery.dialog;

import android.content.Context;

import com.prisario.gallery.R;

import app.widget.ViewSwitch;

/**
 * Tells the user, after items were moved into the locked privacy space, where to find them.
 */
public class PrivacyPromptDialog {
    private final ChoiceDialog dialog;

    public PrivacyPromptDialog(Context context) {
        // A null confirm text gives the OK label, and the empty listener means a tap only closes
        // the dialog.
        dialog = new ChoiceDialog(context, context.getString(R.string.main_tab_privacy))
                .setMessage(context.getString(R.string.privacy_prompt_message))
                .setConfirm(null, v -> {
                })
                .hideCancel();
    }

    /**
     * The views (such as a banner) the caller's dialog hid, which this one keeps hidden while it
     * shows.
     */
    public void setOptions(ViewSwitch... switches) {
        // A null or empty array leaves the dialog unchanged.
        if (switches != null && switches.length > 0) {
            dialog.setButtonGroups(switches);
        }
    }

    public void show() {
        dialog.show();
    }
}
