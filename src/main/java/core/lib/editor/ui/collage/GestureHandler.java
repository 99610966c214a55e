/*
 * Drives one FrameLayout of the screen. show swaps in a single child and makes the strip visible;
 * handleBack and handleTouch hide it and drop the child. The strip must be in the activity's view
 * tree when the handler is constructed.
 */
package core.lib.editor.ui.collage;

import android.view.View;
import android.widget.FrameLayout;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.GridCollageActivity;

/**
 * The grid collage's tool strip, the small row of choices a photo tool opens just above the tool
 * bar (ratios, background pictures). One strip shows at a time; back or a touch outside closes it.
 */
public class GestureHandler {
    private final FrameLayout strip;

    public GestureHandler(GridCollageActivity activity) {
        strip = activity.findViewById(R.id.gridToolStrip);
    }

    /** Shows content in the strip, in place of what it showed before. */
    public void show(View content) {
        // Removing first keeps at most one child. A view still attached to another parent would
        // make addView throw.
        strip.removeAllViews();
        strip.addView(content);
        strip.setVisibility(View.VISIBLE);
    }

    /** True while the strip shows content. */
    public boolean isShowing(View content) {
        // False for null, and for a view that a later show replaced, since that view is no longer
        // the strip's child.
        return strip.getVisibility() == View.VISIBLE && content != null && content.getParent() == strip;
    }

    /** Closes the strip; true when it was open. */
    public boolean handleBack() {
        if (strip.getVisibility() != View.VISIBLE) {
            return false;
        }
        // A false result from the check above leaves back or the touch for the caller to handle.
        strip.setVisibility(View.GONE);
        strip.removeAllViews();
        return true;
    }

    /** A touch outside the strip closes it like back does. */
    public boolean handleTouch() {
        return handleBack();
    }
}
