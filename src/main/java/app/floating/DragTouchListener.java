/*
 * Converts touch events on a view into tap and drag callbacks for a DragCallback. ACTION_DOWN
 * records the start point. ACTION_MOVE reports deltas once the finger has moved at least the touch
 * slop. ACTION_UP ends the drag, and reports a tap when no move was reported. Every event is
 * consumed, since onTouch always returns true.
 */
package app.floating;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import util.DebugConfig;

public class DragTouchListener implements View.OnTouchListener {

    private final DragCallback callback;
    private float lastRawX;
    private float lastRawY;
    private boolean moved;
    /**
     * Zero until the first ACTION_DOWN, then fixed at the scaled system slop with a floor of 5
     * pixels; for example, 24 stays 24 and 3 becomes 5.
     */
    private float touchSlop;

    public DragTouchListener(DragCallback dragCallback) {
        this.callback = dragCallback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.lastRawX = motionEvent.getRawX();
            this.lastRawY = motionEvent.getRawY();
            if (this.touchSlop == 0.0f) {
                int scaledTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (DebugConfig.enabled) {
                    Log.e("VideoFloatingSize", "touchSlop:" + scaledTouchSlop);
                }
                this.touchSlop = Math.max(5, scaledTouchSlop);
            }
            this.moved = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            final float rawX = motionEvent.getRawX();
            final float rawY = motionEvent.getRawY();
            // The baseline only moves when a delta is reported, so small moves add up: from
            // lastRawX 100 with slop 24, a move to 110 reports nothing, and a later move to 130
            // reports dx 30 and sets the baseline to 130.
            if (Math.abs(rawX - this.lastRawX) >= this.touchSlop || Math.abs(rawY - this.lastRawY) >= this.touchSlop) {
                // onDragBegin fires on every reported move, not only the first.
                this.callback.onDragBegin();
                final int n = (int) (rawX - this.lastRawX);
                final int n2 = (int) (rawY - this.lastRawY);
                this.lastRawX = rawX;
                this.lastRawY = rawY;
                if (this.moved) {
                    this.callback.onDragMove(view, n, n2);
                    return true;
                }
                this.moved = true;
                this.callback.onDragMove(view, n, n2);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // onDragEnd fires on every release, even after a plain tap.
            this.callback.onDragEnd();
            if (!this.moved) {
                this.callback.onTap(view);
            }
        }
        return true;
    }

    public interface DragCallback {
        void onDragEnd();
        void onDragBegin();
        void onTap(View view);
        void onDragMove(View view, int dx, int dy);
    }
}
