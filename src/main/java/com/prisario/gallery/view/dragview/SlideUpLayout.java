/*
 * Watches touches over the preview. An upward swipe is detected in onInterceptTouchEvent and
 * reported once per gesture. Every event is also passed to DragCloseHelper, whose answer decides
 * whether this layout takes over the gesture from its children. The layout acts as the helper's
 * DragListener: a finished drag becomes onClose, and a reset restores the views. Nothing is
 * intercepted until setTargetViews has given the helper its views.
 */
package com.prisario.gallery.view.dragview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The layout around the preview pager that reads vertical swipes: a drag down shrinks the picture
 * and closes the preview (through DragCloseHelper, fading the background and the follow views), a
 * swipe up asks for the picture's details.
 */
public class SlideUpLayout extends FrameLayout implements DragCloseHelper.DragListener {
    private final DragCloseHelper dragHelper;
    private final int touchSlop;
    private Listener listener;
    private float downX;
    private float downY;
    /**
     * Ensures only one onShowDetail per gesture; it is reset on each ACTION_DOWN.
     */
    private boolean detailShown;
    /**
     * Until setTargetViews runs, every touch goes to the children untouched.
     */
    private boolean hasTargets;

    public SlideUpLayout(Context context) {
        this(context, null);
    }

    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = new DragCloseHelper(context);
        dragHelper.setListener(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** background fades while dragging (it needs a background drawable); target follows the finger. */
    public void setTargetViews(View background, View target) {
        dragHelper.setViews(background, target);
        hasTargets = true;
    }

    /** A view (such as a tool bar) that fades out with the drag. */
    public void addFollowView(View view) {
        dragHelper.addFadingView(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!hasTargets) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            detailShown = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1 && !detailShown) {
            float dy = downY - ev.getY();
            // Example: with touchSlop 8, the finger must rise more than 32px and twice as far
            // vertically as horizontally. Rising 40px while moving 15px sideways qualifies, since
            // 40 > 30.
            if (dy > touchSlop * 4 && dy > Math.abs(ev.getX() - downX) * 2 && listener != null) {
                detailShown = true;
                listener.onShowDetail();
            }
        }
        // The helper decides the interception; once it returns true, the rest of the gesture comes
        // to onTouchEvent.
        return dragHelper.handleTouch(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.handleTouch(event);
        // Always consuming the event keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onDragProgress(float dragProgress) {
    }

    @Override
    public void onDragFinish(boolean deleted) {
        // Any finished drag closes the preview, whatever the deleted flag says.
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onDragReset() {
        // A drag that did not close puts the background, target and fading views back as they
        // were.
        dragHelper.restoreViews();
    }

    @Override
    public boolean isDragBlocked() {
        // Dragging is never blocked from this side.
        return false;
    }

    public interface Listener {
        void onClose();

        void onShowDetail();
    }
}
