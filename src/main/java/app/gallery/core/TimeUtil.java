/*
 * Splits the whole seconds of a duration into hours, minutes and seconds with integer arithmetic.
 */
package app.gallery.core;

import java.util.Locale;

/**
 * Formats the length of a video for its thumbnail: "m:ss", or "h:mm:ss" from one hour on.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    public static String formatDuration(long durationMillis) {
        // Negative input counts as 0 and leftover milliseconds are dropped: 3,725,900 ms gives
        // 3725 s, shown as "1:02:05".
        long totalSeconds = Math.max(0, durationMillis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
