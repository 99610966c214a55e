/*
 * Pull-down header container. The subclass supplies a header view, which the constructor adds with
 * a negative top margin so it sits above the content, and each drag moves that header down at half
 * the finger's speed. onInterceptTouchEvent takes a gesture only when the finger moves down past
 * the touch slop while the recycler view can't scroll up. onTouchEvent then passes each move to
 * updateHeader, and lifting the finger reaches onReleased through handleRelease. The subclass
 * answers a release by starting the shared bounce animator, and reset puts the header, offset and
 * state back to hidden and idle.
 */
package com.prisario.gallery.view.refreshview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

public abstract class RefreshBaseView extends LinearLayout {
    protected RefreshListener listener;
    protected GalleryRecyclerView recyclerView;
    // 0 idle, 1 pulled past the header, 2 refreshing, 3 releasing
    protected int state = 0;
    /**
     * Status code set by startBounce; reset returns it to -2.
     */
    protected int refreshStatus = -2;
    // negative height of the hidden header (30dp)
    protected int headerHeight = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
            getContext().getResources().getDisplayMetrics());
    protected Context context;
    protected View headerView;
    /**
     * Header top margin in pixels, carried across moves. It starts, and resets, at headerHeight,
     * where the header is fully hidden.
     */
    protected int topOffset;
    /**
     * One animator serves every bounce; its update listener is attached once, in the constructor.
     */
    protected ObjectAnimator bounceAnimator;
    private boolean pullEnabled = true;
    /**
     * Raw screen Y of the last recorded event, shared by both touch handlers, so onTouchEvent
     * measures its first move from where interception stopped.
     */
    private int lastTouchY;
    private int touchSlop;
    HeaderLoader headerLoader;

    public RefreshBaseView(Context context) {
        this(context, null);
    }

    public RefreshBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context must be set before createHeaderView, which subclasses use it in. headerHeight
        // already holds its value here, because Java runs field initializers right after super
        // returns, so getContext() works in that initializer.
        this.context = context;
        this.touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        this.headerView = createHeaderView();
        // The height is the positive 30dp and the margin the negative one, so the header lies
        // wholly above the top edge; at density 2 that is height 60 and margin -60.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, -headerHeight);
        params.topMargin = headerHeight;
        addView(this.headerView, params);
        topOffset = headerHeight;
        // Each frame is handled by HeaderUpdateListener, which is given this view.
        bounceAnimator = ObjectAnimator.ofFloat(headerView, "ypx", 0, 1);
        bounceAnimator.addUpdateListener(new HeaderUpdateListener(this));
    }

    /**
     * Runs on finger up or cancel. A release is ignored during a refresh, a release or a running
     * bounce; otherwise the subclass decides in onReleased.
     */
    private void handleRelease() {
        if (state == 2 || state == 3 || state == 4 || bounceAnimator.isRunning()) {
            return;
        }
        headerView.getLayoutParams();
        onReleased();
    }

    /**
     * Called from the base constructor, before the subclass's own field initializers run, so it
     * must not rely on them.
     */
    protected abstract View createHeaderView();

    /**
     * The status is stored even when a bounce is already running; the running bounce then keeps
     * its duration and only refreshStatus changes.
     */
    protected final void startBounce(int duration, int status) {
        refreshStatus = status;
        if (!bounceAnimator.isRunning()) {
            bounceAnimator.start();
            bounceAnimator.setDuration(duration);
        }
    }

    /**
     * Called on each move that leaves topOffset at or above headerHeight. It must set the margin
     * on params and may change state; the caller applies params afterwards.
     */
    protected abstract void updateHeader(LayoutParams params,int topMargin);

    public final void setRecyclerView(GalleryRecyclerView galleryRecyclerView) {
        recyclerView = galleryRecyclerView;
    }

    public final void setPullEnabled(boolean pull) {
        pullEnabled = pull;
    }

    protected abstract void onReleased();

    /**
     * Hides the header again: offset and height go back to the 30dp values, status to -2 and state
     * to idle.
     */
    protected final void reset() {
        topOffset = headerHeight;
        refreshStatus = -2;
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.height = -headerHeight;
        headerView.setLayoutParams(params);
        headerView.invalidate();
        state = 0;
    }

    protected final void setStateIdle() {
        state = 0;
    }

    protected final void setStatePulling() {
        state = 1;
    }

    protected final void setStateRefreshing() {
        state = 2;
    }

    protected final void setStateHolding() {
        state = 2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With pulling off, nothing is intercepted and lastTouchY is not updated.
        if (!pullEnabled) {
            return false;
        }
        final int action = ev.getAction();
        final int y = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                final int yDiff = Math.abs(y - lastTouchY);
                // Below the slop, lastTouchY is kept, so small moves add up; with slop 16, two
                // moves of 10 are intercepted on the second, 20 from the start.
                if (yDiff < touchSlop) {
                    return false;
                }
                // A downward move while the list is at its top starts a pull. Returning true sends
                // the rest of the gesture to onTouchEvent, and lastTouchY stays at the last
                // recorded point.
                if (y > lastTouchY && !ViewCompat.canScrollVertically(recyclerView, -1)) {
                    return true;
                }
                // Any other move past the slop during a refresh switches to state 3 and posts
                // ReleaseRunnable to the current thread's looper, so it runs after this event.
                if (state == 2) {
                    state = 3;
                    new Handler().post(new ReleaseRunnable(this));
                }
                break;
            // Other actions, up included, are not intercepted and leave lastTouchY unchanged.
            default:
                return false;
        }
        lastTouchY = y;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float yMove = y - lastTouchY;
                // While refreshing, releasing or bouncing, moves are ignored, but lastTouchY still
                // advances to the latest point.
                if (state == 2 || state == 3 || state == 4 || bounceAnimator.isRunning()) {
                    break;
                }
                LayoutParams params = (LayoutParams) headerView.getLayoutParams();
                // the header follows the finger at half speed
                topOffset = (int) (topOffset + yMove * 0.5);
                // topOffset is stored even when it falls below headerHeight. With headerHeight -60
                // and offset -60, a move of +40 gives -40 and margin -40; a move of -20 gives -70
                // and no update, so later downward moves must climb back first.
                if (topOffset >= headerHeight) {
                    updateHeader(params, topOffset);
                    headerView.setLayoutParams(params);
                    headerView.invalidate();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both count as a release; returning true keeps the gesture here.
                handleRelease();
                return true;
            default:
                return true;
        }
        lastTouchY = y;
        return true;
    }

}
