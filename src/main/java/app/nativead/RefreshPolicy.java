/*
 * One shared policy object whose answer is read live from a debug flag.
 */
package app.nativead;

import util.DebugConfig;

/**
 * How soon the app tells its pages it came back to the foreground: at once in test mode, which
 * has no throttling delays, otherwise only after a minute in the background.
 */
public class RefreshPolicy {

    private static final RefreshPolicy INSTANCE = new RefreshPolicy();

    private RefreshPolicy() {
    }

    public static RefreshPolicy getInstance() {
        return INSTANCE;
    }

    /**
     * Reads DebugConfig.testMode on every call, so flipping the flag changes the answer at once.
     */
    public boolean isImmediate() {
        return DebugConfig.testMode;
    }
}
