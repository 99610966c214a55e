/*
 * Two fixed colour pairs chosen by a flag, used by BaseScheme for its text and selection colours.
 */
package app.theme2;

public abstract class ThemeColors {

    public static int getContentColor(boolean isDark) {
        return isDark ? 0xDE000000 : 0xFFFFFFFF;
    }

    public static int getBackgroundColor(boolean isLight) {
        return isLight ? 0x8A000000 : 0xB3FFFFFF;
    }
}
