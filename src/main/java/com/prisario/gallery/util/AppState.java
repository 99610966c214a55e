package com.prisario.gallery.util;

/**
 * State of the gallery held for the running process only.
 */
public class AppState {
    /** True while the privacy password is set but the security question is still to be set. */
    public static boolean needSetSecurity;
    /** True once the privacy lock was opened; the main screen locks it again when it is left. */
    public static boolean privacyUnlocked;
}
