/*
 * The instance methods wrap Android's DateUtils, which needs the Context for the user's locale and
 * clock settings. The static methods use java.text formatters with the default locale and need no
 * Context.
 */
package app.gallery.core;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of media in the user's language: full dates, date and time, year and month (the keys
 * the gallery groups its lists by), and fixed patterns for file names.
 */
public class DateFormatter {

    private final Context context;

    public DateFormatter(Context context) {
        this.context = context;
    }

    public String format(long millis) {
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    public String formatDateTime(long millis) {
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    public String formatYearMonth(long millis) {
        // FORMAT_NO_MONTH_DAY drops the day, so every time in the same month yields the same
        // string, which is what makes it usable as a grouping key.
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
    }

    /**
     * The time in a fixed pattern, e.g. "yyyy-MM-dd_HH-mm-ss" for a file name.
     */
    public static String format(long millis, String pattern) {
        // A new SimpleDateFormat on each call, since instances of it hold state and are not
        // thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(millis));
    }
}
