/*
 * Adds window handling on top of BaseActivity. At creation, a full-screen screen gets an insets
 * listener that pads the top of its root by the status bar height. The show and hide helpers drive
 * the system bars through the window's insets controller. Subclasses override shouldPadStatusBar
 * to let content run under the status bar, and onPrivacyLocked to do something other than close.
 */
package com.prisario.gallery.base;

import android.os.Bundle;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.gallery.core.AppConfig;

/**
 * Base of the gallery's media screens: full-screen screens keep their content clear of the status
 * bar unless they opt out, and the system bars can be hidden and brought back around the media.
 */
public abstract class BaseGalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so rootView is whatever that call set; if it is null, no
        // padding is applied.
        if (rootView != null && isFullScreen() && shouldPadStatusBar()) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                // Only the top padding changes, and the other three sides keep their current
                // values. The insets are returned unchanged.
                view.setPadding(view.getPaddingLeft(), bars.top, view.getPaddingRight(), view.getPaddingBottom());
                return insets;
            });
            // Requests a fresh insets pass so the listener runs even if insets were dispatched
            // before it was set.
            ViewCompat.requestApplyInsets(rootView);
        }
    }

    /**
     * For full-screen screens: true pads the content by the status bar height, false lets the
     * content run under the status bar.
     */
    protected boolean shouldPadStatusBar() {
        return true;
    }

    /**
     * Shows the status and navigation bars again.
     */
    protected void showSystemBars() {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        controller.show(WindowInsetsCompat.Type.systemBars());
    }

    /**
     * Hides the status and navigation bars while the controls over the media are hidden; a swipe
     * from the edge shows them for a moment.
     */
    protected void hideControlsAndTimer() {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // Set before hide so that an edge swipe shows the bars only for a moment instead of
        // bringing them back for good.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    /**
     * Whether files found in the private folder without a database record stay out of any
     * private album: they do while private albums are off, else they join the default album.
     */
    public static boolean isBucketNameHidden() {
        // Reads the static config flag on every call, so a change to the setting counts from the
        // next check.
        return !AppConfig.privacyAlbumEnabled;
    }

    /**
     * The privacy space was locked: a screen showing its content closes.
     */
    protected void onPrivacyLocked() {
        finish();
    }
}
