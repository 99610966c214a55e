/*
 * Reports whether an activity or fragment can still host a permission request, finds the activity
 * behind a context, and tells whether the app is a debuggable build. The methods are independent
 * and keep no state.
 */
package support;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

/**
 * State of the screens a permission request runs on.
 */
public class PageUtils {

    /** True when the activity is missing, finishing or destroyed. */
    public static boolean isActivityUnavailable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** The activity a context belongs to, or null. */
    public static Activity findActivity(Context context) {
        // Walks down the chain of wrapped contexts; an application or service context ends the
        // loop without an activity and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** True for a debuggable build of the app. */
    public static boolean isDebugMode(Context context) {
        // Reads the debuggable flag from the installed app's info rather than a build constant.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isFragmentUnavailable(Fragment fragment) {
        // A fragment that is being removed counts as unavailable even while it is still added.
        return !fragment.isAdded() || fragment.isRemoving();
    }

    public static boolean isSupportFragmentUnavailable(androidx.fragment.app.Fragment fragment) {
        return !fragment.isAdded() || fragment.isRemoving();
    }
}
