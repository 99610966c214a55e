/*
 * Receives the requested permissions split into the ones granted and the ones denied.
 */
package app.permission3;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public interface PermissionResultCallback {
    void onResult(List<IPermission> grantedList, List<IPermission> deniedList);
}
