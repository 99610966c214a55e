/*
 * Listener that ThemeManager.notifyListeners calls with each theme it is given.
 */
package app.theme2;

public interface MediaListener {

    void onThemeChanged(ColorItem theme);
}
