/*
 * Hosts one overlay view in a parent container: show adds the child, stores a BackHandler and
 * reveals the parent; dismiss, when a child exists, calls the handler, hides the parent, removes
 * the first child and reports true.
 */
package app.freestyle;

import android.view.View;
import android.view.ViewGroup;

import handler.BackHandler;

/**
 * 覆盖面板
 * */
public class OverlayPanel {

    private ViewGroup parent;
    private BackHandler backHandler;
    public OverlayPanel(ViewGroup parent){
        this.parent=parent;
    }

    public void show(BackHandler backHandler,View child){
        this.backHandler=backHandler;
        parent.addView(child);
        parent.setVisibility(View.VISIBLE);
    }

    public boolean dismiss() {
        View child = parent.getChildAt(0);
        if (child != null) {
            if (backHandler != null) backHandler.onBackPressed();
            parent.setVisibility(View.GONE);
            parent.removeView(child);
            return true;
        }
        return false;
    }
}
