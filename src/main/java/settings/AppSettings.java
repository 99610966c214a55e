/*
 * Creates one instance on the first getInstance call, using the application context from
 * ApplicationHolder, and reads and writes the tree id through that instance's preferences.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.ApplicationHolder;

/**
 * The editor's persistent settings (SharedPreferences "editor_settings"): the id of the storage
 * tree the user granted for saving to removable storage.
 */
public class AppSettings {

    private static AppSettings instance;

    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = context.getSharedPreferences("editor_settings", Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two first calls on different threads cannot build two instances.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings(ApplicationHolder.getInstance().getContext());
        }
        return instance;
    }

    /** The granted tree's id, or null before a grant. */
    public String getTreeId() {
        return prefs.getString("tree_id", null);
    }

    public void setTreeId(String treeId) {
        // apply writes to disk in the background and returns at once; a getTreeId straight
        // afterwards still sees the new value, because SharedPreferences updates its in-memory
        // copy first.
        prefs.edit().putString("tree_id", treeId).apply();
    }
}
