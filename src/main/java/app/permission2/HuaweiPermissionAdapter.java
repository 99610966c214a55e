/*
 * Asks the vendor permission manager, reached by reflection, whether the launcher's
 * install-shortcut broadcast may be sent for this app. A refusal yields a denied state with status
 * 1 for flag 16, while a grant or any reflection failure falls back to the base shortcut result.
 */
package app.permission2;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;

public class HuaweiPermissionAdapter extends PermissionAdapter {
    @Override
    protected PermissionState getShortcutStatus(Context context) {
        boolean denied = false;
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        try {
            Class<?> permissionClass = Class.forName("com.huawei.hsm.permission.PermissionManager");
            Method method = permissionClass.getDeclaredMethod("canSendBroadcast", Context.class, Intent.class);
            denied = !((boolean) method.invoke(permissionClass, context, intent));
        } catch (Exception e) {
        }
        return denied ? PermissionState.ofDenied(1, PermissionAdapter.describeFlags(context, 16), 16) : super.getShortcutStatus(context);
    }
}
