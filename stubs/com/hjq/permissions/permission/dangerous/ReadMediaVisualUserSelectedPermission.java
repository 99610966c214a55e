/*
 * Stand-in for XXPermissions' ReadMediaVisualUserSelectedPermission (the library is served only by
 * JitPack, which this build cannot reach).
 */
package com.hjq.permissions.permission.dangerous;

import android.content.Context;
import android.os.Build;

/**
 * READ_MEDIA_VISUAL_USER_SELECTED (Android 14): reading the images and videos the user picked;
 * before Android 14 READ_MEDIA_IMAGES gave it (reading external storage before Android 13).
 */
public class ReadMediaVisualUserSelectedPermission extends StandardDangerousPermission {
    public ReadMediaVisualUserSelectedPermission() {
        super("android.permission.READ_MEDIA_VISUAL_USER_SELECTED", "media_group", 34);
    }

    @Override
    protected boolean isGrantedBeforeAndroidVersion(Context context) {
        return isGranted(context, Build.VERSION.SDK_INT >= 33
                ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE");
    }
}
