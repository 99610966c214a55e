/*
 * A static flag, off until setEnabled is called, gates error-level logging of throwables for the
 * whole process.
 */
package utils;

import android.util.Log;

/**
 * Error log that can be switched on and off at run time.
 */
public class DebugLog {

    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static void log(String tag, Throwable throwable) {
        if (enabled) {
            // The throwable's string form is the message and the throwable itself gives the stack
            // trace; a null throwable logs the text "null".
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }
}
