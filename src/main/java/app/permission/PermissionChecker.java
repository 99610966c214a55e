/*
 * Reduces ContextCompat.checkSelfPermission to a boolean. Any result other than PERMISSION_GRANTED
 * counts as not granted.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Whether one runtime permission is granted to the app.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
