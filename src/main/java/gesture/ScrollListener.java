/*
 * One callback per move; distances are previous minus current, so dragging a finger to the right
 * gives a negative distanceX.
 */
package gesture;

import android.view.MotionEvent;

/**
 * Hears a one-finger drag from a GestureHandler, as GestureDetector reports it: the down event,
 * the current move event, and the distance since the last call (previous minus current).
 */
public interface ScrollListener {

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
}
