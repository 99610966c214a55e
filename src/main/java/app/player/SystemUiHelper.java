/*
 * Sets or clears single system UI visibility flags on an activity's decor view or on any view.
 * Each change reads the current flags and writes them back, so all other bits are preserved. The
 * boolean setters map on/off to adding or removing one View.SYSTEM_UI_FLAG_* bit.
 */
package app.player;

import android.app.Activity;
import android.view.View;

public abstract class SystemUiHelper {
    public static void addSystemUiFlag(Activity activity, int flag) {
        addViewUiFlag(activity.getWindow().getDecorView(), flag);
    }

    public static void addViewUiFlag(View view, int flag) {
        // OR adds the bit and leaves the others alone. For example, current 0x4 with flag 0x2
        // becomes 0x6; adding a bit that is already set changes nothing.
        view.setSystemUiVisibility(flag | view.getSystemUiVisibility());
    }

    public static void removeSystemUiFlag(Activity activity, int flag) {
        removeViewUiFlag(activity.getWindow().getDecorView(), flag);
    }

    public static void removeViewUiFlag(View view, int flag) {
        // ANDing with the complement clears only the given bit. For example, current 0x6 with flag
        // 0x2 becomes 0x4; clearing an unset bit leaves the value unchanged.
        view.setSystemUiVisibility((~flag) & view.getSystemUiVisibility());
    }

    public static void setFullscreen(Activity activity, boolean fullscreen) {
        if (fullscreen) {
            addSystemUiFlag(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            removeSystemUiFlag(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public static void setHideNavigation(Activity activity, boolean hide) {
        if (hide) {
            addSystemUiFlag(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            removeSystemUiFlag(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Only toggles the sticky-immersive bit. VideoDisplayHelper.setImmersive pairs it with the
     * fullscreen and hide-navigation bits.
     */
    public static void setImmersive(Activity activity, boolean immersive) {
        if (immersive) {
            addSystemUiFlag(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            removeSystemUiFlag(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static void setLayoutHideNavigation(Activity activity, boolean hide) {
        if (hide) {
            addSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } else {
            removeSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }
}
