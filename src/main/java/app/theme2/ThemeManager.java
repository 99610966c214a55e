package app.theme2;

import java.util.HashSet;
import java.util.Set;

import app.thread.ThreadUtil;
import app.util.BackgroundExecutor;

public class ThemeManager {

    private static volatile ThemeManager instance;

    private SchemeSource provider;

    /**
     * HashSet keeps a single entry when an equal listener is added twice.
     */
    private final Set<MediaListener> listeners = new HashSet<>();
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

    /**
     * Falls back to DefaultThemeProvider, which ignores setTheme. A real provider must be
     * installed for applyTheme to have any effect.
     */
    public ColorItem getTheme() {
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

    /**
     * With findLoaded false, an existing provider is kept. Only the first install or a findLoaded
     * true call replaces it.
     */
    public void setProvider(SchemeSource provider, boolean findLoaded) {
        synchronized (lock) {
            if (findLoaded || this.provider == null) {
                this.provider = provider;
            }
        }
    }

    /**
     * applyTheme never calls this, so callers must notify separately.
     */
    public void notifyListeners(ColorItem theme) {
        for (MediaListener listener : listeners) {
            listener.onThemeChanged(theme);
        }
    }

    public void removeListener(MediaListener listener) {
        listeners.remove(listener);
    }

    /**
     * provider must already be set, by setProvider or an earlier getTheme, because this skips
     * getTheme's fallback.
     */
    public void applyTheme(ColorItem theme) {
        if (ThreadUtil.isMainThread()) {
            provider.setTheme(theme);
        } else {
            // Off the main thread the call is deferred through BackgroundExecutor instead of
            // running before this method returns.
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    provider.setTheme(theme);
                }
            });
        }
    }
}
