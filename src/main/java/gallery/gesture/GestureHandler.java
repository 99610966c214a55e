/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on a GestureListener.
 * onTouchEvent passes every event to a ScaleGestureDetector first and then to handleTouchEvent,
 * which follows one active pointer. A drag starts once that pointer has moved at least the touch
 * slop from its last point. On release, a VelocityTracker fed during the drag decides whether a
 * fling is reported. The active pointer id and index, the last point and the drag flag are kept
 * between events, so events must arrive in stream order, starting with ACTION_DOWN.
 */
package gallery.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class GestureHandler {

    /**
     * Id of the pointer being followed, or -1 / INVALID_POINTER_ID when no gesture is active.
     */
    private int activePointerId = -1;
    /**
     * Index of activePointerId within the latest event. It is recomputed at the end of each
     * handled event and used by the next one.
     */
    private int activePointerIndex = 0;

    /**
     * Both values come from ViewConfiguration already scaled to pixels; the fling threshold is in
     * pixels per second.
     */
    private final float minFlingVelocity;
    private final float touchSlop;
    private final ScaleGestureDetector scaleDetector;

    private GestureListener listener;

    /**
     * Becomes true only once movement from the last point reaches touchSlop, and is reset on every
     * ACTION_DOWN.
     */
    private boolean isDragging;
    private VelocityTracker velocityTracker;

    /**
     * The last point that was reported. Drag deltas are measured from here, and before a drag
     * starts this stays at the down point.
     */
    private float lastX;
    private float lastY;

    GestureHandler(Context context, GestureListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;

        // Reports focus movement between scale callbacks, so the listener can pan while it zooms.
        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            private float lastFocusX;
            private float lastFocusY = 0;

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                // A NaN or infinite factor has already been rejected above, so only a negative
                // factor is dropped here.
                if (scaleFactor >= 0) {
                    // Passes the factor, the focus point, and the focus shift since the previous
                    // callback; for example, a focus that moves from x=100 to x=110 gives dx=10.
                    GestureHandler.this.listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY(), detector.getFocusX() - lastFocusX, detector.getFocusY() - lastFocusY);
                    lastFocusX = detector.getFocusX();
                    lastFocusY = detector.getFocusY();
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Resetting at the start of each pinch makes the first onScale delta measure
                // movement within this pinch, not from where the previous pinch ended.
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        };

        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    /**
     * If activePointerIndex is invalid (findPointerIndex returns -1 for an absent pointer),
     * getX(index) throws, and the first pointer's X is used instead.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    /**
     * Same fallback as getActiveX, for Y.
     */
    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    /**
     * Updates the drag state for each action and reports drags and flings. It always returns true,
     * so the whole gesture stream is consumed.
     */
    private boolean handleTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);

                // Each gesture gets a new tracker, which is recycled on ACTION_UP or
                // ACTION_CANCEL.
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                // Example with touchSlop 8: a move of (3,4) has length 5, so there is no drag and
                // lastX/lastY stay put; a later move to (6,8) has length 10, which starts the drag
                // and reports onDrag(6,8).
                final float dx = x - lastX, dy = y - lastY;

                if (!isDragging) {
                    // Use Pythagoras to see if drag length reaches the touch slop
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (isDragging) {
                    listener.onDrag(dx, dy);
                    // Moving the last point only while dragging keeps slop measured from the down
                    // point until the threshold is crossed.
                    lastX = x;
                    lastY = y;

                    // Only movements made while dragging are added, so the fling velocity reflects
                    // the drag itself.
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (isDragging && velocityTracker != null) {
                    lastX = getActiveX(ev);
                    lastY = getActiveY(ev);

                    velocityTracker.addMovement(ev);
                    // The argument 1000 gives velocities in pixels per second, matching
                    // minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);

                    final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();
                    // The faster axis decides. For example, with vX=-300, vY=50 and a minimum of
                    // 150 this fires as onFling(x, y, 300, -50), since the velocities are negated
                    // before they are passed on.
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                        listener.onFling(lastX, lastY, -vX, -vY);
                    }
                }

                // The tracker is recycled whether or not a fling fired.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = ev.getActionIndex();
                int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // When the followed finger lifts, control moves to the other pointer (index 1
                    // if index 0 lifted, otherwise index 0). lastX/lastY are reset to that pointer
                    // so the next move does not jump.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
            }
        }

        // When no pointer is active, id 0 is looked up instead. A missing id gives -1 here, which
        // the getActive fallbacks then handle.
        activePointerIndex = ev.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
        return true;
    }

    public boolean isDragging() {
        return isDragging;
    }

    /**
     * True while the scale detector is inside a pinch.
     */
    public boolean isScaleInProgress() {
        return scaleDetector.isInProgress();
    }

    /**
     * The scale detector sees every event before drag handling, so both can run at once. An
     * IllegalArgumentException from either is swallowed and the event is still reported as
     * consumed.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            scaleDetector.onTouchEvent(ev);
            return handleTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }
}
