/*
 * Feeds every touch to three handlers in turn. The ScaleDetector's callbacks go to the
 * ScaleListener. A rotation tracker of its own reports to the RotateListener. A platform
 * GestureDetector passes scrolls to the ScrollListener. Any listener may be null or replaced at
 * any time; a null one gets no calls.
 */
package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import id.ScaleDetector;

/**
 * Turns a view's touches into drag, pinch and two-finger rotation callbacks, for views that move,
 * resize and turn a shape or a picture with the fingers. A drag is reported only while one finger
 * is down.
 */
public class GestureHandler {

    private final GestureDetector gestureDetector;
    private final ScaleDetector scaleDetector;
    private ScaleListener scaleListener;
    private RotateListener rotateListener;
    private ScrollListener scrollListener;
    /**
     * Angle in degrees of the line from pointer 0 to pointer 1 at the last two-finger event. NaN
     * means no baseline yet, so the next move only records one.
     */
    private float lastAngle = Float.NaN;

    public GestureHandler(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only one-finger scrolls are passed on, so a pinch does not also drag; the event
                // is consumed either way.
                if (scrollListener != null && e2.getPointerCount() == 1) {
                    scrollListener.onScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }
        });
        scaleDetector = new ScaleDetector(context, new ScaleDetector.ScaleListener() {
            @Override
            public boolean onScale(ScaleDetector detector) {
                if (scaleListener != null) {
                    scaleListener.onScale(detector);
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleDetector detector) {
                if (scaleListener != null) {
                    scaleListener.onScaleBegin(detector);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleDetector detector) {
                if (scaleListener != null) {
                    scaleListener.onScaleEnd(detector);
                }
            }
        });
    }

    public void setScaleListener(ScaleListener listener) {
        this.scaleListener = listener;
    }

    public void setOnScaleListener(ScaleListener listener) {
        setScaleListener(listener);
    }

    public void setRotateListener(RotateListener listener) {
        this.rotateListener = listener;
    }

    public void setOnRotateListener(RotateListener listener) {
        setRotateListener(listener);
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnScrollListener(ScrollListener listener) {
        setScrollListener(listener);
    }

    /** Feeds a touch event in; always consumes it. */
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        handleRotation(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public boolean handleTouch(MotionEvent event) {
        return onTouchEvent(event);
    }

    private void handleRotation(MotionEvent event) {
        int action = event.getActionMasked();
        // Fewer than two pointers, any finger lifting, or a cancel clears the baseline, so a new
        // pair of fingers does not report a jump from the old angle.
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastAngle = Float.NaN;
            return;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        // Only moves report. A second finger going down just sets the baseline.
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(lastAngle) && rotateListener != null) {
            float delta = angle - lastAngle;
            // Keeps the step within -180..180 across the atan2 seam: going from 170 to -175 gives
            // -345, corrected to 15.
            if (delta > 180) {
                delta -= 360;
            } else if (delta < -180) {
                delta += 360;
            }
            // The pivot is the midpoint of the first two pointers; any further fingers are
            // ignored.
            rotateListener.onRotate(delta, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        }
        lastAngle = angle;
    }
}
