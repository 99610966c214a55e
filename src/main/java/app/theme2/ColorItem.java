package app.theme2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The colors and drawables of one theme, as returned by SchemeSource.getTheme.
 */
public interface ColorItem {

    Drawable getBackground();

    boolean isTranslucent();

    boolean isDark();

    int getTextColor();

    Drawable getPanelBackground();

    int getPanelTextColor();

    boolean isLightStatusBar();

    int getAccentColor();

    int getTransparentColor();

    int getSelectionColor();

    Drawable getBottomBackground();

    int getBottomTextColor();

    // The colours and drawables below are read under these names by the screens; a theme that does
    // not set them derives them from the values above.

    default boolean isLight() {
        return !isDark();
    }

    default boolean isLightBackground() {
        return !isDark();
    }

    /** The theme's main colour. */
    default int getThemeColor() {
        return getAccentColor();
    }

    default int getColor() {
        return getThemeColor();
    }

    default int getTitleColor() {
        return getTextColor();
    }

    /** Colour of the background: the colour of getBackground, or white or black by isDark. */
    default int getBackgroundColor() {
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        return isDark() ? Color.BLACK : Color.WHITE;
    }

    /** Colour of the icons on the screen's own bars. */
    default int getIconColor() {
        return getPanelTextColor();
    }

    default int getNavigationBarColor() {
        return getBackgroundColor();
    }

    default Drawable getPopupBackground() {
        return getPanelBackground();
    }

    default Drawable getDialogBackground() {
        return getPanelBackground();
    }
}
