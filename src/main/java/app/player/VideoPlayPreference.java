/*
 * Typed getters and setters over a PrefsStore named "videoplayer_preference". Each pairs a fixed
 * key with a default, so unset values read as that default. It is reached through a lazily created
 * shared instance. Stored ints are read elsewhere: loop type 0 replays and 2 advances in
 * VideoPlayController, and orientation 1/2 selects portrait or landscape in VideoDisplayHelper,
 * with other values meaning auto.
 */
package app.player;

import prefs.PrefsStore;

public class VideoPlayPreference extends PrefsStore {


    private static VideoPlayPreference instance;

    public static VideoPlayPreference getInstance() {
        if (instance == null) {
            synchronized (VideoPlayPreference.class) {
                if (instance == null) {
                    instance = new VideoPlayPreference();
                }
            }
        }
        return instance;
    }


    /**
     * The constructor is public, so instances other than the shared one can exist; they use the
     * same store name.
     */
    public VideoPlayPreference() {
        super("videoplayer_preference");
    }

    /**
     * Subtitles
     */
    private String getSubtitleLanguageKey() {
        // The one key source for both getSubtitleLanguage and setSubtitleLanguage.
        return "subtitle_language";
    }

    public int getSubtitleBackgroundColor() {
        return getInt("subtitle_background_color", 0);
    }

    public int getSubtitleBorderColor() {
        return getInt("subtitle_border_color", 0);
    }

    public int getSubtitleBorderSize() {
        return getInt("subtitle_border_size", 10);
    }

    public int getSubtitleColor() {
        return getInt("subtitle_color", -1);
    }

    public boolean isSubtitleEnabled() {
        return getBoolean("subtitle_enable", true);
    }

    public String getSubtitleLanguage() {
        // Returns null until a language has been stored.
        return getString(getSubtitleLanguageKey(), null);
    }

    public boolean isSubtitleShadowEnabled() {
        return getBoolean("subtitle_shadow_enable", false);
    }

    public int getSubtitleShadowSize() {
        return getInt("subtitle_shadow_size", 5);
    }

    public int getSubtitleSize() {
        return getInt("subtitle_size", 16);
    }
    /**
     * AutoPlay mute
     */

    public boolean isAutoPlayMuted() {
        return getBoolean("key_auto_play_video_mute", false);
    }

    /**
     * Video play
     */

    public boolean isDoubleTapEnabled() {
        return getBoolean("double_tap_enable", true);
    }

    /**
     * Reads the same key as isDoubleTapEnabled, so setDoubleTapEnabled toggles both.
     */
    public boolean isGestureSeekEnabled() { return isDoubleTapEnabled(); }

    public boolean isFirstTimeVideo() {
        // Reads true until clearFirstTimeVideo stores false; no method here sets it back to true.
        return getBoolean("first_time_video", true);
    }

    public boolean isLongPressSpeedEnabled() {
        return getBoolean("long_press_speed_enable", true);
    }


    public boolean isPlayRememberBrightness() {
        return getBoolean("play_remember_brightness", true);
    }



    public void setDoubleTapEnabled(boolean enabled) {
        putBoolean("double_tap_enable", enabled);
    }



    public void setFastForwardTime(int time) {
        putInt("fast_forward_time", time);
    }



    public void clearFirstTimeVideo() {
        putBoolean("first_time_video", false);
    }

    public void setLongPressSpeedEnabled(boolean enabled) {
        putBoolean("long_press_speed_enable", enabled);
    }


    public void setPlayBrightness(float brightness) {
        putFloat("play_brightness_value", brightness);
    }

    public void setPlayLoopType(int loopType) {
        putInt("play_loop_type", loopType);
    }

    public void setPlayResumeType(int playResumeType) {
        putInt("play_resume_type", playResumeType);
    }

    public void setPlayRememberBrightness(boolean enabled) {
        putBoolean("play_remember_brightness", enabled);
    }

    public void setScreenOrientation(int orientation) {
        putInt("screen_orientation", orientation);
    }

    public void setSubtitleAlignment(int alignment) {
        putInt("subtitle_alignment", alignment);
    }

    public void setSubtitleAlpha(float alpha) {
        putFloat("subtitle_alpha", alpha);
    }

    public void setSubtitleBackgroundAlpha(float alpha) {
        putFloat("subtitle_background_alpha", alpha);
    }

    public void setSubtitleBackgroundColor(int color) {
        putInt("subtitle_background_color", color);
    }

    public void setSubtitleBorderColor(int color) {
        putInt("subtitle_border_color", color);
    }

    public void setSubtitleBorderSize(int size) {
        putInt("subtitle_border_size", size);
    }

    public void setSubtitleColor(int color) {
        putInt("subtitle_color", color);
    }

    public void setSubtitleEnabled(boolean enabled) {
        putBoolean("subtitle_enable", enabled);
    }

    public void setSubtitleLanguage(String language) {
        putString(getSubtitleLanguageKey(), language);
    }

    public void setSubtitleShadowEnabled(boolean enabled) {
        putBoolean("subtitle_shadow_enable", enabled);
    }

    public void setSubtitleShadowSize(int size) {
        putInt("subtitle_shadow_size", size);
    }

    public void setSubtitleSize(int size) {
        putInt("subtitle_size", size);
    }

    public void setAutoPlayMuted(boolean value) {
        putBoolean("key_auto_play_video_mute", value);
    }

    public int getFastForwardTime() {
        return getInt("fast_forward_time", 10);
    }

    /**
     * Same key and default of 10 as getFastForwardTime.
     */
    public int getSeekSeconds() { return getFastForwardTime(); }



    public float getPlayBrightness() {
        // Returns -1 until setPlayBrightness stores a value.
        return getFloat("play_brightness_value", -1);
    }

    public int getPlayLoopType() {
        // The default of 0 makes VideoPlayController.onCompletion reload and restart the current
        // video.
        return getInt("play_loop_type", 0);
    }

    public int getPlayResumeType() {
        // Defaults to 2 when no resume type has been stored.
        return getInt("play_resume_type", 2);
    }


    public int getScreenOrientation() {
        // The default of 0 falls into the default branches of setOrientation and setScaleIcon,
        // which give free sensor rotation and the auto icon.
        return getInt("screen_orientation", 0);
    }

    public int getSubtitleAlignment() {
        // Defaults to 1 when no alignment has been stored.
        return getInt("subtitle_alignment", 1);
    }

    public float getSubtitleAlpha() {
        // The subtitle alpha default of 1 is used when none has been stored.
        return getFloat("subtitle_alpha", 1);
    }

    public float getSubtitleBackgroundAlpha() {
        return getFloat("subtitle_background_alpha", 1f);
    }
}
