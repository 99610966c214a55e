/*
 * Returns the same fixed English locale no matter which provider asks.
 */
package app.locale;

import java.util.Locale;

/**
 * The locale a LocaleUtils.LocaleProvider gives by default: the app's sources are enabled by the
 * use-English setting, so it is English.
 */
public class LocaleProviderDefaults {

    public static Locale getLocale(LocaleUtils.LocaleProvider provider) {
        return Locale.ENGLISH;
    }
}
