/*
 * Adds a toggle to the shared panel base that builds the content lazily, moves it into the common
 * container and brings it to the top. It uses the base class's container, panelView, isOpen, show
 * and hide. "Showing" means the container is open and this panel's view is its last child. So when
 * another panel is brought in front, this one counts as hidden even while the container stays up.
 * handleBack and canClose both read that state.
 */
package core.lib.editor.ui.panel;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A tool panel of the grid collage: its content slides up in the screen's bottom panel container
 * (shared with the sticker panels), one panel in front at a time. The tool buttons toggle it.
 */
public abstract class BasePanel extends ui.panel.BasePanel {

    public BasePanel(AppCompatActivity activity) {
        super(activity);
    }

    /** Builds the panel's content, once, on first show. */
    protected abstract View createContent();

    /** Shows the panel in front of the container, or slides it away when it is showing. */
    public void setShown(boolean animation) {
        if (isShowing()) {
            hide(animation);
            return;
        }
        // The content is built once; later calls reuse the same view, with its white background
        // and click capture.
        if (panelView == null) {
            panelView = createContent();
            panelView.setBackgroundColor(Color.WHITE);
            // Touches on the panel stay in it and do not reach the collage under it.
            panelView.setClickable(true);
        }
        // A view can have only one parent, so it leaves any other parent before it is added. When
        // it is already in the container it is only reordered.
        if (panelView.getParent() != container) {
            if (panelView.getParent() instanceof ViewGroup) {
                ((ViewGroup) panelView.getParent()).removeView(panelView);
            }
            container.addView(panelView);
        }
        // bringChildToFront makes the view the last child, which is the position isShowing checks.
        container.bringChildToFront(panelView);
        show(false);
    }

    /** True while the container is up with this panel in front. */
    @Override
    public boolean isShowing() {
        return panelView != null && isOpen() && container.getChildCount() > 0
                && container.getChildAt(container.getChildCount() - 1) == panelView;
    }

    /** Back closes the panel when it is showing. */
    public boolean handleBack() {
        if (isShowing()) {
            hide(true);
            return true;
        }
        return false;
    }

    /** The screen may bring its top bar back once the panel is out of the way. */
    public boolean canClose() {
        return !isShowing();
    }

    public void hide() {
        hide(true);
    }
}
