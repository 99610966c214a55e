package com.prisario.gallery.view.lock;

/**
 * The screen that sets a privacy password with a LockView: told when the user starts entering it
 * and when the new password was entered twice and saved.
 */
public interface LockCallback {

    /** The new password (or pattern) was confirmed and saved. */
    void onSetupComplete();

    /** The user started entering a password or drawing a pattern. */
    void onPatternStarted();
}
