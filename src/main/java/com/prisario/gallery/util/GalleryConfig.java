/*
 * Reads and writes a few keys in the "gallery_settings" preferences file through a lazily created
 * singleton bound to the application context. Writes use apply, so a new value is readable at once
 * while the disk write happens later. getViewSize is static and comes from AppSettings rather than
 * from this object's preferences.
 */
package com.prisario.gallery.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.ApplicationHolder;

import app.gallery.core.AppSettings;

/**
 * Security and lock settings of the older gallery screens, kept in the gallery's settings file
 * (the same keys AppSettings reads): the security question and answer, the lock style, whether
 * setting up security may still be skipped once, and the grid's column setting.
 */
public class GalleryConfig {

    private static GalleryConfig instance;

    private final SharedPreferences prefs;

    private GalleryConfig(Context context) {
        prefs = context.getSharedPreferences("gallery_settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances over the same file.
     */
    public static synchronized GalleryConfig getInstance() {
        if (instance == null) {
            instance = new GalleryConfig(ApplicationHolder.getInstance().getContext());
        }
        return instance;
    }

    /** The column setting of the photo grid. */
    public static int getViewSize() {
        return AppSettings.getInstance().getViewSize();
    }

    public String getSecurityQuestion() {
        // An unset question or answer reads as an empty string, never null.
        return prefs.getString("question", "");
    }

    public void setSecurityQuestion(String question) {
        // apply makes the value visible to readers at once and writes it to disk in the
        // background.
        prefs.edit().putString("question", question).apply();
    }

    public String getSecurityAnswer() {
        return prefs.getString("answer", "");
    }

    public void setSecurityAnswer(String answer) {
        prefs.edit().putString("answer", answer).apply();
    }

    /** 0 for a number code, 1 for a pattern. */
    public int getLockStyle() {
        // Defaults to 0 when the key has never been written; nothing in this class writes it.
        return prefs.getInt("lock_style", 0);
    }

    /** True until the skip of the security set-up was offered once. */
    public boolean canSkipSecurity() {
        // The stored flag is inverted: an absent key reads false, so skipping is allowed until
        // markSkipSecurityShown runs.
        return !prefs.getBoolean("skip_security_shown", false);
    }

    /**
     * Nothing in this class clears the flag, so after this call canSkipSecurity stays false.
     */
    public void markSkipSecurityShown() {
        prefs.edit().putBoolean("skip_security_shown", true).apply();
    }
}
