/*
 * A plain View that feeds its touch events to a TouchGestureDetector, with itself as the listener
 * for every callback. All callback bodies are empty and onTap returns false, so the only effect on
 * behaviour comes from onTouchEvent returning the detector's verdict on whether to consume each
 * event.
 */
package com.welmerix.common.view.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import touch.TouchGestureDetector;
import touch.TouchGestureListener;

public class GestureView extends View implements TouchGestureListener {
    private final TouchGestureDetector detector;

    public GestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The detector is created once per view and holds this view as its callback target.
        detector = new TouchGestureDetector(context, this);
    }

    @Override
    public void onGestureBegin() {

    }

    @Override
    public void onGestureEnd() {

    }

    @Override
    public void onSingleTap() {

    }

    @Override
    public void onLongPress() {

    }

    @Override
    public void onTouchCancel() {

    }

    @Override
    public void onRotate(float rotationDelta, float centerX, float centerY, float distance) {

    }

    @Override
    public void onTransform(float focusX, float focusY, float translateX, float translateY, float scale, float rotate) {

    }

    @Override
    public boolean onTap(boolean doubleTap, float focusX, float focusY) {
        // Returning false marks both single and double taps as unhandled.
        return false;
    }

    @Override
    public void onTransformBegin() {

    }

    @Override
    public void onTransformEnd() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the rest of the gesture is not delivered to this
        // view.
        return detector.onTouchEvent(event);
    }
}
