/*
 * Resolves the app's display locale from the providers added with register, and reports the layout
 * direction. getLocale asks providers from the newest to the oldest and keeps the first non-null
 * locale from an enabled one. When none answers, it falls back to the system default locale.
 */
package app.locale;

import android.content.Context;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import hd.LayoutDirection;

/**
 * The locale the app shows its text in. Providers registered at start-up may replace the
 * system's locale (e.g. a setting that forces English); the last registered one that is enabled
 * wins.
 */
public class LocaleUtils {

    /**
     * A source of the app's locale, used while enabled.
     */
    public interface LocaleProvider {
        Locale getLocale();

        boolean isEnabled();
    }

    /**
     * Copy-on-write, so register can run while getLocale iterates. Nothing removes providers, so
     * the indices read in the loop stay valid.
     */
    private static final List<LocaleProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    public static void register(LocaleProvider provider) {
        PROVIDERS.add(provider);
    }

    public static Locale getLocale() {
        // Example: with A then B registered and both enabled, B is asked first. If B returns null,
        // A's locale is used.
        for (int i = PROVIDERS.size() - 1; i >= 0; i--) {
            LocaleProvider provider = PROVIDERS.get(i);
            if (provider.isEnabled()) {
                Locale locale = provider.getLocale();
                if (locale != null) {
                    return locale;
                }
            }
        }
        return Locale.getDefault();
    }

    public static boolean isRtl(Context context) {
        return LayoutDirection.isRtl(context);
    }
}
