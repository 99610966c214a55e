/*
 * Checks whether a package is installed by asking the package manager for its info, and builds a
 * store address for a package and opens it through MarketUtils.
 */
package helper;

import android.content.Context;
import android.content.pm.PackageManager;

import util.MarketUtils;

/**
 * Asks about other apps: whether one is installed, and opens its store page.
 */
public class PackageUtil {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for basic info only; a NameNotFoundException means the package is not
            // found and becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    /**
     * The store address of an app, which opens it to be installed.
     */
    public static String getLaunchIntentUri(String packageName) {
        // The package name is appended as given, without encoding.
        return "market://details?id=" + packageName;
    }

    /**
     * Opens the address; false when nothing can open it.
     */
    public static boolean canOpen(Context context, String uri) {
        return MarketUtils.open(context, uri);
    }
}
