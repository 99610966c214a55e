/*
 * A lazily created singleton wraps one SharedPreferences file; getters read with fixed defaults,
 * and setters write with apply, so new values are visible at once in memory and are written to
 * disk in the background. Several getters and setters are aliases over the same key: getFirstValue
 * and setFirstValue both use offset_x, for example, so a slider value and the margin it sets are
 * one setting.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.lb.library.ApplicationHolder;

import java.io.File;

/**
 * The editor's persistent settings (SharedPreferences "editor_config"): the width pictures are
 * saved at and the folder they go to, the collage margins and gap set on its sliders (first,
 * second and third value), the recently used stickers (as JSON, "0" for none), which hints and
 * counters to show, and whether storage still has to be checked for the old external folder.
 */
public class AppConfig {

    /**
     * Default saved width when save_width was never stored; nothing in this class writes that key.
     */
    private static final int SAVE_WIDTH = 1080;
    private static AppConfig instance;

    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        prefs = context.getSharedPreferences("editor_config", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot create two instances; ApplicationHolder must already
     * hold a context when this first runs.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig(ApplicationHolder.getInstance().getContext());
        }
        return instance;
    }

    /** The width in pixels of a saved picture. */
    public int getSaveWidth() {
        return prefs.getInt("save_width", SAVE_WIDTH);
    }

    public int getSaveSize() {
        return getSaveWidth();
    }

    public int getOutputWidth() {
        return getSaveWidth();
    }

    public int getOutputSize() {
        return getSaveWidth();
    }

    public int getBitmapSize() {
        return getSaveWidth();
    }

    /** The folder saved pictures go to. */
    public String getSavePath() {
        // The default is rebuilt on every call, but a stored save_path wins, so Pictures/Editor is
        // used only while no save_path value exists.
        String def = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Editor").getAbsolutePath();
        return prefs.getString("save_path", def);
    }

    /** The collage's horizontal margin, in percent of its width. */
    public int getOffsetX() {
        // The default is 5 for both margins and for the gap while the sliders have never been
        // moved.
        return prefs.getInt("offset_x", 5);
    }

    public int getFirstValue() {
        return getOffsetX();
    }

    public void setFirstValue(int value) {
        prefs.edit().putInt("offset_x", value).apply();
    }

    /** The collage's vertical margin, in percent of its height. */
    public int getOffsetY() {
        return prefs.getInt("offset_y", 5);
    }

    public int getSecondValue() {
        return getOffsetY();
    }

    public void setSecondValue(int value) {
        prefs.edit().putInt("offset_y", value).apply();
    }

    /** The gap between the collage's photos. */
    public int getGap() {
        return prefs.getInt("gap", 5);
    }

    public int getThirdValue() {
        return getGap();
    }

    public void setThirdValue(int value) {
        prefs.edit().putInt("gap", value).apply();
    }

    /** The recently used stickers as JSON, or "0" when none was used yet. */
    public String getRecentStickers() {
        return prefs.getString("recent_stickers", "0");
    }

    public void setRecentStickers(String json) {
        prefs.edit().putString("recent_stickers", json).apply();
    }

    /** Whether the photo pickers show their hint while nothing is picked. */
    public boolean isHintEnabled() {
        // Always true, with nothing stored; the same holds for isShowSelectCount and isShowTip.
        return true;
    }

    public boolean isShowSelectCount() {
        return true;
    }

    public boolean isShowTip() {
        return true;
    }

    /** The cut-out hint shows until it was seen once. */
    public boolean shouldShowHint() {
        return prefs.getBoolean("show_hint", true);
    }

    /**
     * Stores show as given: passing false hides the cut-out hint from then on, and passing true
     * shows it again.
     */
    public void setHintShown(boolean show) {
        prefs.edit().putBoolean("show_hint", show).apply();
    }

    /**
     * Defaults to true, so the check runs until setCheckExternalStorage(false) is stored.
     */
    public boolean shouldCheckExternalStorage() {
        return prefs.getBoolean("check_external_storage", true);
    }

    public void setCheckExternalStorage(boolean check) {
        prefs.edit().putBoolean("check_external_storage", check).apply();
    }
}
