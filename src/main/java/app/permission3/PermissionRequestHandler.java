package app.permission3;

import android.app.Activity;

import com.hjq.permissions.permission.base.IPermission;

import host.RequestHost;

import java.util.List;

/**
 * 权限请求处理
 */
public interface PermissionRequestHandler {

    /**
     * 回调结果
     */
    void notifyResult(Activity activity, boolean allGranted, List<IPermission> permissions, List<IPermission> grantedList, List<IPermission> deniedList, PermissionResultCallback callback);

    /**
     * 分发说明请求
     */
    void dispatchRationale(Activity activity, List<IPermission> permissions, RequestHost requester, PermissionInterceptor interceptor, PermissionResultCallback callback);

    /**
     * 分发请求
     */
    void dispatchRequest(Activity activity, List<IPermission> permissions, RequestHost requester, PermissionInterceptor interceptor, PermissionResultCallback callback);
}
