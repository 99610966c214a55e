/*
 * Holder of the current theme; ThemeManager reads it through getTheme and writes it through
 * setTheme.
 */
package app.theme2;

public interface SchemeSource {

    void setTheme(ColorItem theme);

    ColorItem getTheme();

}
