package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the app store.
 */
public class MarketUtils {

    public static Intent marketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    /**
     * Starts the intent; false when no app can handle it.
     */
    public static boolean startIntent(Context context, Intent intent) {
        try {
            // The flag lets a context that is not an Activity start the screen. It is added to the
            // caller's own intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean open(Context context, String url) {
        return startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
