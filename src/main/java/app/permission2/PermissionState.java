/*
 * Immutable result of one permission check: a status that is 0 when granted, a label text, the
 * flag checked and the flag bits involved. ofDenied uses one value for both flag and flags, while
 * ofDeniedWith lets them differ, as when flag 4 carries overlay bit 2. ofGranted builds its label
 * through the application held by ApplicationHolder, so that holder must be set before any granted
 * state is made.
 */
package app.permission2;

import android.app.Application;

public class PermissionState {
    private final String label;
    private final int flag;
    private final int status;
    private final int flags;

    private PermissionState(int status, String label, int flag, int flags) {
        this.status = status;
        this.label = label;
        this.flag = flag;
        this.flags = flags;
    }

    public static PermissionState ofDenied(int status, String label, int flags) {
        return new PermissionState(status, label, flags, flags);
    }

    public static PermissionState ofDeniedWith(int status, String label, int flag, int flags) {
        return new PermissionState(status, label, flag, flags);
    }

    public static PermissionState ofGranted(int flags) {
        Application application = com.lb.library.ApplicationHolder.getInstance().getApplication();
        return new PermissionState(0, PermissionAdapter.describeFlags(application, flags), flags, flags);
    }

    public int getFlags() {
        return flags;
    }

    public int getStatus() {
        return status;
    }
}
