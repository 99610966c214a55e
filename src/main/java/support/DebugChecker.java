/*
 * Checks that make a permission request fail fast with an exception when the screen or the
 * permission list is unusable. The activity and fragment checks stand alone; checkPermissions asks
 * GrantUtils which permissions are exempt from the manifest check.
 */
package support;

import android.app.Activity;
import android.app.Fragment;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/**
 * Mistakes in a permission request that a debug build reports at once: no screen to ask on, a
 * fragment not attached, a permission the manifest does not declare.
 */
public class DebugChecker {

    public static void checkActivity(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("A permission request needs an activity");
        }
    }

    public static void checkFragment(Fragment fragment) {
        // A fragment that has not been added, or has been removed again, makes this throw.
        if (!fragment.isAdded()) {
            throw new IllegalStateException("The fragment is not attached to an activity");
        }
    }

    public static void checkSupportFragment(androidx.fragment.app.Fragment fragment) {
        if (!fragment.isAdded()) {
            throw new IllegalStateException("The fragment is not attached to an activity");
        }
    }

    /** Special permissions are granted in settings and need no manifest entry to be asked for. */
    public static void checkPermissions(Activity activity, List<IPermission> permissions, List<String> declared) {
        // An empty list is rejected before any manifest lookup.
        if (permissions.isEmpty()) {
            throw new IllegalArgumentException("No permission to request");
        }
        for (IPermission permission : permissions) {
            // declared holds the manifest's permission names; each requested name must appear
            // there unless GrantUtils lists it as special, and the first missing one throws.
            if (!GrantUtils.isSpecial(permission) && !declared.contains(permission.getPermissionName())) {
                throw new IllegalStateException(permission.getPermissionName() + " is not declared in the manifest");
            }
        }
    }
}
