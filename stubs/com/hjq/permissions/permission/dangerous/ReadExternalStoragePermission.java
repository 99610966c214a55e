/*
 * Stand-in for XXPermissions' ReadExternalStoragePermission (the library is served only by JitPack,
 * which this build cannot reach).
 */
package com.hjq.permissions.permission.dangerous;

/**
 * READ_EXTERNAL_STORAGE: reading shared storage.
 */
public class ReadExternalStoragePermission extends StandardDangerousPermission {
    public ReadExternalStoragePermission() {
        super("android.permission.READ_EXTERNAL_STORAGE", "storage_group", 16);
    }
}
