/*
 * Supplies color schemes to ThemeManager and saves the chosen one in AppSettings. The light scheme
 * built from the stored skin color and the dark scheme are each created once and cached. So is the
 * list of selectable light schemes, built from a fixed palette. getTheme picks the active scheme
 * lazily from the system night mode or the saved day/night flag. setTheme stores the choice and
 * hands it to ThemeManager.
 */
package app.theme;

import android.content.res.Configuration;

import com.lb.library.ApplicationHolder;

import app.gallery.core.AppSettings;

import app.theme2.ColorItem;
import app.theme2.SchemeSource;
import app.theme2.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class SchemeProvider implements SchemeSource {

    /**
     * The light scheme in use; setTheme replaces it whenever a light-background scheme is chosen.
     */
    private ColorScheme customScheme;
    private ColorScheme darkScheme;

    private ColorScheme activeScheme;
    private List<ColorScheme> schemes;

    /**
     * Primary colors offered as light schemes; getSchemeList builds one scheme per entry.
     */
    private static final int[] palette = new int[]{
            -1, -855310, -13721857, -12704222, -8773726,
            -344018, -769482, -15461356, -10453621, -13644649, -818430, -1938513
    };

    @Override
    public void setTheme(ColorItem scheme) {
        // The cast means any ColorItem that is not a ColorScheme throws ClassCastException.
        activeScheme = (ColorScheme) scheme;

        AppSettings.getInstance().setDayNight(activeScheme.isDark());

        // Only a light-background choice replaces the cached light scheme and the saved skin.
        // Choosing the dark scheme keeps both, so switching back restores the last light scheme.
        if (activeScheme.isLightBackground()) {
            customScheme = activeScheme;
            AppSettings.getInstance().setAppSkin(activeScheme.getPrimaryColor());
        }

        ThemeManager.getInstance().applyScheme((ColorScheme) scheme);
    }

    public static int getTintFor(int primary) {
        if (ThemeManager.getInstance().getCurrentScheme().isLightBackground()) {
            return -2132219672;
        }
        return 452984831;
    }

    public static int getNeutralTintFor(int primary) {
        return -6184543;
    }


    @Override
    public ColorItem getTheme() {
        if (activeScheme == null) {
            // Mode 0 follows the system: the night bit of the current configuration picks the dark
            // or light scheme from ThemeManager's registered source.
            if (AppSettings.getInstance().getThemeMode() == 0) {
                int nightMask = ApplicationHolder.getInstance()
                        .getApplication()
                        .getResources()
                        .getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK;

                boolean dark = nightMask == Configuration.UI_MODE_NIGHT_YES;

                SchemeProvider provider =
                        (SchemeProvider) ThemeManager.getInstance().getSchemeSource();

                activeScheme = dark
                        ? provider.getDarkScheme()
                        : provider.getDefaultScheme();
            } else {
                // Any other mode uses the saved day/night flag.
                activeScheme = AppSettings.getInstance().isDayNight()
                        ? getDarkScheme()
                        : getDefaultScheme();
            }
        }

        // Once set, activeScheme is returned unchanged, so later system night-mode changes are not
        // picked up here.
        return activeScheme;
    }

    public ColorScheme getDefaultScheme() {
        if (customScheme == null) {
            int primary = AppSettings.getInstance().getAppSkin();

            ColorScheme scheme = new ColorScheme();
            // The background is set before the primary, so setPrimaryColor sees the light
            // background when it derives the accent.
            scheme.setBackgroundColor(-1);
            scheme.setPrimaryColor(primary);

            scheme.setHighContrast(isCustomColor(primary));

            // Primaries in this set get a fixed display color instead of the derived accent; the
            // set is wider than isLightBase.
            if (isLightColor(primary)) {
                scheme.setDisplayColor(-13721857);
            }

            customScheme = scheme;
        }
        return customScheme;
    }

    private boolean isCustomColor(int color) {
        return false;
    }

    private boolean isLightColor(int color) {
        return color == -1 ||
                color == -855310 ||
                color == -12704222 ||
                color == -8773726 ||
                color == -15461356;
    }

    public static boolean isLightBase(int color) {
        return color == -1 || color == -855310;
    }

    /**
     * Uses the same value for background and primary, so isDark holds and setPrimaryColor gives
     * the fixed accent.
     */
    public ColorScheme getDarkScheme() {
        if (darkScheme == null) {
            darkScheme = new ColorScheme();
            darkScheme.setBackgroundColor(-15526890);
            darkScheme.setPrimaryColor(-15526890);
        }
        return darkScheme;
    }

    public List<ColorScheme> getSchemeList() {
        // Built once; later calls return the same list and the same scheme objects.
        if (schemes == null) {
            schemes = new ArrayList<>();

            for (int primary : palette) {
                ColorScheme scheme = new ColorScheme();
                scheme.setBackgroundColor(-1);
                scheme.setPrimaryColor(primary);
                scheme.setHighContrast(isCustomColor(primary));

                if (isLightColor(primary)) {
                    scheme.setDisplayColor(-13721857);
                }

                schemes.add(scheme);
            }
        }

        return schemes;
    }
}
