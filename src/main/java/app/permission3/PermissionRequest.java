/*
 * The builder-style entry point for permission requests. create(context), then addPermission or
 * addPermissions and an optional setRequestHandler, then start(callback). start fills in a missing
 * handler and interceptor, copies the state and runs debug checks in debug mode. It reports at
 * once when every permission is already granted; otherwise it picks a RequestHost and hands
 * everything to the handler. Static helpers check grant state and request special permissions.
 */
package app.permission3;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.permission.base.IPermission;

import app.permission.PermissionCategory;
import appinfo.AppInfoLoader;
import host.PlatformRequestHost;
import host.RequestHost;
import host.SupportRequestHost;
import starter.PageStarter;
import support.DebugChecker;
import support.GrantUtils;
import support.PageUtils;
import support.SettingsIntents;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求
 */
public final class PermissionRequest {

    private final Context context;
    /**
     * Kept free of duplicates by addPermission's remove-then-add.
     */
    private final List<IPermission> permissions = new ArrayList<>();
    private androidx.fragment.app.Fragment supportFragment;
    private Fragment fragment;
    /**
     * Per-instance cache of the debug-mode check, filled from the shared static value.
     */
    private Boolean compatible;
    private PermissionRequestHandler requestHandler;
    private PermissionInterceptor interceptor;

    /**
     * Computed from the first context that asks, then reused by every later instance.
     */
    private static Boolean sharedCompatible;

    /**
     * When set, createRequestHandler instantiates this class through its no-argument constructor.
     */
    private static Class requestHandlerClass;
    private static Class interceptorClass;

    private PermissionRequest(Context context) {
        this.context = context;
    }

    /**
     * Nothing is requested here: the current grant state is read and reported, unless the activity
     * is unavailable, in which case no callback is made.
     */
    public static void requestPermissions(Activity activity, List<IPermission> permissions, PermissionResultCallback callback) {
        if (PageUtils.isActivityUnavailable(activity)) {
            return;
        }
        checkPermissions(activity, permissions, callback);
    }

