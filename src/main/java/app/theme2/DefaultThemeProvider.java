/*
 * Fixed theme source: getTheme returns one DefaultTheme instance, and setTheme changes nothing.
 */
package app.theme2;

class DefaultThemeProvider implements SchemeSource {

    private final ColorItem theme = new DefaultTheme();

    @Override
    public void setTheme(ColorItem theme) {
        // ignore
    }

    @Override
    public ColorItem getTheme() {
        return theme;
    }
}
