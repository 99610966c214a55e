package id;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a two-finger pinch: the focus (the middle of the pointers), the span (their average
 * distance apart, doubled) now and at the previous event, and the scale factor between the two.
 * A pinch begins once the span reaches the minimum span and has changed by more than the span
 * slop; the listener's onScale decides whether the previous values move on.
 */
public class ScaleDetector {

    private final ScaleListener listener;
    private float minSpan;
    private float spanSlop;
    private boolean quickScaleEnabled;
    private boolean inProgress;
    private float initialSpan;
    private float currentSpan;
    private float previousSpan;
    private float focusX;
    private float focusY;
    private float prevFocusX;
    private float prevFocusY;

    public ScaleDetector(Context context, ScaleListener listener) {
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        this.minSpan = 27 * density;
        this.spanSlop = 16 * density;
    }

    public void setMinSpan(float minSpan) {
        this.minSpan = minSpan;
    }

    public void setSpanSlop(float spanSlop) {
        this.spanSlop = spanSlop;
    }

    /** Pinching is only done with two fingers; quick scale (double tap and drag) is not offered. */
    public void setQuickScaleEnabled(boolean enabled) {
        this.quickScaleEnabled = enabled;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int count = event.getPointerCount();
        boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        int skip = pointerUp ? event.getActionIndex() : -1;
        int used = pointerUp ? count - 1 : count;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || used < 2) {
            end();
            initialSpan = 0;
            return true;
        }
        float sumX = 0;
        float sumY = 0;
        for (int i = 0; i < count; i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
            }
        }
        float fx = sumX / used;
        float fy = sumY / used;
        float devSum = 0;
        for (int i = 0; i < count; i++) {
            if (i != skip) {
                devSum += (float) Math.hypot(event.getX(i) - fx, event.getY(i) - fy);
            }
        }
        float span = devSum / used * 2;
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // The pointers changed: the values restart from here.
            end();
            initialSpan = span;
            previousSpan = currentSpan = span;
            prevFocusX = focusX = fx;
            prevFocusY = focusY = fy;
            return true;
        }
        focusX = fx;
        focusY = fy;
        currentSpan = span;
        if (!inProgress) {
            if (initialSpan == 0) {
                initialSpan = span;
            }
            if (span >= minSpan && Math.abs(span - initialSpan) > spanSlop) {
                previousSpan = span;
                prevFocusX = fx;
                prevFocusY = fy;
                inProgress = listener.onScaleBegin(this);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && listener.onScale(this)) {
            previousSpan = currentSpan;
            prevFocusX = focusX;
            prevFocusY = focusY;
        }
        return true;
    }

    private void end() {
        if (inProgress) {
            listener.onScaleEnd(this);
            inProgress = false;
        }
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getPrevFocusX() {
        return prevFocusX;
    }

    public float getPrevFocusY() {
        return prevFocusY;
    }

    public float getCurrentSpan() {
        return currentSpan;
    }

    public float getPreviousSpan() {
        return previousSpan;
    }

    /** The current span over the previous one; 1 while the previous span is 0. */
    public float getScaleFactor() {
        return previousSpan > 0 ? currentSpan / previousSpan : 1f;
    }

    /** Hears a pinch: it began (true to follow it), moved (true to move the previous values on), ended. */
    public interface ScaleListener {

        boolean onScale(ScaleDetector detector);

        boolean onScaleBegin(ScaleDetector detector);

        void onScaleEnd(ScaleDetector detector);
    }
}
