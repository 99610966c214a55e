/*
 * Records each package opened from the wall by adding it to the opened_packages string set in the
 * private appwall preferences, and logs the title when debug logging is on.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import utils.DebugLog;

/**
 * Remembers the gifts the user opened from the wall, so that GiftListProcessor can mark them
 * submitted once they are installed.
 */
public class GiftLauncher {

    public static void onGiftClicked(Context context, String packageName, String title) {
        SharedPreferences preferences = context.getSharedPreferences("appwall", Context.MODE_PRIVATE);
        // Copied first, because the set getStringSet returns must not be changed in place; a
        // package already there stays once.
        Set<String> opened = new HashSet<>(preferences.getStringSet("opened_packages", Collections.emptySet()));
        opened.add(packageName);
        preferences.edit().putStringSet("opened_packages", opened).apply();
        if (DebugLog.isEnabled()) {
            Log.e("GiftLauncher", "opened " + title + " (" + packageName + ")");
        }
    }
}
