/*
 * Stand-in for XXPermissions' ReadMediaImagesPermission (the library is served only by JitPack,
 * which this build cannot reach).
 */
package com.hjq.permissions.permission.dangerous;

import android.content.Context;

/**
 * READ_MEDIA_IMAGES (Android 13): reading shared images; before Android 13 reading external storage
 * gave it.
 */
public class ReadMediaImagesPermission extends StandardDangerousPermission {
    public ReadMediaImagesPermission() {
        super("android.permission.READ_MEDIA_IMAGES", "media_group", 33);
    }

    @Override
    protected boolean isGrantedBeforeAndroidVersion(Context context) {
        return isGranted(context, "android.permission.READ_EXTERNAL_STORAGE");
    }
}
