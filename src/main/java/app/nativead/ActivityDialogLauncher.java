package app.nativead;

import android.app.Activity;

import com.prisario.base.activity.BActivity;

import app.gallery.dialog.ActionDialog;

import options.SpanCalculator;

/**
 * Shows an ActionDialog for the span calculator; the activity must be a BActivity or the cast
 * fails.
 */
public class ActivityDialogLauncher implements SpanCalculator.Launcher {
    public ActivityDialogLauncher() {
    }

    @Override
    public void show2(Activity activity, Runnable action) {
        // The class name serves as the fragment tag.
        ActionDialog.newInstance((BActivity) activity, action::run)
                .show(((BActivity) activity).getSupportFragmentManager(), ActionDialog.class.getName());
    }
}
