/*
 * Shows an upgrade prompt as a PopupDialog. Confirm closes every ManagedDialog and then runs the
 * given action, while cancel only closes them.
 */
package app.dialog;

import android.app.Activity;

import app.drawable.DrawableLoader;

import app.prompt.PromptHelper;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import app.widget.dialog.ManagedDialog;
import app.widget.dialog.PopupDialog;

public class DialogPresenter implements PromptHelper.DialogListener {
    @Override
    public void show(Activity activity, Runnable upgradeAction) {
        PopupDialog.Builder builder = PopupDialog.Builder.create(activity, true);
        builder.contentView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.dialog_prompt, null);
        // dismissAll runs before the action, so a dialog the action opens is not closed by it.
        builder.contentView.findViewById(ResourceIds2.prompt_confirm).setOnClickListener(view -> {
            ManagedDialog.dismissAll();
            upgradeAction.run();
        });
        builder.contentView.findViewById(ResourceIds2.prompt_cancel).setOnClickListener(view -> ManagedDialog.dismissAll());
        configureDialog(activity, builder);
        PopupDialog.show(activity, builder);
    }

    /**
     * Subclasses can override this to change the window settings. It runs after the click
     * listeners are set and before show. The width of -2 matches the value Android uses for
     * WRAP_CONTENT.
     */
    protected void configureDialog(Activity activity, PopupDialog.Builder builder) {
        builder.width = -2;
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        builder.dimAmount = 0.5f;
        builder.background = DrawableLoader.getDrawable(activity, ResourceIds.dialog_background);
        builder.applyDefaultStyle = true;
    }
}
