/*
 * Reads two app-op decisions for this app through hidden AppOpsManager members reached by
 * reflection. Each public check resolves the op number from a named constant, falling back to the
 * caller's fixed number, then calls the check method with the calling uid and this package name.
 * Only a returned 0 counts as allowed and a null result counts as refused, while any exception
 * along the way is logged and counts as allowed.
 */
package app.permission2;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import util.DebugConfig;

public abstract class AppOpsHelper {
    private static boolean checkAppOp(Context context, String appOpName, int defaultOp) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            int opValue = getOpValue(appOpsManager, appOpName, defaultOp);
            // The check methods are hidden, so they are called through reflection
            Method method;
            try {
                // checkOpNoThrow is tried first, so an errored op reads as denied; checkOp is used
                // only if checkOpNoThrow cannot be found.
                method = AppOpsManager.class.getDeclaredMethod("checkOpNoThrow", int.class, int.class, String.class);
            } catch (Exception e2) {
                method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            }
            if (method != null) {
                method.setAccessible(true);
                // Outside an incoming binder call, Binder.getCallingUid returns this process's own
                // uid.
                Object result = method.invoke(appOpsManager, opValue, Binder.getCallingUid(), context.getPackageName());
                return result != null && ((Integer) result) == 0;
            }
            return true;
        } catch (Exception e) {
            DebugConfig.logError("AppOpsUtil", e);
            return true;
        }
    }

    private static int getOpValue(AppOpsManager appOpsManager, String appOpName, int defaultValue) {
        Integer integer = null;
        if (appOpName != null) {
            try {
                // The constant is static, so the instance passed to get is ignored; if the lookup
                // fails, the caller's fixed number is used instead.
                Field declaredField = AppOpsManager.class.getField(appOpName);
                declaredField.setAccessible(true);
                integer = (Integer) declaredField.get(appOpsManager);
            } catch (Exception e) {
                DebugConfig.logError("XiaomiAdapter", e);
            }
        }
        return integer != null ? integer : defaultValue;
    }

    public static boolean isBackgroundStartAllowed(Context context) {
        return checkAppOp(context, "OP_BACKGROUND_START_ACTIVITY", 10021);
    }

    public static boolean isInstallShortcutAllowed(Context context) {
        return checkAppOp(context, "OP_INSTALL_SHORTCUT", 10017);
    }
}
