/*
 * A RecyclerView that decides, during each gesture, whether its parent may intercept the touch. On
 * ACTION_DOWN it blocks interception and records the touch point. Each move compares the total
 * offset from that point and lets the parent intercept while the gesture is more horizontal than
 * vertical. ACTION_UP and ACTION_CANCEL block interception again.
 */
package com.welmerix.common.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalRecyclerView extends RecyclerView {
    private float lastX = 0;
    private float lastY = 0;

    public VerticalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The coordinates are truncated to whole pixels before being stored.
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                int curX = (int) event.getX();
                int curY = (int) event.getY();
                // The deltas are measured from the ACTION_DOWN point, not from the previous move,
                // because lastX and lastY are set only on down.
                float deltaX = Math.abs(curX - lastX);
                float deltaY = Math.abs(curY - lastY);

                // keep the gesture only while it moves more vertically than horizontally
                boolean consumed = deltaY > deltaX;
                // For example, a drag 30 px sideways and 10 px down gives false here, so the
                // parent may take the gesture; a tie also gives false.
                getParent().requestDisallowInterceptTouchEvent(consumed);
                break;

            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }

        // Every event still reaches RecyclerView's own dispatch, whatever was decided above.
        return super.dispatchTouchEvent(event);
    }
}
