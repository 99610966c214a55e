/*
 * Hands out shared permission descriptors from the permission library, one per permission name.
 * Each accessor first looks up its name in a static cache. On a miss, it constructs the descriptor
 * and stores it through register, so later calls return the same object. Some descriptors are
 * built from a generic dangerous-permission class with a name, a group string and a number; others
 * come from dedicated classes that take no arguments. All members are static.
 */
package app.permission;

import androidx.collection.ArrayMap;

import com.hjq.permissions.permission.base.IPermission;
import com.hjq.permissions.permission.dangerous.AccessMediaLocationPermission;
import com.hjq.permissions.permission.dangerous.BodySensorsBackgroundPermission;
import com.hjq.permissions.permission.dangerous.BodySensorsPermission;
import com.hjq.permissions.permission.dangerous.ReadExternalStoragePermission;
import com.hjq.permissions.permission.dangerous.ReadMediaAudioPermission;
import com.hjq.permissions.permission.dangerous.ReadMediaImagesPermission;
import com.hjq.permissions.permission.dangerous.ReadMediaVideoPermission;
import com.hjq.permissions.permission.dangerous.ReadMediaVisualUserSelectedPermission;
import com.hjq.permissions.permission.dangerous.StandardDangerousPermission;
import com.hjq.permissions.permission.dangerous.WriteExternalStoragePermission;
import com.hjq.permissions.permission.special.ManageExternalStoragePermission;
import com.hjq.permissions.permission.special.NotificationServicePermission;

public abstract class PermissionRegistry {

    /**
     * Shared by every accessor for the life of the process. It only grows, since nothing in this
     * class removes entries. The initial capacity of 151 only presizes the map.
     */
    private static final ArrayMap<String, IPermission> cache = new ArrayMap<>(151);

    public static IPermission coarseLocation() {
        IPermission permission = find("android.permission.ACCESS_COARSE_LOCATION");
        if (permission != null) {
            return permission;
        }
        // Coarse and fine location are built with the same group string, location_group.
        return register(new StandardDangerousPermission("android.permission.ACCESS_COARSE_LOCATION", "location_group", 23));
    }

    public static IPermission fineLocation() {
        IPermission permission = find("android.permission.ACCESS_FINE_LOCATION");
        if (permission != null) {
            return permission;
        }
        return register(new StandardDangerousPermission("android.permission.ACCESS_FINE_LOCATION", "location_group", 23));
    }

    public static IPermission accessMediaLocation() {
        IPermission permission = find("android.permission.ACCESS_MEDIA_LOCATION");
        if (permission != null) {
            return permission;
        }
        // The dedicated classes take no arguments, so the cache key used in register is whatever
        // name the class itself reports.
        return register(new AccessMediaLocationPermission());
    }

    public static IPermission bodySensorsBackground() {
        IPermission permission = find("android.permission.BODY_SENSORS_BACKGROUND");
        if (permission != null) {
            return permission;
        }
        // Background body sensors has its own descriptor class and cache entry, separate from
        // bodySensors below, so each is built and cached on its own.
        return register(new BodySensorsBackgroundPermission());
    }

    public static IPermission bodySensors() {
        IPermission permission = find("android.permission.BODY_SENSORS");
        if (permission != null) {
            return permission;
        }
        return register(new BodySensorsPermission());
    }

    private static IPermission find(String name) {
        // Returns null for an absent name, and that null is what sends each accessor on to
        // register.
        return cache.get(name);
    }

    public static IPermission manageExternalStorage() {
        IPermission permission = find("android.permission.MANAGE_EXTERNAL_STORAGE");
        if (permission != null) {
            return permission;
        }
        // Built from the library's special-permission package rather than the dangerous one,
        // unlike the location, sensor, storage and media accessors here.
        return register(new ManageExternalStoragePermission());
    }

    public static IPermission notificationService() {
        IPermission permission = find("android.permission.NOTIFICATION_SERVICE");
        if (permission != null) {
            return permission;
        }
        return register(new NotificationServicePermission());
    }

    public static IPermission readExternalStorage() {
        IPermission permission = find("android.permission.READ_EXTERNAL_STORAGE");
        if (permission != null) {
            return permission;
        }
        return register(new ReadExternalStoragePermission());
    }

    public static IPermission readMediaAudio() {
        IPermission permission = find("android.permission.READ_MEDIA_AUDIO");
        if (permission != null) {
            return permission;
        }
        return register(new ReadMediaAudioPermission());
    }

    public static IPermission readMediaImages() {
        IPermission permission = find("android.permission.READ_MEDIA_IMAGES");
        if (permission != null) {
            return permission;
        }
        return register(new ReadMediaImagesPermission());
    }

    public static IPermission readMediaVideo() {
        IPermission permission = find("android.permission.READ_MEDIA_VIDEO");
        if (permission != null) {
            return permission;
        }
        return register(new ReadMediaVideoPermission());
    }

    public static IPermission readMediaVisualUserSelected() {
        IPermission permission = find("android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        if (permission != null) {
            return permission;
        }
        return register(new ReadMediaVisualUserSelectedPermission());
    }

    public static IPermission readPhoneState() {
        IPermission permission = find("android.permission.READ_PHONE_STATE");
        if (permission != null) {
            return permission;
        }
        // Uses the generic class with its own group string, phone_group, in the same pattern as
        // the two location accessors.
        return register(new StandardDangerousPermission("android.permission.READ_PHONE_STATE", "phone_group", 23));
    }

    public static IPermission writeExternalStorage() {
        IPermission permission = find("android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission != null) {
            return permission;
        }
        return register(new WriteExternalStoragePermission());
    }

    /**
     * The key comes from permission.getPermissionName(), not from the accessor's literal, so a
     * later find() hits only if getPermissionName() returns that same name string. Not
     * synchronized: two threads racing past find() may each build an instance, and the last put
     * wins.
     */
    private static IPermission register(IPermission permission) {
        // Returns its argument, which lets each accessor register and return in one expression.
        cache.put(permission.getPermissionName(), permission);
        return permission;
    }
}
