/*
 * Turns a list of permissions into their names, starts the task and hands both to a subclass,
 * which adds the fragment that asks. Special permissions go to one settings page chosen by the
 * first name, the others to the runtime prompt. The shared request code lets the fragments
 * recognize their own result.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionCategory;
import request.PermissionTask;
import support.SettingsIntents;

/**
 * Asks the system for permissions from a screen, through a small fragment it adds to the screen
 * (the fragment receives the answer): runtime permissions by the permission prompt, special ones
 * by their settings page. The task runs around the request: onStart before, execute and onStop
 * once answered.
 */
public abstract class RequestHost {

    protected static final int REQUEST_CODE = 1025;

    protected final Activity activity;

    protected RequestHost(Activity activity) {
        this.activity = activity;
    }

    public void request(List<IPermission> permissions, PermissionCategory category, PermissionTask task) {
        ArrayList<String> names = new ArrayList<>();
        for (IPermission permission : permissions) {
            names.add(permission.getPermissionName());
        }
        // onStart runs before the fragment is added, so it comes before execute and onStop.
        task.onStart();
        attach(names, category == PermissionCategory.SPECIAL, task);
    }

    /** Adds the fragment that makes the request and hands the answer to the task. */
    protected abstract void attach(ArrayList<String> names, boolean special, PermissionTask task);

    /** The settings page where the first of the special permissions is granted. */
    protected static Intent settingsIntent(Activity activity, List<String> names) {
        Uri packageUri = Uri.fromParts("package", activity.getPackageName(), null);
        // Only the first name picks the page; an empty list gives an empty name that matches no
        // case and falls through to the general settings intent.
        String name = names.isEmpty() ? "" : names.get(0);
        // The all-files and notification settings actions were added in API 30 and 26, so older
        // systems fall through to the later branches.
        if (Build.VERSION.SDK_INT >= 30 && name.equals("android.permission.MANAGE_EXTERNAL_STORAGE")) {
            return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, packageUri);
        }
        if (name.equals("android.permission.SYSTEM_ALERT_WINDOW")) {
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
        }
        if (Build.VERSION.SDK_INT >= 26 && name.equals("android.permission.NOTIFICATION_SERVICE")) {
            return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        }
        return SettingsIntents.getSettingsIntent(activity);
    }

    /** Runs the task's answer step once, then its stop step. */
    protected static void finish(PermissionTask task) {
        task.execute();
        task.onStop();
    }
}
