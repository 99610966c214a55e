/*
 * Hosts a panel view in a container group. The group is shown when a view is added and hidden
 * again when closeTopView removes the child at index 0 after calling the stored back handler.
 */
package collage.panel;

import android.view.View;
import android.view.ViewGroup;

import handler.BackHandler;

public class PanelContainer {

    private ViewGroup container;
    /**
     * Only the handler from the latest show call is kept, and closeTopView never clears it.
     */
    private BackHandler callback;

    public PanelContainer(ViewGroup container) {
        this.container = container;
    }

    public void show(BackHandler callback, View view) {
        this.callback = callback;
        container.addView(view);
        container.setVisibility(View.VISIBLE);
    }

    public boolean closeTopView() {
        // With several views added, index 0 is the earliest one. An empty container returns false
        // without calling the handler.
        View panel = container.getChildAt(0);
        if (panel != null) {
            if (callback != null) {
                callback.onBackPressed();
            }
            container.setVisibility(View.GONE);
            container.removeView(panel);
            return true;
        }
        return false;
    }

}