    /**
     * 检测权限是否授予
     */
    private static void checkPermissions(Context context, List<IPermission> permissions, PermissionResultCallback callback) {
        if (callback == null) {
            return;
        }
        // Each permission goes to exactly one list, and order is kept: with A granted and B not,
        // the result is ([A], [B]).
        List<IPermission> grantedPermissions = new ArrayList<>(permissions.size());
        List<IPermission> deniedPermissions = new ArrayList<>(permissions.size());
        for (IPermission permission : permissions) {
            if (permission.isGrantedPermission(context, false)) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
            }
        }
        callback.onResult(grantedPermissions, deniedPermissions);
    }

    private static RequestHost createRequesterForActivity(Activity activity) {
        return createRequesterFor(activity, null, null);
    }

    /**
     * The first match wins: a support fragment, then a platform fragment, each using its child
     * fragment manager, then a FragmentActivity, then a plain activity's fragment manager.
     */
    private static RequestHost createRequesterFor(Activity activity, androidx.fragment.app.Fragment supportFragment, Fragment fragment) {
        if (supportFragment != null) {
            return new SupportRequestHost(supportFragment.getActivity(), supportFragment.getChildFragmentManager());
        }
        if (fragment != null) {
            return new PlatformRequestHost(fragment.getActivity(), fragment.getChildFragmentManager());
        }
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            return new SupportRequestHost(fragmentActivity, fragmentActivity.getSupportFragmentManager());
        }
        return new PlatformRequestHost(activity, activity.getFragmentManager());
    }

    /**
     * 创建默认的权限拦截器
     */
    public static PermissionInterceptor createInterceptor() {
        if (interceptorClass != null) {
            try {
                // Any exception, including a failed cast to the interface, is printed and falls
                // through to the default.
                return (PermissionInterceptor) interceptorClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new DefaultInterceptor();
    }

    /**
     * 创建默认的权限处理器
     */
    public static PermissionRequestHandler createRequestHandler() {
        if (requestHandlerClass != null) {
            try {
                return (PermissionRequestHandler) requestHandlerClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new DefaultRequestHandler();
    }

    // 结果在所有实例间缓存
    private boolean isCompatible(Context context) {
        if (compatible == null) {
            // Once set, the static value wins even for a later instance with a different context.
            if (sharedCompatible == null) {
                sharedCompatible = PageUtils.isDebugMode(context);
            }
            compatible = sharedCompatible;
        }
        return compatible;
    }

    public static boolean hasPermissions(Activity activity, List<IPermission> permissions) {
        return GrantUtils.isGranted(activity, permissions);
    }

    public static void requestSpecialPermissions(Activity activity, List<IPermission> permissions, PermissionResultCallback callback) {
        if (PageUtils.isActivityUnavailable(activity)) {
            return;
        }
        // An empty list opens the general settings screen instead of making a request.
        if (permissions.isEmpty()) {
            PageStarter.start(activity, SettingsIntents.getSettingsIntent(activity));
            return;
        }
        // When the special request finishes, PermissionRequestRunnable.execute re-reads each
        // permission's state and reports it to the callback.
        createRequesterForActivity(activity).request(permissions, PermissionCategory.SPECIAL, new PermissionRequestRunnable(activity, permissions, callback));
    }

    public static PermissionRequest create(Context context) {
        return new PermissionRequest(context);
    }

    /**
     * 设置请求处理器 {@link PermissionRequestHandler}
     */
    public PermissionRequest setRequestHandler(PermissionRequestHandler requestHandler) {
        this.requestHandler = requestHandler;
        return this;
    }

    public PermissionRequest addPermission(IPermission permission) {
        // 先移除再添加，这样可以解决重复添加权限的问题
        permissions.remove(permission);
        // Adding A, then B, then A leaves the list as [B, A]: a repeated permission moves to the
        // end.
        permissions.add(permission);
        return this;
    }

    /**
     * 添加多个权限申请
     */
    public PermissionRequest addPermissions(List<IPermission> permissions) {
        if (!permissions.isEmpty()) {
            for (int i = 0; i < permissions.size(); i++) {
                addPermission(permissions.get(i));
            }
        }
        return this;
    }

    public void start(PermissionResultCallback callback) {
        // A null context returns without calling the callback.
        if (context == null) {
            return;
        }
        if (requestHandler == null) {
            requestHandler = createRequestHandler();
        }
        if (interceptor == null) {
            interceptor = createInterceptor();
        }

        // The state is copied into locals, and the list is copied so that adjustPermissions and
        // later addPermission calls each work on their own list.
        Context context = this.context;
        Fragment fragment = this.fragment;
        androidx.fragment.app.Fragment supportFragment = this.supportFragment;
        PermissionRequestHandler requestHandler = this.requestHandler;
        PermissionInterceptor interceptor = this.interceptor;
        List<IPermission> permissions = new ArrayList<>(this.permissions);
        Activity activity = PageUtils.findActivity(context);
        // The debug checks run only when isCompatible reports debug mode.
        if (isCompatible(context)) {
            DebugChecker.checkActivity(activity);
            if (fragment != null) {
                DebugChecker.checkFragment(fragment);
            } else if (supportFragment != null) {
                DebugChecker.checkSupportFragment(supportFragment);
            }
            DebugChecker.checkPermissions(activity, permissions, AppInfoLoader.load(context));
        }

        // An unavailable activity ends the request silently, with no callback.
        if (PageUtils.isActivityUnavailable(activity)) {
            return;
        }
        GrantUtils.adjustPermissions(activity, permissions);
        // When all are granted, the handler is told right away with an empty denied list, and no
        // RequestHost is created.
        if (GrantUtils.isAllGranted(context, permissions)) {
            requestHandler.notifyResult(activity, true, permissions, permissions, new ArrayList<>(), callback);
            return;
        }

        // A fragment that is set but unavailable also ends the request silently.
        if ((fragment != null && PageUtils.isFragmentUnavailable(fragment)) || (supportFragment != null && PageUtils.isSupportFragmentUnavailable(supportFragment))) {
            return;
        }

        requestHandler.dispatchRationale(activity, permissions, createRequesterFor(activity, supportFragment, fragment), interceptor, callback);
    }
}
