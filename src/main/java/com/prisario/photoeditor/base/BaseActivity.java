/*
 * Gives the editor's screens two shared behaviours on top of BActivity: a white status bar with
 * dark icons for screens that declare a toolbar, and one reusable progress dialog that blocks
 * input while work runs. onCreate asks the needToolbar hook once, so subclasses choose the status
 * bar style by overriding it. setLoading creates the dialog lazily on first use and then only
 * shows or hides that same instance. onDestroy closes it if it is still up.
 */
package com.prisario.photoeditor.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.prisario.base.activity.BActivity;

/**
 * Base of the editor's screens. Besides the layout cycle of BActivity it styles the status bar
 * for screens with a toolbar and shows a blocking progress indicator while work runs.
 */
public abstract class BaseActivity extends BActivity {
    /**
     * Created on the first setLoading(true) and kept for the life of the screen, so repeated calls
     * reuse one dialog instead of stacking new ones.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs during super's onCreate chain, so an override that reads fields a subclass sets
        // later in its own onCreate sees their default values.
        if (needToolbar()) {
            // The status bar matches the white toolbar below it, with dark icons.
            getWindow().setStatusBarColor(Color.WHITE);
            View decor = getWindow().getDecorView();
            // The flag is OR-ed into the current flags so that other system UI flags already set
            // on the decor view are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * True for screens whose layout starts with a toolbar.
     */
    protected boolean needToolbar() {
        return false;
    }

    /**
     * Shows (true) or hides (false) a progress indicator that blocks the screen until hidden.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            if (loadingDialog == null) {
                loadingDialog = new Dialog(this);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDialog.setContentView(new ProgressBar(this));
                // The user cannot close the indicator with the back key; it stays until
                // setLoading(false) or onDestroy.
                loadingDialog.setCancelable(false);
                // The dialog's own window background is cleared so that only the spinning
                // ProgressBar shows over the dimmed screen.
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Calling show twice is skipped, and a screen that is finishing never gets a new
            // dialog window attached to it.
            if (!loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A photo list's empty placeholder slot was tapped; screens whose lists show placeholders
     * handle it.
     */
    public void onPlaceholderClick() {
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would outlive its window, so it is
        // dismissed before super.onDestroy.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
