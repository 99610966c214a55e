/*
 * Stand-in for XXPermissions' IPermission (com.github.getActivity:XXPermissions, served only by
 * JitPack, which this build cannot reach), with only the members the app calls. Requests are made
 * by the app's own request hosts with getPermissionName(); the check below uses the platform's
 * runtime-permission API.
 */
package com.hjq.permissions.permission.base;

import android.content.Context;

/**
 * One permission the app can ask for.
 */
public interface IPermission {

    /**
     * The platform name, e.g. "android.permission.READ_MEDIA_IMAGES".
     */
    String getPermissionName();

    /**
     * Whether the permission is granted now. skipRequest is part of the library's signature; this
     * stand-in checks the same way either way.
     */
    boolean isGrantedPermission(Context context, boolean skipRequest);
}
