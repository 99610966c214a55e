/*
 * Compares the device's API level with a given one; the named checks pass fixed version codes to
 * isAtLeast.
 */
package util;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public class VersionUtil {

    public static boolean isAtLeast(int sdkInt) {
        // True on the given level itself; for example isAtLeast(26) holds on API 26.
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    public static boolean isAtLeastO() {
        return isAtLeast(Build.VERSION_CODES.O);
    }

    public static boolean isAtLeastQ() {
        return isAtLeast(Build.VERSION_CODES.Q);
    }

    /**
     * The system screen that grants drawing over other apps exists from Android 6.
     */
    public static boolean hasOverlayPermissionAction() {
        return isAtLeast(Build.VERSION_CODES.M);
    }
}
