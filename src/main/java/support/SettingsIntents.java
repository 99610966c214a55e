/*
 * Builds the intent that opens the system settings page where the user can grant this app's
 * permissions.
 */
package support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Intents of the system settings screens where the user grants the app's permissions.
 */
public class SettingsIntents {

    /** The app's own settings page. */
    public static Intent getSettingsIntent(Context context) {
        // The "package" URI names this app, so the details page opened is its own.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }
}
