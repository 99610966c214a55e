/*
 * Plain view whose touch events all go to a GestureHelper, with the view as that helper's
 * listener. Drag and fling starts answer true by default and every other callback is empty, so
 * subclasses override only the gestures they react to; the helper's answer is returned from
 * onTouchEvent.
 */
package com.welmerix.common.view.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.GestureHelper;
import id.GestureListener;

/**
 * 将触摸事件交给手势识别器处理的抽象控件，子类按需覆写手势回调
 */
public abstract class GestureDetectorView extends View implements GestureListener {
    /**
     * Created in the constructor with this view as listener, so gesture callbacks land on the
     * methods below.
     */
    private final GestureHelper gestureDetector;

    public GestureDetectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureDetectorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureHelper(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base view's touch handling is skipped; the helper decides the result.
        return gestureDetector.handleTouchEvent(event);
    }

    @Override
    public boolean onDragStart(float x, float y) {
        // Accepts every drag start unless a subclass overrides it.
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
        // Accepts every fling start unless overridden.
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
