/*
 * Trims input more widely than String.trim, which removes only characters up to U+0020.
 */
package com.prisario.gallery.util;

/**
 * String helpers for user input.
 */
public class StringUtil {

    /**
     * The text without leading and trailing white space, the ideographic (full-width) space
     * included; null stays null.
     */
    public static String trim(String text) {
        if (text == null) {
            return null;
        }
        int start = 0;
        int end = text.length();
        while (start < end && isSpace(text.charAt(start))) {
            start++;
        }
        while (end > start && isSpace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(start, end);
    }

    private static boolean isSpace(char c) {
        // isWhitespace leaves out no-break spaces such as U+00A0, and isSpaceChar adds them along
        // with the other Unicode space separators.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
