/*
 * Light default colour scheme that other schemes extend by overriding. Its flags are fixed: not
 * dark, light status bar, translucent and full screen. Backgrounds are white ColorDrawables and
 * the accent is Color.BLUE. Text and selection colours are derived by passing those flags to
 * ThemeColors. The extra members at the end fall back to the accent, selection and background
 * values, so overriding getAccentColor also changes the primary, default and icon colours.
 */
package app.theme2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public abstract class BaseScheme implements ColorItem {
    @Override
    public Drawable getBackground() {
        return new ColorDrawable(0xFFFFFFFF);
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public int getTextColor() {
        // With isTranslucent true, this yields getContentColor(true), which is 0xDE000000.
        return ThemeColors.getContentColor(isTranslucent());
    }

    @Override
    public Drawable getPanelBackground() {
        return new ColorDrawable(0xFFFFFFFF);
    }

    @Override
    public int getPanelTextColor() {
        return ThemeColors.getContentColor(isLightStatusBar());
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public boolean isTranslucent() {
        return true;
    }

    @Override
    public int getAccentColor() {
        return Color.BLUE;
    }

    @Override
    public int getTransparentColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getSelectionColor() {
        // With isFullScreen true, this yields 0x8A000000; getBottomTextColor follows the same
        // flag.
        return ThemeColors.getBackgroundColor(isFullScreen());
    }

    @Override
    public Drawable getBottomBackground() {
        return new ColorDrawable(0xFFFFFFFF);
    }

    @Override
    public int getBottomTextColor() {
        return ThemeColors.getContentColor(isFullScreen());
    }

    public int getPanelSelectionColor() {
        return ThemeColors.getBackgroundColor(isLightStatusBar());
    }

    public boolean isFullScreen(){
        return true;
    }

    // The scheme members below are read by app.theme.ColorScheme and the screens; a scheme that
    // does not set them derives them from the colours above.

    public int getPrimaryColor() {
        return getAccentColor();
    }

    /** The colour used for a selected item when the primary colour is not a light one. */
    public int getDefaultColor() {
        return getPrimaryColor();
    }

    public int getHighlightColor() {
        return getSelectionColor();
    }

    public boolean isLightPrimary() {
        return false;
    }

    public Drawable getBackgroundDrawable() {
        return getBackground();
    }

    public Drawable getToolbarDrawable() {
        return getPanelBackground();
    }

    public Drawable getIconDrawable() {
        // Builds a new drawable on each call, filled with the primary colour.
        return new ColorDrawable(getPrimaryColor());
    }
}
