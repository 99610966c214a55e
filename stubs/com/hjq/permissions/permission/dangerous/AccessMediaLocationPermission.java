/*
 * Stand-in for XXPermissions' AccessMediaLocationPermission (the library is served only by JitPack,
 * which this build cannot reach).
 */
package com.hjq.permissions.permission.dangerous;

import android.content.Context;

/**
 * ACCESS_MEDIA_LOCATION (Android 10): reading the location stored in photos; before Android 10
 * reading external storage gave it.
 */
public class AccessMediaLocationPermission extends StandardDangerousPermission {
    public AccessMediaLocationPermission() {
        super("android.permission.ACCESS_MEDIA_LOCATION", "storage_group", 29);
    }

    @Override
    protected boolean isGrantedBeforeAndroidVersion(Context context) {
        return isGranted(context, "android.permission.READ_EXTERNAL_STORAGE");
    }
}
