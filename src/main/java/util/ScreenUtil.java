/*
 * Reads three sources. The resources' display metrics give the app's area, the default display's
 * real metrics give the full display, and the configuration gives the window width and
 * orientation. hasNavigationBar reads any gap between the first two as a navigation bar. All
 * results follow the current orientation, so width and height swap on rotation.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Sizes and orientation of the screen and of the app's window.
 */
public class ScreenUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        // This is the app's area in pixels as the resources report it, which can leave out system
        // bar space; getDisplayWidth gives the whole display.
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * The screen height, less the status bar unless withStatusBar.
     */
    public static int getScreenHeight(Context context, boolean withStatusBar) {
        int height = getScreenHeight(context);
        if (!withStatusBar) {
            // The height comes from the system's own dimension resource. getIdentifier returns 0
            // when that resource is missing, and then nothing is subtracted.
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                height -= context.getResources().getDimensionPixelSize(id);
            }
        }
        return height;
    }

    /**
     * The whole display, system bars included.
     */
    private static DisplayMetrics getRealMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the areas taken by system decorations.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getDisplayWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * The width the app's window has (smaller than the screen in split-screen mode).
     */
    public static int getWindowWidth(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // screenWidthDp is in density-independent pixels, and adding 0.5 before truncating rounds
        // to the nearest pixel. Example: 411dp at density 2.625 is 1078.875, which gives 1079.
        return (int) (configuration.screenWidthDp * getDisplayMetrics(context).density + 0.5f);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * A window at least 600dp wide (tablets, and phones in landscape).
     */
    public static boolean isWideScreen(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }

    public static boolean isFullScreen(Activity activity) {
        // Only the window's FLAG_FULLSCREEN bit is read; bars hidden through system-UI flags are
        // not seen here.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * True when the display is larger than the app's area, i.e. a navigation bar takes the rest.
     */
    public static boolean hasNavigationBar(Context context) {
        DisplayMetrics real = getRealMetrics(context);
        DisplayMetrics app = getDisplayMetrics(context);
        // Either dimension counts, because the bar runs along the bottom in portrait but may sit
        // at the side in landscape.
        return real.heightPixels > app.heightPixels || real.widthPixels > app.widthPixels;
    }

    public static int percentWidth(Context context, float percent) {
        // percent is a fraction: 0.5 gives half the width, truncated.
        return (int) (getScreenWidth(context) * percent);
    }

    /**
     * A share of the screen width; in a multi-column (wide) layout the share is taken of the
     * screen's shorter side, so a card does not stretch across a landscape screen.
     */
    public static int adaptivePercentWidth(Context context, boolean multiColumn, float percent) {
        int base = getScreenWidth(context);
        if (multiColumn) {
            // Example: a 2400×1080 landscape screen at 0.5 gives 540 instead of 1200. In portrait
            // the width is already the shorter side, so nothing changes.
            base = Math.min(base, getScreenHeight(context));
        }
        return (int) (base * percent);
    }
}
