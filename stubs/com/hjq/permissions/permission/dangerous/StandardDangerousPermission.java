/*
 * Stand-in for XXPermissions' StandardDangerousPermission (the library is served only by JitPack,
 * which this build cannot reach): a runtime permission checked with
 * ContextCompat.checkSelfPermission.
 */
package com.hjq.permissions.permission.dangerous;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.hjq.permissions.permission.base.IPermission;

/**
 * A runtime ("dangerous") permission that exists from Android version fromAndroidVersion on; on
 * older versions the permission does not exist and counts as granted, unless a subclass checks the
 * older permission that covered it there.
 */
public class StandardDangerousPermission implements IPermission {
    private final String permissionName;
    private final String permissionGroup;
    private final int fromAndroidVersion;

    public StandardDangerousPermission(String permissionName, String permissionGroup, int fromAndroidVersion) {
        this.permissionName = permissionName;
        this.permissionGroup = permissionGroup;
        this.fromAndroidVersion = fromAndroidVersion;
    }

    @Override
    public String getPermissionName() {
        return permissionName;
    }

    @Override
    public boolean isGrantedPermission(Context context, boolean skipRequest) {
        if (Build.VERSION.SDK_INT < fromAndroidVersion) {
            return isGrantedBeforeAndroidVersion(context);
        }
        return isGranted(context, permissionName);
    }

    /**
     * The check on Android versions before the permission existed.
     */
    protected boolean isGrantedBeforeAndroidVersion(Context context) {
        return true;
    }

    protected static boolean isGranted(Context context, String permissionName) {
        return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String toString() {
        return permissionName + " (" + permissionGroup + ")";
    }
}
