/*
 * Stand-in for XXPermissions' ManageExternalStoragePermission (the library is served only by
 * JitPack, which this build cannot reach). A special permission: granted in the system settings,
 * not by a runtime prompt.
 */
package com.hjq.permissions.permission.special;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.hjq.permissions.permission.base.IPermission;

/**
 * MANAGE_EXTERNAL_STORAGE (Android 11): access to all files of shared storage; before Android 11
 * reading and writing external storage gave it.
 */
public class ManageExternalStoragePermission implements IPermission {

    @Override
    public String getPermissionName() {
        return "android.permission.MANAGE_EXTERNAL_STORAGE";
    }

    @Override
    public boolean isGrantedPermission(Context context, boolean skipRequest) {
        if (Build.VERSION.SDK_INT >= 30) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
}
