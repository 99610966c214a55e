/*
 * Holds app-wide debug switches and logs messages and errors only while debug is true.
 */
package util;

import android.util.Log;

/**
 * Debug switches, all off in a release build, and logging that only speaks in debug mode.
 */
public class DebugConfig {

    /** Debug mode, set by the app at start. */
    public static boolean debug;
    /**
     * The logging methods here read only debug, not these other switches.
     */
    public static boolean DEBUG;
    public static boolean isDebug;
    public static boolean enabled;
    public static boolean logEnabled;
    /** Test mode: no throttling delays. */
    public static boolean testMode;
    /** Checks that downloaded config tables are well formed. */
    public static boolean checkConfig;

    public static void log(String tag, String message) {
        if (debug) {
            // String.valueOf turns a null message into "null" instead of failing.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void d(String tag, Throwable throwable) {
        if (debug) {
            // Logs at debug level, unlike logError.
            Log.d(tag, String.valueOf(throwable), throwable);
        }
    }

    public static void logError(String tag, Throwable throwable) {
        if (debug) {
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }

    /**
     * logException and printError are aliases of logError.
     */
    public static void logException(String tag, Throwable throwable) {
        logError(tag, throwable);
    }

    public static void printError(String tag, Throwable throwable) {
        logError(tag, throwable);
    }
}
