/*
 * Lets vertical drags scroll this view while horizontal drags go on to its children. It compares
 * the finger's movement between consecutive touch events and starts intercepting only when the
 * vertical change is larger than the horizontal one.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** 
 * ScrollView
 *  上下滑动时候，拦截滑动事件由自身处理；
 *        左右滑动时候，交由子View处理
 */
public class FScrollView extends ScrollView {

    /**
     * Coordinates of the previous intercepted event, updated after every action so each MOVE
     * measures only the step since the last event.
     */
    private float lastY = 0;
    private float lastX = 0;

    public FScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
       
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float curX = ev.getX();
        float curY = ev.getY();
        boolean intercept = false;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case  MotionEvent.ACTION_DOWN:
                // The result is ignored so DOWN is never intercepted, but ScrollView still records
                // its start-of-drag state and can scroll once a later MOVE is taken.
                super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float disX = curX - lastX;
                float disY = curY - lastY;
                // For example, a step of 3 px across and 8 px down is intercepted; an equal step
                // such as 5 and 5 is left to the child.
                if(Math.abs(disX)<Math.abs(disY)){
                    intercept = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        lastY = curY;
        lastX = curX;
        return intercept;
    }
}
