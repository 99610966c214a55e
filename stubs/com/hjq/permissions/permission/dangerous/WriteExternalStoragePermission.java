/*
 * Stand-in for XXPermissions' WriteExternalStoragePermission (the library is served only by
 * JitPack, which this build cannot reach).
 */
package com.hjq.permissions.permission.dangerous;

/**
 * WRITE_EXTERNAL_STORAGE: writing shared storage.
 */
public class WriteExternalStoragePermission extends StandardDangerousPermission {
    public WriteExternalStoragePermission() {
        super("android.permission.WRITE_EXTERNAL_STORAGE", "storage_group", 16);
    }
}
