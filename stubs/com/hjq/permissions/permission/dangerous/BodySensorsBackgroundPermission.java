/*
 * Stand-in for XXPermissions' BodySensorsBackgroundPermission (the library is served only by
 * JitPack, which this build cannot reach).
 */
package com.hjq.permissions.permission.dangerous;

import android.content.Context;

/**
 * BODY_SENSORS_BACKGROUND (Android 13): body sensors from the background; before Android 13
 * BODY_SENSORS gave it.
 */
public class BodySensorsBackgroundPermission extends StandardDangerousPermission {
    public BodySensorsBackgroundPermission() {
        super("android.permission.BODY_SENSORS_BACKGROUND", "sensors_group", 33);
    }

    @Override
    protected boolean isGrantedBeforeAndroidVersion(Context context) {
        return isGranted(context, "android.permission.BODY_SENSORS");
    }
}
