/*
 * Answers whether permissions are granted and rewrites a request list for the running Android
 * version. isSpecial is shared with DebugChecker's manifest check. adjustPermissions changes the
 * caller's list in place, so it must run before the list is asked for or checked.
 */
package support;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.hjq.permissions.permission.base.IPermission;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.permission.PermissionRegistry;

/**
 * Grant state of a list of permissions, and the list adjusted to the running Android version.
 */
public class GrantUtils {

    /** Permissions granted in the system settings rather than by a runtime prompt. */
    private static final Set<String> SPECIAL = new HashSet<>(Arrays.asList(
            "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.NOTIFICATION_SERVICE",
            "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.WRITE_SETTINGS",
            "android.permission.REQUEST_INSTALL_PACKAGES", "android.permission.SCHEDULE_EXACT_ALARM"));

    public static boolean isSpecial(IPermission permission) {
        // Matches by permission name only, against the fixed set above.
        return SPECIAL.contains(permission.getPermissionName());
    }

    public static boolean isGranted(Context context, List<IPermission> permissions) {
        // Same as isAllGranted.
        return isAllGranted(context, permissions);
    }

    public static boolean isAllGranted(Context context, List<IPermission> permissions) {
        for (IPermission permission : permissions) {
            // Stops at the first permission not granted; an empty list gives true.
            if (!permission.isGrantedPermission(context, false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * From Android 13 external storage read access no longer exists for media: it is replaced by
     * the photo and video permissions.
     */
    public static void adjustPermissions(Activity activity, List<IPermission> permissions) {
        // remove returns true only when the list held the storage-read permission, so the media
        // permissions are added only in that case; below API 33 the list is left untouched.
        if (Build.VERSION.SDK_INT >= 33 && permissions.remove(PermissionRegistry.readExternalStorage())) {
            // The contains checks keep a permission already in the list from being added twice.
            if (!permissions.contains(PermissionRegistry.readMediaImages())) {
                permissions.add(PermissionRegistry.readMediaImages());
            }
            if (!permissions.contains(PermissionRegistry.readMediaVideo())) {
                permissions.add(PermissionRegistry.readMediaVideo());
            }
        }
    }
}
