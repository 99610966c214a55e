/*
 * Wraps a private SharedPreferences file, opened by name from the application context, so every
 * instance with the same name reads and writes the same data. Each put starts its own editor and
 * applies it. A following get in this process sees the new value at once, while the disk write
 * finishes later.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.ApplicationHolder;

/**
 * One named SharedPreferences file of the app, read and written by key; writes are applied in the
 * background.
 */
public class PrefsStore {

    private final SharedPreferences preferences;

    public PrefsStore(String name) {
        // Opened through the application context, so a store may outlive any activity.
        preferences = ApplicationHolder.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key that was stored with a different type throws ClassCastException from
     * SharedPreferences.
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
