/*
 * Bridges ThemeManager to SkinColorObserver views. The lazily created singleton registers with
 * ThemeManager once, in its constructor, and on each theme change forwards the theme colour to
 * every observer. All colour getters read the current theme on each call instead of caching it, so
 * they stay in step with ThemeManager. Most of them return the same skin colour under different
 * names.
 */
package com.prisario.gallery.manager;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.prisario.gallery.view.skinview.SkinColorObserver;

import java.util.ArrayList;
import java.util.List;

import app.theme2.ColorItem;
import app.theme2.MediaListener;
import app.theme2.ThemeManager;

/**
 * The colours of the current skin for the gallery's skin-coloured views, read from the current
 * theme of ThemeManager. The views register as observers while attached and are told the new skin
 * colour whenever the theme changes.
 */
public class SkinManager implements MediaListener {
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile SkinManager instance;
    private final List<SkinColorObserver> observers = new ArrayList<>();

    private SkinManager() {
        // Registered for the life of the process; nothing in this class ever removes the listener.
        ThemeManager.getInstance().addListener(this);
    }

    public static SkinManager getInstance() {
        // The first check skips the lock once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    public void addObserver(SkinColorObserver observer) {
        // The contains check keeps a view that registers twice from being told twice on each
        // change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(SkinColorObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void onThemeChanged(ColorItem theme) {
        // Observers get only the theme colour, not the whole ColorItem.
        int color = theme.getThemeColor();
        // A copy, because an observer may remove itself while it is told.
        for (SkinColorObserver observer : new ArrayList<>(observers)) {
            observer.onSkinColorChanged(color);
        }
    }

    /** The current theme, as the skin. */
    public ColorItem getCurrentSkin() {
        return ThemeManager.getInstance().getTheme();
    }

    /** The skin colour: the theme colour of the current theme. */
    public int getSkinColor() {
        return getCurrentSkin().getThemeColor();
    }

    /** The colour views tint themselves with. */
    public int getMainColor() {
        return getSkinColor();
    }

    public int getThemeColor() {
        return getSkinColor();
    }

    /** The skin colour, as the theme's value for the screens that are told a theme colour. */
    public int getTheme() {
        return getSkinColor();
    }

    public int getCurrentTheme() {
        return getSkinColor();
    }

    /** Tint of selected items. */
    public int getSelectedColor() {
        return getSkinColor();
    }

    /** Tint of plain icons: the text colour of the theme. */
    public int getIconColor() {
        return getCurrentSkin().getTextColor();
    }

    /** Black or white, whichever reads on the skin colour. */
    public int getContrastColor() {
        // Relative luminance runs from 0 (black) to 1 (white). Pure yellow, about 0.93, gets
        // black; navy #000080, about 0.02, gets white.
        return ColorUtils.calculateLuminance(getMainColor()) > 0.5 ? Color.BLACK : Color.WHITE;
    }
}
