package app.theme2;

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
}
