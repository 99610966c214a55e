/*
 * Hooks around a permission request. onRationale receives one Runnable that continues the request
 * and one that cancels it, while onDenied and onSettingsRedirect react to those outcomes.
 */
package app.permission3;

import android.app.Activity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/**
 * 拦截器
 */
public interface PermissionInterceptor {

    void onRationale(Activity activity, List<IPermission> permissions, Runnable callback, Runnable cancel);

    void onDenied(Activity activity, List<IPermission> permissions);

    void onSettingsRedirect(Activity activity, List<IPermission> permissions);
}
