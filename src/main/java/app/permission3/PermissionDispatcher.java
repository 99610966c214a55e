/*
 * Static steps that request handlers delegate to. startRequest runs a new RequestFlow,
 * deliverResult passes the granted and denied lists to the callback, and delegateRequest moves
 * from the rationale step to the handler's own dispatchRequest.
 */
package app.permission3;

import android.app.Activity;

import com.hjq.permissions.permission.base.IPermission;

import host.RequestHost;
import request.RequestFlow;

import java.util.List;

/**
 * 权限请求分发
 */
public abstract class PermissionDispatcher {

    /**
     * 开始请求
     */
    public static void startRequest(PermissionRequestHandler handler, Activity activity, List<IPermission> permissions, RequestHost requester, PermissionInterceptor interceptor, PermissionResultCallback callback) {
        // Each request gets its own RequestFlow, built from the given handler, interceptor and
        // callback.
        new RequestFlow(activity, permissions, requester, handler, interceptor, callback).start();
    }

    /**
     * 回调结果
     */
    public static void deliverResult(PermissionRequestHandler handler, Activity activity, boolean allGranted, List<IPermission> permissions, List<IPermission> grantedList, List<IPermission> deniedList, PermissionResultCallback callback) {
        // A null callback means no one listens, so the result is dropped.
        if (callback == null) {
            return;
        }
        // Only the two lists reach the callback; the activity, the full list and allGranted are
        // not used here.
        callback.onResult(grantedList, deniedList);
    }

    /**
     * 委托请求
     */
    public static void delegateRequest(PermissionRequestHandler handler, Activity activity, List<IPermission> permissions, RequestHost requester, PermissionInterceptor interceptor, PermissionResultCallback callback) {
        // Calling back into the handler, not startRequest, lets a custom handler decide how the
        // request starts.
        handler.dispatchRequest(activity, permissions, requester, interceptor, callback);
    }
}
