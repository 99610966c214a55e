/*
 * Shows one sub-panel's view in the bottom container and hides the top bar while the panel is
 * open. onBackPressed removes the view, hides the container, brings the top bar back, clears the
 * fields and then tells the panel. showPanel does not remove a view that is already shown.
 */
package app.editor.background;

import android.view.View;
import android.view.ViewGroup;

import handler.BackHandler;

/**
 * Shows one background sub-panel at a time in the bottom container, with the top bar hidden while
 * it is open. Back closes the open panel: the panel is told first, then its view is removed and
 * the top bar comes back.
 */
public class PanelHost {

    private final ViewGroup container;
    private final View topBar;
    private BackHandler panel;
    private View panelView;

    public PanelHost(ViewGroup container, View topBar) {
        this.container = container;
        this.topBar = topBar;
    }

    public void showPanel(BackHandler panel, View view) {
        this.panel = panel;
        this.panelView = view;
        container.addView(view);
        container.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the top bar's space, so the layout does not move while the panel is
        // open.
        topBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Only forwards to showPanel.
     */
    public void attach(BackHandler panel, View view) {
        showPanel(panel, view);
    }

    /** Closes the open panel; false when none is open. */
    public boolean onBackPressed() {
        if (panelView == null) {
            return false;
        }
        // The fields are cleared before the panel is told, so its onBackPressed may open another
        // panel through this host.
        BackHandler closing = panel;
        container.removeView(panelView);
        container.setVisibility(View.GONE);
        topBar.setVisibility(View.VISIBLE);
        panel = null;
        panelView = null;
        closing.onBackPressed();
        return true;
    }
}
