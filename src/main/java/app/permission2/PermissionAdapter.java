/*
 * Base for ROM-specific permission checks. forDevice picks one subclass by ROM. getStatus routes
 * flag 2 to the overlay check, flags 4, 8, 16 and 32 to overridable checks, and any other value to
 * a granted state. isAllowed opens the settings screen that matches a state's flags. Every check
 * returns a PermissionState whose status is 0 when granted and whose label comes from
 * describeFlags.
 */
package app.permission2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import app.resources2.ResourceIds3;

import util.DebugConfig;
import util.FlagUtils;
import util.RomUtils;

public abstract class PermissionAdapter {
    /**
     * The first matching ROM test wins, so a device that passes several tests gets the earliest
     * adapter in this chain.
     */
    public static PermissionAdapter forDevice() {
        if (RomUtils.isMiui()) {
            return new MiuiPermissionAdapter();
        } else if (RomUtils.isHuawei()) {
            return new HuaweiPermissionAdapter();
        } else if (RomUtils.isOppo()) {
            return new OppoPermissionAdapter();
        } else if (RomUtils.isColorOs()) {
            return new ColorOsPermissionAdapter();
        } else if (RomUtils.isAosp()) {
            return new AospPermissionAdapter();
        } else if (RomUtils.isVivo()) {
            return new VivoPermissionAdapter();
        } else if (RomUtils.isEmui()) {
            return new EmuiPermissionAdapter();
        } else {
            return new DefaultPermissionAdapter();
        }
    }

    /**
     * Only bit 16 adds text, the shortcut tip; bits 4, 8 and 32 add a space only after existing
     * text, so 48 gives the tip plus a trailing space and 2 or 4 alone gives an empty string.
     */
    public static String describeFlags(Context context, int i2) {
        StringBuilder sb = new StringBuilder();
        FlagUtils.hasFlag(i2, 2);
        if (FlagUtils.hasFlag(i2, 4) && sb.length() > 0) {
            sb.append(" ");
        }
        if (FlagUtils.hasFlag(i2, 8) && sb.length() > 0) {
            sb.append(" ");
        }
        if (FlagUtils.hasFlag(i2, 16)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(context.getString(ResourceIds3.shortcutPermissionTip));
        }
        if (FlagUtils.hasFlag(i2, 32) && sb.length() > 0) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Tries the overlay screen for this package first and falls back to the adapter's general
     * settings screen only if that cannot start.
     */
    private boolean checkOverlayPermission(Context context) {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        if (PermissionUtils.startActivitySafely(context, intent)) {
            return true;
        }
        return canOpenSettings(context);
    }

    private boolean checkNotificationPermission(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // From Android 8 the package also goes in the platform extra, while the app_package
            // and app_uid extras are added on every version.
            if (Build.VERSION.SDK_INT >= 26) {
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            }
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            // A screen that fails to start falls back to the adapter's general settings screen, as
            // does an exception while building the intent.
            return PermissionUtils.startActivitySafely(context, intent) || canOpenSettings(context);
        } catch (Exception e2) {
            DebugConfig.logError("BasePermissionAdapter", e2);
            return canOpenSettings(context);
        }
    }

    protected PermissionState getDefaultStatus(Context context) {
        return PermissionState.ofGranted(8);
    }

    protected final PermissionState getOverlayStatus(Context context) {
        if (Settings.canDrawOverlays(context)) {
            return PermissionState.ofGranted(2);
        }
        return PermissionState.ofDenied(1, describeFlags(context, 2), 2);
    }

    protected PermissionState getBackgroundStatus(Context context) {
        // From Android 10, missing overlay permission gives a denied state with flag 4 and flags
        // 2, so isAllowed opens the overlay screen for it.
        if (Build.VERSION.SDK_INT >= 29 && !Settings.canDrawOverlays(context)) {
            return PermissionState.ofDeniedWith(1, describeFlags(context, 2), 4, 2);
        }
        return PermissionState.ofGranted(4);
    }

    protected PermissionState getUsageStatus(Context context) {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return PermissionState.ofGranted(32);
        }
        return PermissionState.ofDenied(1, describeFlags(context, 32), 32);
    }

    /**
     * The checks run on each call and no result is cached, so every call reflects the current
     * system state.
     */
    public final PermissionState getStatus(Context context, int i2) {
        if (i2 == 2) {
            return getOverlayStatus(context);
        } else if (i2 == 4) {
            return getBackgroundStatus(context);
        } else if (i2 == 8) {
            return getDefaultStatus(context);
        } else if (i2 == 16) {
            return getShortcutStatus(context);
        } else if (i2 == 32) {
            return getUsageStatus(context);
        } else {
            return PermissionState.ofGranted(i2);
        }
    }

    protected PermissionState getShortcutStatus(Context context) {
        return PermissionState.ofGranted(16);
    }

    protected boolean canOpenSettings(Context context) {
        return PermissionUtils.openAppSettings(context);
    }

    public boolean isAllowed(Context context, PermissionState permissionState) {
        if (FlagUtils.hasFlag(permissionState.getFlags(), 2)) {
            return checkOverlayPermission(context);
        }
        // Overlay bit 2 is checked before this, and only an exact flags value of 32 opens
        // notification settings; anything else opens general settings.
        if (permissionState.getFlags() == 32) {
            return checkNotificationPermission(context);
        }
        return canOpenSettings(context);
    }
}
