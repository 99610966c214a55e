/*
 * Wraps startActivity so that a missing target is logged and turned into a false return instead of
 * an exception; any other exception still reaches the caller.
 */
package starter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import util.DebugConfig;

/**
 * Starts a screen of another app (a settings page), which a device may not have.
 */
public class PageStarter {

    /** Returns false when no screen answers the intent. */
    public static boolean start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            DebugConfig.logError("PageStarter", e);
            return false;
        }
    }
}
