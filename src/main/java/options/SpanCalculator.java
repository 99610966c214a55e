/*
 * Decides partial access per media type from three permission checks and asks for access through
 * ActivityCompat. One static timestamp is shared by every caller: a request that comes too soon
 * after the last real request is redirected to the launcher's dialog. The five boolean helpers all
 * return isEnabled, so they always agree.
 */
package options;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Partial photo access (Android 14 and later, where the user may share only some photos): whether
 * the app sees only the photos the user selected, for a media type (1 pictures, 2 videos, 3
 * both), so the lists offer to add more; and asking again for access. A second request within the
 * delay means the system answered without asking the user, so the launcher's dialog offers the
 * app's settings instead.
 */
public class SpanCalculator {

    /**
     * The code that onRequestPermissionsResult receives for these requests.
     */
    public static final int REQUEST_CODE = 7300;

    /**
     * Elapsed-realtime time of the last real request, or 0 before the first. It is static, so it
     * is shared by every activity in the process.
     */
    private static long lastRequestTime;

    /** True when only user-selected photos of the type are visible. */
    public static boolean isEnabled(Context context, int type) {
        // Below API 34 there is no user-selected permission, so access is never partial.
        if (Build.VERSION.SDK_INT < 34) {
            return false;
        }
        if (!granted(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
            return false;
        }
        // Each type bit is checked on its own. For example, with type 1, user-selected granted and
        // READ_MEDIA_IMAGES denied, the result is true; type 0 is always false.
        boolean images = (type & 1) != 0 && !granted(context, Manifest.permission.READ_MEDIA_IMAGES);
        boolean videos = (type & 2) != 0 && !granted(context, Manifest.permission.READ_MEDIA_VIDEO);
        return images || videos;
    }

    public static boolean calculate(Context context, int type) {
        return isEnabled(context, type);
    }

    public static boolean shouldShowAddButton(Context context, int type) {
        return isEnabled(context, type);
    }

    public static boolean isWideScreen(Context context, int type) {
        return isEnabled(context, type);
    }

    public static boolean isRequestNeeded(Context context, int type) {
        return isEnabled(context, type);
    }

    public static boolean isAtLeast(Context context, int type) {
        return isEnabled(context, type);
    }

    /**
     * Asks for access to the type's media again (the system then lets the user pick more
     * photos). Asked again within delayMs, the launcher shows its dialog, whose action opens the
     * app's settings.
     */
    public static void runWithDelay(final Activity activity, long delayMs, int type, Launcher launcher) {
        long now = SystemClock.elapsedRealtime();
        // Example: delayMs 1000, last request at 5000, now 5600; 600 < 1000, so the dialog shows.
        // This path leaves lastRequestTime alone, so the window always counts from the last real
        // request.
        if (lastRequestTime != 0 && now - lastRequestTime < delayMs) {
            launcher.show2(activity, new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                }
            });
            return;
        }
        // Recorded before the request, so an immediate second call is caught by the check above.
        lastRequestTime = now;
        ActivityCompat.requestPermissions(activity, permissions(type), REQUEST_CODE);
    }

    public static void runDelayed(Activity activity, long delayMs, int type, Launcher launcher) {
        runWithDelay(activity, delayMs, type, launcher);
    }

    private static String[] permissions(int type) {
        // Type 3 asks for both media permissions plus user-selected; any type without bit 2, even
        // 0, falls to the image-only request.
        if ((type & 1) != 0 && (type & 2) != 0) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
        }
        if ((type & 2) != 0) {
            return new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
        }
        return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Shows the dialog that explains why access is needed; action runs when the user agrees. */
    public interface Launcher {

        void show2(Activity activity, Runnable action);
    }
}
