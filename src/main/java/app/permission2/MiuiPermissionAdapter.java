/*
 * Replaces the background-start and shortcut checks with MIUI app-op results, and opens the MIUI
 * permission editor wherever the base class would open app settings. The background status starts
 * at 4. A refused app op makes it 12, and on Android 10 and later a missing overlay permission
 * adds bit 2. Only a plain 4 defers to the base check.
 */
package app.permission2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import util.FlagUtils;
import util.ObjectUtil;
import util.RomFeatures;

public class MiuiPermissionAdapter extends PermissionAdapter {
    private int getMiuiVersion() {
        String systemProperty = PermissionUtils.getSystemProperty("ro.miui.ui.version.name");
        // A value such as "V12" loses its first character and parses to 12; missing, one-character
        // or unparsable values give -1.
        if (systemProperty == null || systemProperty.length() <= 1) {
            return -1;
        }
        return ObjectUtil.parseInt(systemProperty.substring(1), -1);
    }

    @Override
    protected PermissionState getBackgroundStatus(Context context) {
        int status;
        if (!AppOpsHelper.isBackgroundStartAllowed(context)) {
            status = 12;
        } else {
            status = 4;
        }
        if (Build.VERSION.SDK_INT >= 29 && !Settings.canDrawOverlays(context)) {
            status |= 2;
        }
        // Example: op allowed but no overlay permission on Android 10 gives 6, a denied state
        // whose level is 1 only when the ROM allows a direct request, and 2 otherwise.
        return status == 4 ? super.getBackgroundStatus(context) : PermissionState.ofDeniedWith(RomFeatures.canRequestDirectly() && FlagUtils.hasFlag(status, 2) ? 1 : 2, PermissionAdapter.describeFlags(context, status), 4, status);
    }

    @Override
    protected PermissionState getShortcutStatus(Context context) {
        int status = AppOpsHelper.isInstallShortcutAllowed(context) ? 1 : 0;
        // status is 0 on the denied branch, so status ^ 1 always passes 1.
        return status == 0 ? PermissionState.ofDenied(status ^ 1, PermissionAdapter.describeFlags(context, 16), 16) : super.getShortcutStatus(context);
    }

    @Override
    public boolean canOpenSettings(Context context) {
        // Every settings request from the base class goes to the MIUI editor instead of the
        // generic app details screen.
        return openPermissionEditor(context);
    }

    public boolean openPermissionEditor(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        int miuiVersion = getMiuiVersion();
        // Versions 6 to 9 pin a specific editor activity; any other version relies on the intent
        // action alone.
        if (miuiVersion == 6 || miuiVersion == 7) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        } else if (miuiVersion == 8 || miuiVersion == 9) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        }
        return PermissionUtils.startActivitySafely(context, intent);
    }
}
