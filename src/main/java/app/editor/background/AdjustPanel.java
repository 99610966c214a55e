/*
 * Shows one sub-panel's view at a time inside a container and closes it on back. showPanel
 * replaces any shown view without telling its panel. onBackPressed removes the view, hides the
 * container, clears the fields and then calls the panel's own onBackPressed.
 */
package app.editor.background;

import android.view.View;
import android.view.ViewGroup;

import handler.BackHandler;

/**
 * The container laid over the background tool's panels in which one sub-panel (such as the
 * border editor) is shown at a time. Back closes the open sub-panel: its view is removed and the
 * panel is told, so it can keep or undo its work.
 */
public class AdjustPanel {

    private final ViewGroup container;
    private BackHandler panel;
    private View panelView;

    public AdjustPanel(View container) {
        // The given view must be a ViewGroup, or this cast throws ClassCastException.
        this.container = (ViewGroup) container;
    }

    public void showPanel(BackHandler panel, View view) {
        if (panelView != null) {
            container.removeView(panelView);
        }
        this.panel = panel;
        this.panelView = view;
        container.addView(view);
        container.setVisibility(View.VISIBLE);
    }

    /** Closes the open sub-panel; false when none is open. */
    public boolean onBackPressed() {
        if (panelView == null) {
            return false;
        }
        // The panel is kept in a local and the fields are cleared before its callback, so the
        // callback can open another panel without that panel's view being removed.
        BackHandler closing = panel;
        container.removeView(panelView);
        container.setVisibility(View.GONE);
        panel = null;
        panelView = null;
        closing.onBackPressed();
        return true;
    }
}
