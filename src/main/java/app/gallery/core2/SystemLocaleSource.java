/*
 * Locale provider that takes its locale from LocaleProviderDefaults and is enabled when
 * GalleryInitializer.isDarkMode, the AppSettings isUseEnglish flag, is true.
 */
package app.gallery.core2;

import java.util.Locale;

import app.locale.LocaleProviderDefaults;
import app.locale.LocaleUtils;

public final class SystemLocaleSource implements LocaleUtils.LocaleProvider {

    @Override
    public Locale getLocale() {
        return LocaleProviderDefaults.getLocale(this);
    }

    @Override
    public final boolean isEnabled() {
        return GalleryInitializer.isDarkMode();
    }
}
