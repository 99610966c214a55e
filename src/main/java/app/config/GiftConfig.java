/*
 * Keeps the gift server's placement settings in memory and in shared preferences. update replaces
 * both copies. Each getter reads one integer of one placement, and the first read after a restart
 * loads the saved JSON. Both paths synchronize on the class, so the lazy load and an update never
 * interleave.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.ApplicationHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How each gift placement (wall, carousel, popdialog, interstitial, rate, sidebar) picks gifts, as
 * the gift server's "config" object sets it, one object per placement:
 * {"popdialog": {"start": 0, "max": 3, "limit": 1}, ...}. start is the index of the gift tried
 * first, max how many gifts take part (negative: all) and limit how often one gift is shown
 * before the next is due (0: the placement shows none). The last settings are kept on the device.
 */
public class GiftConfig {
    private static final String PREFS = "appwall";
    private static final String KEY = "gift_config";
    private static JSONObject config;

    /** Stores the settings the server sent. */
    public static synchronized void update(JSONObject serverConfig) {
        config = serverConfig;
        // apply writes the preferences in the background; the in-memory copy is already current
        // for the getters.
        getPreferences().edit().putString(KEY, serverConfig.toString()).apply();
    }

    public static int getStartIndex(String placement) {
        return getValue(placement, "start", 0);
    }

    public static int getMaxCount(String placement) {
        return getValue(placement, "max", -1);
    }

    public static int getShowLimit(String placement) {
        return getValue(placement, "limit", 1);
    }

    private static synchronized int getValue(String placement, String name, int defaultValue) {
        if (config == null) {
            try {
                // An empty object is the default, so before any update every getter returns its
                // default value.
                config = new JSONObject(getPreferences().getString(KEY, "{}"));
            } catch (JSONException e) {
                config = new JSONObject();
            }
        }
        JSONObject settings = config.optJSONObject(placement);
        // A missing placement or a missing field gives the default. Example: with
        // {"popdialog":{"max":3}}, getMaxCount("popdialog") gives 3, getStartIndex("popdialog")
        // gives 0 and getShowLimit("wall") gives 1.
        return settings == null ? defaultValue : settings.optInt(name, defaultValue);
    }

    private static SharedPreferences getPreferences() {
        return ApplicationHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
