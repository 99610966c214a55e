/*
 * Identifies the vendor system from system properties read through PermissionUtils, or from the
 * maker and brand in Build. Each call reads them again.
 */
package util;

import android.os.Build;
import android.text.TextUtils;

import app.permission2.PermissionUtils;

/**
 * Tells which vendor system the device runs, from its system properties and maker.
 */
public class RomUtils {

    private static boolean hasProperty(String name) {
        // A property counts as present only when its value is non-empty; TextUtils.isEmpty also
        // treats null as absent.
        return !TextUtils.isEmpty(PermissionUtils.getSystemProperty(name));
    }

    private static boolean isMaker(String maker) {
        // The manufacturer or the brand may match, ignoring case, so a device whose brand differs
        // from its manufacturer is still recognised through either one.
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isMiui() {
        return hasProperty("ro.miui.ui.version.name");
    }

    public static boolean isEmui() {
        return hasProperty("ro.build.version.emui");
    }

    public static boolean isHuawei() {
        return isMaker("huawei") || isMaker("honor");
    }

    public static boolean isColorOs() {
        return hasProperty("ro.build.version.opporom");
    }

    public static boolean isOppo() {
        return isMaker("oppo");
    }

    public static boolean isVivo() {
        return isMaker("vivo") || hasProperty("ro.vivo.os.version");
    }

    /**
     * None of the vendor systems above.
     */
    public static boolean isAosp() {
        // True only when every check fails, so any single vendor property or maker name rules it
        // out.
        return !isMiui() && !isEmui() && !isHuawei() && !isColorOs() && !isOppo() && !isVivo();
    }
}
