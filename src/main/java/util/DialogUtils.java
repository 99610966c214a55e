/*
 * Colours a window's status and navigation bars and switches their icons between dark and light.
 * Every public entry point ends in one private routine that sets both colours and rewrites the
 * decor view's system-UI flags. The entry points differ only in argument order and in whether they
 * also set the window background. prepareDialog (or initWindow) has to run first, because bar
 * colours only show once the window draws its own bar backgrounds.
 */
package util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the system bars of dialog-like screens and windows, and their light or dark icons.
 */
public class DialogUtils {

    /**
     * Lets the window draw its own system bar backgrounds; call before the bars are coloured.
     */
    public static void prepareDialog(Activity activity) {
        Window window = activity.getWindow();
        // While the translucent flags are set, the colours later given to setStatusBarColor and
        // setNavigationBarColor are not used, so both flags are cleared before the window takes
        // over drawing the bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public static void initWindow(Activity activity) {
        prepareDialog(activity);
    }

    public static void setSystemBars(Activity activity, boolean lightStatusBar, int statusBarColor, boolean lightNavigationBar, int navigationBarColor) {
        // This overload takes each bar's light flag before its colour, while the private one takes
        // both colours first, so the arguments are reordered here.
        setSystemBars(activity.getWindow(), statusBarColor, navigationBarColor, lightStatusBar, lightNavigationBar);
    }

    public static void applyDialogStyle(Activity activity, boolean lightStatusBar, int statusBarColor, boolean lightNavigationBar, int navigationBarColor) {
        setSystemBars(activity, lightStatusBar, statusBarColor, lightNavigationBar, navigationBarColor);
    }

    /**
     * Bar colours, light (dark-icon) bars, and the window's background colour.
     */
    public static void applySystemBars(Window window, int statusBarColor, int navigationBarColor, boolean lightStatusBar, boolean lightNavigationBar, int backgroundColor) {
        setSystemBars(window, statusBarColor, navigationBarColor, lightStatusBar, lightNavigationBar);
        window.setBackgroundDrawable(new ColorDrawable(backgroundColor));
    }

    /**
     * The same for a window laid out under its bars: with transparentNavigationBar the content
     * shows through the navigation bar, otherwise the bar takes the background colour.
     */
    public static void applySystemBars(Window window, boolean lightStatusBar, int statusBarColor, boolean transparentNavigationBar, boolean lightNavigationBar, int backgroundColor) {
        // With transparentNavigationBar the navigation bar gets Color.TRANSPARENT; otherwise it
        // gets backgroundColor and so matches the window background. The status bar always gets
        // statusBarColor.
        applySystemBars(window, statusBarColor, transparentNavigationBar ? Color.TRANSPARENT : backgroundColor, lightStatusBar, lightNavigationBar, backgroundColor);
    }

    private static void setSystemBars(Window window, int statusBarColor, int navigationBarColor, boolean lightStatusBar, boolean lightNavigationBar) {
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        View decor = window.getDecorView();
        // The current flags are read and only the two light-bar bits are changed, so layout or
        // hide flags set elsewhere survive. Writing just the two bits would clear them.
        int flags = decor.getSystemUiVisibility();
        // A set bit asks for dark icons on a light bar, and a cleared bit gives light icons.
        // Example: flags 0 with lightStatusBar true becomes just the light status bar bit.
        flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        flags = lightNavigationBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
