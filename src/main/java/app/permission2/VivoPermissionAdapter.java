/*
 * Overrides the background, notification and shortcut checks with data from vendor permission and
 * launcher providers. The background check asks the permission provider about this package when
 * the system is older than Android 9 or overlays are allowed, and otherwise reports the overlay
 * bit as missing. The shortcut check finds the launcher favourite titled with this app's label and
 * maps its shortcutPermission value to a status.
 */
package app.permission2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import util.CursorUtils;
import util.DebugConfig;
import util.FlagUtils;
import util.RomFeatures;

public class VivoPermissionAdapter extends PermissionAdapter {
    /**
     * Gives null when no package info comes back and an empty string when the package is not
     * found; either becomes the title searched for.
     */
    private String getAppLabel(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            if (packageInfo == null) {
                return null;
            }
            return packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    protected PermissionState getBackgroundStatus(Context context) {
        int status = 0;
        // Before Android 9 the overlay check is skipped and the provider is always asked.
        if (Build.VERSION.SDK_INT < 28 || Settings.canDrawOverlays(context)) {
            Uri parse = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(parse, new String[]{"currentstate"}, "pkgname = ?", new String[]{context.getPackageName()}, null, null);
                // A nonzero currentstate gives 12, while zero, no row or a failed query gives 4.
                if (cursor.moveToFirst() && cursor.getInt(0) != 0) {
                    status = 12;
                } else {
                    status = 4;
                }
            } catch (Exception e) {
                DebugConfig.logError("VivoAdapter", e);
                status = 4;
            } finally {
                CursorUtils.close(cursor);
            }
        } else {
            // 6 is the base bit 4 plus the overlay bit 2.
            status = 6;
        }
        // Every outcome, including a plain 4, goes through ofDeniedWith with flag 16 and the
        // computed bits as flags; the level is 1 only when a direct request is possible and bit 2
        // is set.
        return PermissionState.ofDeniedWith(RomFeatures.canRequestDirectly() && FlagUtils.hasFlag(status, 2) ? 1 : 2, PermissionAdapter.describeFlags(context, status), 16, status);
    }

    @Override
    protected PermissionState getUsageStatus(Context context) {
        // Without the notification switch feature, the notification check is reported as granted
        // without asking the system.
        return !RomFeatures.hasNotificationSwitch() ? PermissionState.ofGranted(32) : super.getUsageStatus(context);
    }

    @Override
    protected PermissionState getShortcutStatus(Context context) {
        // Starts at 2, so a missing row or a failed query is reported as denied with status 2.
        int status = 2;
        Cursor query = null;
        try {
            query = context.getContentResolver().query(Uri.parse("content://com.bbk.launcher2.settings/favorites"), null, "title = ?", new String[]{getAppLabel(context)}, null);
            if (query != null && query.moveToFirst()) {
                int i2 = query.getInt(query.getColumnIndexOrThrow("shortcutPermission"));
                // Values 1 and 17 give status 1, 16 gives 0 (granted), and any other value keeps
                // 2.
                if (!(i2 == 1 || i2 == 17)) {
                    if (i2 == 16) {
                        status = 0;
                    }
                } else {
                    status = 1;
                }
            }
        } catch (Exception e) {
            DebugConfig.logError("VivoAdapter", e);
        } finally {
            CursorUtils.close(query);
        }
        // Only status 0 defers to the base shortcut check, which reports granted.
        return status != 0 ? PermissionState.ofDenied(status, PermissionAdapter.describeFlags(context, 16), 16) : super.getShortcutStatus(context);
    }
}
