/*
 * Overrides the background, notification and shortcut checks using ROM feature switches and a
 * launcher shortcut setting read from secure settings. The background status is a bit set: 1 when
 * overlays are allowed, 3 when they are not, plus 4 on a restricted ROM, and only a plain 1 defers
 * to the base check. The shortcut status starts at 2 when the ROM has a shortcut switch and is
 * restricted. A row naming this package then sets it to 0 (allowed) or 1 (denied).
 */
package app.permission2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import util.CursorUtils;
import util.DebugConfig;
import util.FlagUtils;
import util.RomFeatures;

public class OppoPermissionAdapter extends PermissionAdapter {
    @Override
    protected PermissionState getBackgroundStatus(Context context) {
        int status = 0;
        if (!Settings.canDrawOverlays(context)) {
            // 0 | 3 is simply 3, meaning bit 1 plus the overlay bit 2.
            status = 0 | 3;
        } else {
            status |= 1;
        }
        if (!RomFeatures.isUnrestricted()) {
            status |= 4;
        }
        // Level 1 only when a direct request is possible and the overlay bit is set, otherwise 2;
        // example: status 7 on a ROM allowing direct requests gives 1.
        int status2 = (RomFeatures.canRequestDirectly() && FlagUtils.hasFlag(status, 2)) ? 1 : 2;
        return status == 1 ? super.getBackgroundStatus(context) : PermissionState.ofDeniedWith(status2, PermissionAdapter.describeFlags(context, status), 4, status);
    }

    @Override
    protected PermissionState getUsageStatus(Context context) {
        // Without the notification switch feature, the notification check is reported as granted
        // without asking the system.
        return !RomFeatures.hasNotificationSwitch() ? PermissionState.ofGranted(32) : super.getUsageStatus(context);
    }

    @Override
    protected PermissionState getShortcutStatus(Context context) {
        int status = (RomFeatures.hasShortcutSwitch() && !RomFeatures.isUnrestricted()) ? 2 : 0;
        if (!RomFeatures.isUnrestricted()) {
            Cursor cursor = null;
            try {
                Uri parse = Uri.parse("content://settings/secure/launcher_shortcut_permission_settings");
                String packageName = context.getApplicationContext().getPackageName();
                cursor = context.getContentResolver().query(parse, null, null, null, null);
                // A value lists "<package>, 1" when shortcuts are allowed and "<package>, 0" when denied
                while (true) {
                    // If the query returns null, this call throws; the exception is logged and
                    // status keeps its starting value.
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    String string = cursor.getString(cursor.getColumnIndex("value"));
                    if (TextUtils.isEmpty(string)) {
                        continue;
                    }
                    // The first row naming this package ends the scan, and ", 1" is tested before
                    // ", 0".
                    if (string.contains(packageName + ", 1")) {
                        status = 0;
                        break;
                    } else if (string.contains(packageName + ", 0")) {
                        status = 1;
                        break;
                    }
                }
            } catch (Exception e) {
                DebugConfig.logError("OppoAdapter", e);
            } finally {
                CursorUtils.close(cursor);
            }
        }
        // An unrestricted ROM skips the lookup, so status stays 0 and the base result is used.
        return status != 0 ? PermissionState.ofDenied(status, PermissionAdapter.describeFlags(context, 16), 16) : super.getShortcutStatus(context);
    }
}
