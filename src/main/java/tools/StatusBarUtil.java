/*
 * Sets a window to draw its content behind a transparent status bar, and pushes a bar view down by
 * the status bar's height so it stays visible.
 */
package tools;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets a screen draw under a transparent status bar, and keeps a bar view clear of it.
 */
public class StatusBarUtil {

    public static void setup(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag would keep its own tinted bar and make setStatusBarColor ignored,
        // and the system-bar-backgrounds flag is needed for the colour to apply at all.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // The flags are ORed into the current ones so other system UI settings stay;
        // LAYOUT_FULLSCREEN lets content reach under the bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Adds the status bar's height to the view's top padding.
     */
    public static void fitStatusBar(View view) {
        // The status bar height comes from the platform's dimension resource; when the lookup
        // returns 0 no padding is added.
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
        // Padding is added to what is already there, so each call on the same view adds the height
        // again.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
