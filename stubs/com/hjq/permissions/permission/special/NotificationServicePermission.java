/*
 * Stand-in for XXPermissions' NotificationServicePermission (the library is served only by
 * JitPack, which this build cannot reach). A special permission: the app's notifications being
 * switched on in the system settings.
 */
package com.hjq.permissions.permission.special;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.hjq.permissions.permission.base.IPermission;

/**
 * Whether the app may show notifications ("android.permission.NOTIFICATION_SERVICE" is the
 * library's name for this switch).
 */
public class NotificationServicePermission implements IPermission {

    @Override
    public String getPermissionName() {
        return "android.permission.NOTIFICATION_SERVICE";
    }

    @Override
    public boolean isGrantedPermission(Context context, boolean skipRequest) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
