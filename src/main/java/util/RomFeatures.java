/*
 * Answers each question from the API level alone, except the shortcut switch, which comes from the
 * vendor checks in RomUtils. Nothing is cached, so every call checks again.
 */
package util;

import android.os.Build;

/**
 * What the device's system lets the app do about the permissions that vendor systems add or
 * restrict: asking for overlay access directly, starting screens from the background, the
 * per-app notification and launcher-shortcut switches.
 */
public class RomFeatures {

    /** The overlay permission can be asked for through the system settings screen (Android 6 on). */
    public static boolean canRequestDirectly() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Screens may be started from the background: Android 10 and later restrict it. */
    public static boolean isUnrestricted() {
        // The sense is reversed from the others: true below Android 10, where starting screens
        // from the background is not restricted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /** Notifications can be switched off per app (notification channels, Android 8 on). */
    public static boolean hasNotificationSwitch() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** The launcher asks before an app adds a shortcut (the vendor systems that gate shortcuts). */
    public static boolean hasShortcutSwitch() {
        // isColorOs checks a system property and isOppo checks the maker name, so either one is
        // enough for that family of devices.
        return RomUtils.isMiui() || RomUtils.isColorOs() || RomUtils.isOppo() || RomUtils.isVivo();
    }
}
