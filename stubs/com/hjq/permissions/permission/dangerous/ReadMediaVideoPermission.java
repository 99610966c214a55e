/*
 * Stand-in for XXPermissions' ReadMediaVideoPermission (the library is served only by JitPack,
 * which this build cannot reach).
 */
package com.hjq.permissions.permission.dangerous;

import android.content.Context;

/**
 * READ_MEDIA_VIDEO (Android 13): reading shared videos; before Android 13 reading external storage
 * gave it.
 */
public class ReadMediaVideoPermission extends StandardDangerousPermission {
    public ReadMediaVideoPermission() {
        super("android.permission.READ_MEDIA_VIDEO", "media_group", 33);
    }

    @Override
    protected boolean isGrantedBeforeAndroidVersion(Context context) {
        return isGranted(context, "android.permission.READ_EXTERNAL_STORAGE");
    }
}
