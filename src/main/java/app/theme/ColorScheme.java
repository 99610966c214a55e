/*
 * Holds one color theme as a background color and a primary color, and derives the other UI colors
 * from them. The background counts as light or dark only on an exact match with one of two fixed
 * values, and most getters then return one of two constant colors. Setting the primary color also
 * recomputes the accent and display colors. So the background must be set first, and any custom
 * display color afterwards. Equality and hashing use only background and primary.
 */
package app.theme;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.lb.library.ApplicationHolder;

import app.drawable.DrawableLoader;
import drawables.DrawableIds;
import app.theme2.BaseScheme;

public class ColorScheme extends BaseScheme {

    /**
     * Compared for exact equality by isLightBackground and isDark; a background matching neither
     * counts as neither light nor dark.
     */
    private int backgroundColor;
    private int primaryColor;

    /**
     * Derived in setPrimaryColor and never set directly.
     */
    private int accentColor;
    /**
     * Reset to the accent on each setPrimaryColor call; setDisplayColor can override it
     * afterwards.
     */
    private int displayColor;

    /**
     * Stored and returned only; no color in this class depends on it.
     */
    private boolean highContrast;

    @Override
    public int getPrimaryColor() {
        return primaryColor;
    }

    @Override
    public int getAccentColor() {
        // The dark scheme returns a fixed accent whatever was stored.
        if (isDark()) {
            return -13721857;
        }
        return accentColor;
    }

    public int getDisplayColor() {
        return displayColor;
    }

    @Override
    public Drawable getBackground() {
        // A new drawable is created on each call, so callers never share one instance.
        return new ColorDrawable(getBackgroundColor());
    }

    @Override
    public Drawable getIconDrawable() {
        if (isDark()) {
            // Loaded through the application context, so the choice depends only on this scheme's
            // isDark.
            return DrawableLoader.getDrawable(ApplicationHolder.getInstance().getApplication().getApplicationContext(), DrawableIds.iconDark);
        } else {
            return DrawableLoader.getDrawable(ApplicationHolder.getInstance().getApplication().getApplicationContext(), DrawableIds.iconLight);
        }
    }

    @Override
    public Drawable getToolbarDrawable() {
        if (isDark()) {
            return DrawableLoader.getDrawable(ApplicationHolder.getInstance().getApplication().getApplicationContext(), DrawableIds.toolbarDark);
        } else {
            return DrawableLoader.getDrawable(ApplicationHolder.getInstance().getApplication().getApplicationContext(), DrawableIds.toolbarLight);
        }
    }

    public Drawable getPrimaryDrawable() {
        return new ColorDrawable(getPrimaryColor());
    }

    public int getTextColor() {
        // Like most getters below, picks one of two constants by isLightBackground; a background
        // that matches neither known value gets the second one.
        if (isLightBackground()) {
            return -14013910;
        }
        return -1;
    }

    public int getSecondaryTextColor() {
        if (isLightBackground()) {
            return -10461088;
        }
        return -4210492;
    }

    public int getBorderColor() {
        if (isLightBackground()) {
            return -1842205;
        }
        return -16777216;
    }

    public int getDividerColor() {
        if (isLightBackground()) {
            return 218103808;
        }
        return 352321535;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getHintColor() {
        if (isLightBackground()) {
            return -5855318;
        }

        return -13421773;
    }

    public int getTitleColor() {
        if (isLightBackground()) {
            return -14934496;
        }
        return -4802890;
    }

    /**
     * A light primary yields the accent; any other primary yields the base class's default color.
     */
    public int getSelectedColor() {
        if (isLightPrimary()) {
            return getAccentColor();
        }

        return getDefaultColor();
    }

    public int getOverlayColor() {
        if (isLightBackground()) {
            return 1291845632;
        } else {
            return 1728053247;
        }
    }

    public int getShadowColor() {
        if (isLightBackground()) {
            return -302713612;
        }

        return -16777216;
    }

    public int getSeparatorColor() {
        if (isLightBackground()) {
            return -855310;
        }

        return -13421773;
    }

    public int getHeaderColor() {
        if (isLightBackground()) {
            return -592138;
        }

        return -16777216;
    }

    public int getCardColor() {
        if (isLightBackground()) {
            return -1;
        }

        return 231525580;
    }

    public int getHintTextColor() {
        if (isLightBackground()) {
            return -9079435;
        } else {
            return -7105645;
        }
    }

    public int getIconTint() {
        if (isLightBackground()) {
            return -9408400;
        } else {
            return -10131864;
        }
    }

    @Override
    public boolean isLightBackground() {
        return backgroundColor == -1;
    }

    @Override
    public boolean isDark() {
        return backgroundColor == -15526890;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * Order matters: isDark reads backgroundColor, so calling this before setBackgroundColor can
     * pick the wrong accent. Example: with the dark background set and a primary outside
     * isLightBase, the accent becomes the fixed value; with a light background and the same
     * primary, the accent equals the primary.
     */
    public void setPrimaryColor(int color) {
        this.primaryColor = color;
        if (isLightPrimary()) {
            accentColor = -13721857;
        } else if (isDark()) {
            accentColor = -13721857;
        } else {
            accentColor = primaryColor;
        }
        // Discards any display color set earlier.
        displayColor = accentColor;
    }

    @Override
    public boolean isLightPrimary() {
        // Light only when the primary is one of the two values accepted by
        // SchemeProvider.isLightBase.
        return SchemeProvider.isLightBase(primaryColor);
    }

    public void setDisplayColor(int color) {
        this.displayColor = color;
    }

    public boolean isHighContrast() {
        return highContrast;
    }

    public void setHighContrast(boolean highContrast) {
        this.highContrast = highContrast;
    }

    /**
     * The result follows the background of ThemeManager's current scheme, not this instance's.
     */
    public int getSwitchColor() {
        return SchemeProvider.getTintFor(primaryColor);
    }

    public int getCheckColor() {
        return SchemeProvider.getNeutralTintFor(primaryColor);
    }

    @Override
    public boolean isLight() {
        return isLightBackground();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ColorScheme scheme = (ColorScheme) o;
        // Schemes that differ only in accent, display color or contrast flag compare equal.
        return backgroundColor == scheme.backgroundColor && primaryColor == scheme.primaryColor;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal schemes hash alike.
        return 31 * backgroundColor + primaryColor;
    }
}
