/*
 * Uses the default locale at each call, so a locale with its own digits gets them instead of 0 to
 * 9.
 */
package com.app.gallery.util;

import java.util.Locale;

/**
 * Writes counts shown to the user in the digits of the current locale.
 */
public class NumberUtil {

    public static String format(int value) {
        return String.format(Locale.getDefault(), "%d", value);
    }
}
