/*
 * A PermissionTask that requestSpecialPermissions hands to a RequestHost. onStart and onStop
 * delegate to PermissionTaskDefaults. execute re-reads the grant state of each permission and
 * reports it to the callback.
 */
package app.permission3;

import android.app.Activity;

import com.hjq.permissions.permission.base.IPermission;

import request.PermissionTask;
import request.PermissionTaskDefaults;

import java.util.List;

/**
 * 权限请求任务
 */
public final class PermissionRequestRunnable implements PermissionTask {

    public final Activity activity;
    public final List<IPermission> permissions;
    public final PermissionResultCallback callback;

    public PermissionRequestRunnable(Activity activity, List<IPermission> permissions, PermissionResultCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        PermissionTaskDefaults.onStart(this);
    }

    @Override
    public final void execute() {
        // Final, so the task always ends by reporting the current state rather than by making a
        // new request.
        PermissionRequest.requestPermissions(activity, permissions, callback);
    }

    @Override
    public void onStop() {
        PermissionTaskDefaults.onStop(this);
    }
}
