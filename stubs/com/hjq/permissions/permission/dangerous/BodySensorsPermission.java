/*
 * Stand-in for XXPermissions' BodySensorsPermission (the library is served only by JitPack, which
 * this build cannot reach).
 */
package com.hjq.permissions.permission.dangerous;

/**
 * BODY_SENSORS: the heart rate and other body sensors.
 */
public class BodySensorsPermission extends StandardDangerousPermission {
    public BodySensorsPermission() {
        super("android.permission.BODY_SENSORS", "sensors_group", 20);
    }
}
