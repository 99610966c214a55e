/*
 * The fallback handler that createRequestHandler returns. It forwards each step to
 * PermissionDispatcher and passes itself along, so the dispatcher can call back into it. The call
 * chain is dispatchRationale, then delegateRequest, then this handler's dispatchRequest, then
 * startRequest and finally RequestFlow.start.
 */
package app.permission3;

import android.app.Activity;

import com.hjq.permissions.permission.base.IPermission;

import host.RequestHost;

import java.util.List;

final class DefaultRequestHandler implements PermissionRequestHandler {

    @Override
    public void notifyResult(Activity activity, boolean allGranted, List<IPermission> permissions, List<IPermission> grantedList, List<IPermission> deniedList, PermissionResultCallback callback) {
        PermissionDispatcher.deliverResult(this, activity, allGranted, permissions, grantedList, deniedList, callback);
    }

    @Override
    public void dispatchRationale(Activity activity, List<IPermission> permissions, RequestHost requester, PermissionInterceptor interceptor, PermissionResultCallback callback) {
        // No rationale is shown here; the dispatcher sends the request straight back to
        // dispatchRequest.
        PermissionDispatcher.delegateRequest(this, activity, permissions, requester, interceptor, callback);
    }

    @Override
    public void dispatchRequest(Activity activity, List<IPermission> permissions, RequestHost requester, PermissionInterceptor interceptor, PermissionResultCallback callback) {
        PermissionDispatcher.startRequest(this, activity, permissions, requester, interceptor, callback);
    }
}
