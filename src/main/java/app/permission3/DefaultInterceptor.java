/*
 * The fallback interceptor that createInterceptor returns when no interceptor class is set. It
 * shows no rationale and continues the request at once.
 */
package app.permission3;

import android.app.Activity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/**
 * 默认拦截器
 */
final class DefaultInterceptor implements PermissionInterceptor {

    @Override
    public void onRationale(Activity activity, List<IPermission> permissions, Runnable callback, Runnable cancel) {
        // The cancel Runnable is never run, so the request always proceeds.
        callback.run();
    }

    @Override
    public void onDenied(Activity activity, List<IPermission> permissions) {
    }

    @Override
    public void onSettingsRedirect(Activity activity, List permissions) {
    }
}
