/*
 * Stand-in for XXPermissions' ReadMediaAudioPermission (the library is served only by JitPack,
 * which this build cannot reach).
 */
package com.hjq.permissions.permission.dangerous;

import android.content.Context;

/**
 * READ_MEDIA_AUDIO (Android 13): reading shared audio files; before Android 13 reading external
 * storage gave it.
 */
public class ReadMediaAudioPermission extends StandardDangerousPermission {
    public ReadMediaAudioPermission() {
        super("android.permission.READ_MEDIA_AUDIO", "audio_group", 33);
    }

    @Override
    protected boolean isGrantedBeforeAndroidVersion(Context context) {
        return isGranted(context, "android.permission.READ_EXTERNAL_STORAGE");
    }
}
