/*
 * Null-tolerant helpers: equality that treats two nulls as equal, a comparison that sorts null
 * first, and parsers that return a given fallback instead of throwing.
 */
package util;

import android.text.TextUtils;

/**
 * Null-safe comparisons and number parsing with a fallback value.
 */
public class ObjectUtil {

    public static boolean isEqual(Object a, Object b) {
        // Two nulls are equal and a null never equals a value; otherwise a.equals decides.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean areEqual(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean equals(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Orders null before any value.
     */
    public static <T extends Comparable<T>> int compare(T a, T b) {
        if (a == null || b == null) {
            // Both null give 0; otherwise the null side is the smaller one.
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return a.compareTo(b);
    }

    public static int parseInt(String text, int defaultValue) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42. "4.2", "" and a null text, whose
            // trim throws, all give defaultValue.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }

    public static float parseFloat(String text, float defaultValue) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
