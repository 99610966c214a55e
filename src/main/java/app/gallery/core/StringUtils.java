/*
 * Two stateless helpers; findInvalidFileChars scans the text against one fixed character set.
 */
package app.gallery.core;

import java.util.Locale;

/**
 * Text shown by the gallery: counts in the user's digits, and the characters a file name may
 * not hold.
 */
public class StringUtils {

    private static final String INVALID_FILE_CHARS = "\\/:*?\"<>|";

    /**
     * The count written with the current locale's digits.
     */
    public static String formatCount(long count) {
        // With %d and the default locale, Java prints the digits of that locale, e.g. Arabic-Indic
        // digits in an Arabic locale.
        return String.format(Locale.getDefault(), "%d", count);
    }

    /**
     * The characters of text that a file name cannot contain, each once and in the order found;
     * "" when there are none.
     */
    public static String findInvalidFileChars(String text) {
        StringBuilder found = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The second check keeps duplicates out, so "a/b:c/" gives "/:". text must not be
            // null.
            if (INVALID_FILE_CHARS.indexOf(c) >= 0 && found.indexOf(String.valueOf(c)) < 0) {
                found.append(c);
            }
        }
        return found.toString();
    }
}
