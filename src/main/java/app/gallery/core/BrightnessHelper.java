/*
 * Writes the brightness into the activity window's layout attributes, which affects only that
 * window, then may store it in the player preferences.
 */
package app.gallery.core;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import app.player.VideoPlayPreference;

/**
 * Sets the brightness of an activity's window (0..1) and, when asked and the player remembers
 * brightness, stores it for the next video.
 */
public abstract class BrightnessHelper {

    public static void setBrightness(Activity activity, float brightness, boolean save) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = brightness;
        window.setAttributes(params);
        // Both conditions must hold: the caller's save flag and the user's remember-brightness
        // setting.
        if (save && VideoPlayPreference.getInstance().isPlayRememberBrightness()) {
            VideoPlayPreference.getInstance().setPlayBrightness(brightness);
        }
    }
}
