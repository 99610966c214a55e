/*
 * Ranks the app's current storage access as a level from 0 to 4 and reloads media data when it
 * changes. The level is static, so all instances share it and each construction overwrites it.
 * refreshLevel posts a PermissionChangedEvent for any change that does not end at level 1, and
 * reloads media data. At level 1 it reloads on every call, even without a change.
 */
package app.permission2;

import android.os.Build;
import android.os.Environment;

import com.prisario.gallery.base.BaseActivity;

import app.database.MediaDataLoader;

import org.greenrobot.eventbus.EventBus;
import event.PermissionChangedEvent;

import app.permission2.PermissionUtils;

public class StoragePermissionHelper {

    private final BaseActivity activity;
    private static int cachedLevel;

    public StoragePermissionHelper(BaseActivity baseActivity) {
        activity = baseActivity;
        cachedLevel = resolveLevel();
    }

    /**
     * Tested in this order: all-files access gives 4, full media access on Android 14 and later
     * gives 2, the storage permission set gives 3, selected media only gives 1, and none gives 0.
     */
    private int resolveLevel() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 30 && Environment.isExternalStorageManager()) {
            return 4;
        }
        if (sdkVersion >= 34 && PermissionUtils.hasPermissions(activity, BaseActivity.PERMISSIONS_MEDIA)) {
            return 2;
        }
        if (PermissionUtils.hasPermissions(activity, BaseActivity.getStoragePermissions())) {
            return 3;
        }
        if (sdkVersion >= 34 && PermissionUtils.hasPermissions(activity, BaseActivity.PERMISSIONS_SELECTED_MEDIA)) {
            return 1;
        }
        return 0;
    }

    public void ensureLevel() {
        // Only re-reads while the last known level is 0, so a granted level stays until
        // refreshLevel runs.
        if (cachedLevel == 0) {
            cachedLevel = resolveLevel();
        }
    }

    public void refreshLevel() {
        int level = resolveLevel();
        // Level 1 never returns early here, so partial media access reloads the data on each
        // refresh.
        if (level == cachedLevel && level != 1) {
            return;
        }
        if (level != 1) {
            EventBus.getDefault().post(new PermissionChangedEvent());
        }
        MediaDataLoader.getInstance().reload();
        cachedLevel = level;
    }
}
