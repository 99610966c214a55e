/*
 * Frame layout that hands every touch event to a GestureHelper and acts as that helper's listener,
 * giving each gesture callback a default: drag and fling starts answer true, the rest do nothing.
 * Subclasses override only the callbacks they need, and the helper's answer becomes the result of
 * onTouchEvent.
 */
package com.welmerix.common.view.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.GestureHelper;
import id.GestureListener;

/**
 * 将触摸事件交给手势识别器处理的抽象控件，子类按需覆写手势回调
 */
public abstract class GestureDetectorFrameLayout extends FrameLayout implements GestureListener {
    /**
     * Built with this layout as its listener, so its callbacks arrive at the overridable methods
     * below.
     */
    private final GestureHelper gestureDetector;

    public GestureDetectorFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureDetectorFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureHelper(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Super is not called, so whether the event is consumed rests on the helper alone.
        return gestureDetector.handleTouchEvent(event);
    }

    @Override
    public boolean onDragStart(float x, float y) {
        // True for any drag start; override to give the helper another answer.
        return true;
    }

    @Override
    public void onScroll(float deltaX, float deltaY) {
    }

    @Override
    public void onDragEnd() {

    }

    @Override
    public boolean onFlingStart(float initialVelocityX, float initialVelocityY) {
        // Same default as onDragStart, for fling starts.
        return true;
    }

    @Override
    public void onFling(float velocityX, float velocityY) {
    }

    @Override
    public void onSwipeEnd() {

    }

    @Override
    public void onPressStart() {

    }

    @Override
    public void onPressEnd() {

    }

    @Override
    public void onZoom(float focusX, float focusY, float scaleFactor) {

    }

    @Override
    public void onTransform(float focusX, float focusY, float scaleFactor, float deltaX, float deltaY, float rotationDelta) {

    }

    @Override
    public void onRotate(float centerX, float centerY, float angle) {

    }
}
