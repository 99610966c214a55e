/*
 * Implements SpanCalculator.Launcher by opening an ActionDialog whose click callback runs the
 * given action and ignores the clicked view.
 */
package app.nativead;

import android.app.Activity;

import app.gallery.dialog.ActionDialog;

import options.SpanCalculator;

/**
 * Shows an ActionDialog for the span calculator.
 */
public class ActivityDialogLauncher implements SpanCalculator.Launcher {
    public ActivityDialogLauncher() {
    }

    @Override
    public void show2(Activity activity, Runnable action) {
        new ActionDialog(activity, view -> action.run()).show();
    }
}
