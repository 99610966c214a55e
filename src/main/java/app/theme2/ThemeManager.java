/*
 * Process-wide holder of the current colour theme and of theme-change listeners. The theme is
 * always read through a SchemeSource provider. If none was installed, the first getTheme creates a
 * DefaultThemeProvider. applyTheme hands a new theme to the provider, and notifyListeners, also
 * reached as applyScheme, passes a theme to each registered MediaListener. The alias methods call
 * the same few members, and getProgressDrawable builds a track-and-fill drawable from the current
 * theme.
 */
package app.theme2;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import java.util.HashSet;
import java.util.Set;

import tasks.ThreadUtils;
import executor.BackgroundExecutor;

public class ThemeManager {

    /**
     * volatile so that the unsynchronized first null check sees a fully built instance.
     */
    private static volatile ThemeManager instance;

    private SchemeSource provider;

    /**
     * A listener added twice is held once. The set is not synchronized and has no defined call
     * order.
     */
    private final Set<MediaListener> listeners = new HashSet<>();
    /**
     * Zero-length array used only as the monitor that guards creating and replacing provider.
     */
    private final byte[] lock = new byte[0];

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    public void addListener(MediaListener listener) {
        listeners.add(listener);
    }

    public ColorItem getTheme() {
        // Order matters: once this installs the default, a later setProvider with findLoaded false
        // is ignored.
        if (provider == null) {
            synchronized (lock) {
                if (provider == null) {
                    provider = new DefaultThemeProvider();
                }
            }
        }
        return provider.getTheme();
    }

    public SchemeSource getProvider() {
        return provider;
    }

    public void setProvider(SchemeSource provider, boolean findLoaded) {
        synchronized (lock) {
            // Example: setProvider(p, false) replaces nothing when a provider already exists,
            // while setProvider(p, true) always replaces it.
            if (findLoaded || this.provider == null) {
                this.provider = provider;
            }
        }
    }

    public void notifyListeners(ColorItem theme) {
        // The set is iterated directly, so onThemeChanged must not add or remove listeners.
        for (MediaListener listener : listeners) {
            listener.onThemeChanged(theme);
        }
    }

    public void removeListener(MediaListener listener) {
        listeners.remove(listener);
    }

    public void applyTheme(ColorItem theme) {
        // provider must already exist here, because this method does not create the default. Off
        // the main thread, the call is posted to BackgroundExecutor and runs later.
        if (ThreadUtils.isMainThread()) {
            provider.setTheme(theme);
        } else {
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    provider.setTheme(theme);
                }
            });
        }
    }

    // The callers reach the same members under other names too.

    public static ThemeManager get() {
        return getInstance();
    }

    /** Installs the provider of the themes, as setProvider does. */
    public void init(SchemeSource provider, boolean findLoaded) {
        setProvider(provider, findLoaded);
    }

    public ColorItem getCurrentTheme() {
        return getTheme();
    }

    public ColorItem getCurrentScheme() {
        return getTheme();
    }

    public ColorItem getScheme() {
        return getTheme();
    }

    public ColorItem getColorItem() {
        return getTheme();
    }

    public ColorItem getCurrent() {
        return getTheme();
    }

    public SchemeSource getThemeProvider() {
        return getProvider();
    }

    public SchemeSource getSchemeSource() {
        return getProvider();
    }

    /** Makes theme the current one through the provider, as applyTheme does. */
    public void setCurrentTheme(ColorItem theme) {
        applyTheme(theme);
    }

    /**
     * The provider has made scheme the current one: the listeners are told. The provider calls
     * this from its setTheme, so this does not go back to the provider.
     */
    public void applyScheme(ColorItem scheme) {
        notifyListeners(scheme);
    }

    public int getTextColor() {
        return getTheme().getTextColor();
    }

    public int getTitleColor() {
        return getTheme().getTitleColor();
    }

    public int getButtonColor() {
        return getTheme().getAccentColor();
    }

    /** Background of the themed dialog cards. */
    public Drawable getCardDrawable() {
        return getTheme().getDialogBackground();
    }

    /** A horizontal progress bar drawable: a faint track, filled in the accent colour. */
    public Drawable getProgressDrawable() {
        ColorItem theme = getTheme();
        GradientDrawable track = new GradientDrawable();
        // The track colour depends on isDark, while the fill always uses the accent colour.
        track.setColor(theme.isDark() ? 0x33FFFFFF : 0x1F000000);
        track.setCornerRadius(100);
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(theme.getAccentColor());
        fill.setCornerRadius(100);
        // The ClipDrawable reveals the fill from the start edge in proportion to its level, which
        // a ProgressBar sets from its progress.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{track, new ClipDrawable(fill, Gravity.START, ClipDrawable.HORIZONTAL)});
        // These standard ids let a ProgressBar find the track layer and the progress layer.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }
}
