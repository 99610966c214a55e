/*
 * Opens a screen where the user can grant the overlay permission, and caches whether it is
 * granted. requestOverlayPermission uses the platform overlay-permission action when VersionUtil
 * allows it. Otherwise it picks a vendor-specific settings activity by checking the manufacturer
 * string or system properties read through getprop. Every launch goes through startIntentSafely,
 * so each path reports success as a boolean instead of throwing. showPermissionDialog ties these
 * together and records userGranted when a screen was opened.
 */
package app.floating;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.activity.VideoPlayActivity;

import app.gallery.dialog.AlbumOperationUtil;
import app.resources2.ResourceIds3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import util.IoUtil;
import util.ToastUtils;
import util.VersionUtil;

/**
 * Holds only static members; the abstract modifier keeps it from being instantiated.
 */
public abstract class OverlayPermission {
    /**
     * Only a true result is cached, so a denied permission is queried again on each call.
     */
    private static boolean cachedGranted;
    /**
     * Records only that a settings screen was opened from the dialog, not that the permission was
     * actually granted.
     */
    private static boolean userGranted;

    private static double getEmuiVersion() {
        try {
            String s = getSystemProperty("ro.build.version.emui");
            // Keeps the text after the first underscore; for example, a value ending in _3.1
            // yields 3.1. Without an underscore, indexOf gives -1 and the whole string is parsed.
            // A missing (null) or unparseable value returns 4.0.
            return Double.parseDouble(s.substring(s.indexOf("_") + 1));
        } catch (Exception e) {
            e.printStackTrace();
            return 4.0;
        }
    }

    private static int getMiuiVersion() {
        String s = getSystemProperty("ro.miui.ui.version.name");
        if (s != null) {
            try {
                // Drops the first character; for example, a value such as V8 yields 8. A missing
                // or unparseable value gives -1.
                return Integer.parseInt(s.substring(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    // Reads a system property through the getprop command
    private static String getSystemProperty(String str) {
        BufferedReader bufferedReader = null;
        try {
            // Only the first line of output is returned, and null when the command cannot run. The
            // reader is closed in finally whatever the outcome.
            bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop " + str).getInputStream()), 1024);
            return bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtil.closeQuietly(bufferedReader);
        }
    }

    private static boolean openOverlaySettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        return startIntentSafely(context, intent);
    }

    private static boolean openHuaweiPermission(Context context) {
        try {
            Intent intent = new Intent();
            // An exact double comparison: only a parsed value of 3.1 selects the first component,
            // while the 4.0 fallback selects the second.
            if (getEmuiVersion() == 3.1d) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
            } else {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity"));
            }
            return startIntentSafely(context, intent);
        } catch (SecurityException e) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
            return startIntentSafely(context, intent);
        } catch (ActivityNotFoundException e3) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.Android.settings", "com.android.settings.permission.TabItem"));
            return startIntentSafely(context, intent);
        }
    }

    private static boolean openMeizuSecurity(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        return startIntentSafely(context, intent);
    }

    private static boolean openMiuiPermission(Context context) {
        int miuiVersion = getMiuiVersion();
        // Only versions 5 to 8 map to a screen; any other version, including -1 for a missing
        // property, returns false.
        if (miuiVersion == 5) {
            return openAppDetails(context);
        }
        if (miuiVersion == 6) {
            return openMiuiPermEditorV6(context);
        }
        if (miuiVersion == 7) {
            return openMiuiPermEditorV7(context);
        }
        if (miuiVersion != 8) {
            return false;
        }
        return openMiuiPermEditorV8(context);
    }

    private static boolean openAppDetails(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return startIntentSafely(context, intent);
    }

    private static boolean openMiuiPermEditorV6(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startIntentSafely(context, intent);
    }

    private static boolean openMiuiPermEditorV7(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startIntentSafely(context, intent);
    }

    /**
     * The V6 and V7 helpers build the same intent; V8 differs only in the activity class.
     */
    private static boolean openMiuiPermEditorV8(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startIntentSafely(context, intent);
    }

    private static boolean openColorOsFloatWindow(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        return startIntentSafely(context, intent);
    }

    public static boolean requestOverlayPermission(Context context) {
        // The checks run in this fixed order and the first match decides, so a device matching two
        // checks gets the earlier one's screen.
        if (VersionUtil.hasOverlayPermissionAction()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            return startIntentSafely(context, intent);
        } else if (isHuaweiRom()) {
            return openHuaweiPermission(context);
        } else {
            if (isMiuiRom()) {
                return openMiuiPermission(context);
            }
            if (isQikuRom()) {
                return openOverlaySettings(context);
            }
            if (isFlymeRom()) {
                return openMeizuSecurity(context);
            }
            // When no check matches, the result is false and nothing is launched.
            return isOppoRom() && openColorOsFloatWindow(context);
        }
    }

    private static boolean isQikuRom() {
        // A case-sensitive substring match on the manufacturer string, as in isHuaweiRom.
        return Build.MANUFACTURER.contains("QiKU");
    }

    public static boolean canDrawOverlays(Context context) {
        if (cachedGranted) {
            return true;
        }
        // Once true, the static cache answers every later call in the process without querying
        // settings.
        cachedGranted = Settings.canDrawOverlays(context);
        return cachedGranted;
    }

    public static boolean isHuaweiRom() {
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    private static boolean isFlymeRom() {
        String systemProperty = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(systemProperty)) {
            return false;
        }
        // The lower-case check also matches mixed-case display ids.
        return systemProperty.contains("flyme") || systemProperty.toLowerCase().contains("flyme");
    }

    private static boolean isMiuiRom() {
        // A ROM is detected by a non-empty property value; a getprop failure gives null, which
        // also reads as not detected.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    private static boolean isOppoRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"));
    }

    public static boolean getUserGranted() {
        return userGranted;
    }

    public static void setUserGranted(boolean z) {
        userGranted = z;
    }

    public static void showPermissionDialog(BActivity activity) {
        AlbumOperationUtil.showOverlayPermissionDialog(activity, v -> {
            // userGranted is set when a settings screen was launched; otherwise a failure toast is
            // shown.
            if (requestOverlayPermission(activity)) {
                setUserGranted(true);
            } else {
                ToastUtils.show(activity, ResourceIds3.overlayPermissionFailed);
            }
        });
    }

    /**
     * NEW_TASK is required because the context may be the application context rather than an
     * activity; the player starts settings for a result, which NEW_TASK would cancel at once. Any
     * exception from the launch, such as a missing or protected activity, becomes false.
     */
    private static boolean startIntentSafely(Context context, Intent intent) {
        try {
            if (context instanceof VideoPlayActivity) {
                ((VideoPlayActivity) context).startActivityForResult(intent, 10119);
            } else {
                // setFlags replaces any flags already on the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
