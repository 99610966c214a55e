/*
 * True when the device adapter's flag-32 check reports status 0.
 */
package app.permission2;

import android.content.Context;

public abstract class PermissionChecks {
    public static boolean isUsageAccessAllowed(Context context) {
        return PermissionAdapter.forDevice().getStatus(context, 32).getStatus() == 0;
    }
}
