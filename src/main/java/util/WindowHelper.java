/*
 * A single call clears the activity window's background and requests full-screen layout, so
 * whatever lies behind shows through wherever the activity's own views draw nothing.
 */
package util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * Window set-up of the screens shown as a dialog over the app: the window is see-through and its
 * content is laid out under the status and navigation bars.
 */
public class WindowHelper {

    public static void prepare(Activity activity) {
        Window window = activity.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // LAYOUT_STABLE keeps the insets reported to the content the same when the bars show or
        // hide; the other two flags extend the layout under the status and navigation bars without
        // hiding them.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
