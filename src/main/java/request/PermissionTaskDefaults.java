/*
 * Shared hook bodies that only trace the task through DebugConfig; a task calls them from its own
 * onStart and onStop, as RequestFlow's Step does.
 */
package request;

import util.DebugConfig;

/**
 * What a PermissionTask does before and after a request unless it does something of its own:
 * the request is traced in debug mode.
 */
public class PermissionTaskDefaults {

    private static final String TAG = "PermissionTask";

    public static void onStart(PermissionTask task) {
        DebugConfig.log(TAG, "request started: " + task);
    }

    public static void onStop(PermissionTask task) {
        DebugConfig.log(TAG, "request answered: " + task);
    }
}
