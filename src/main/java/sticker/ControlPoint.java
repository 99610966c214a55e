/*
 * Keeps a fixed index and a mutable position. getPosition hands out the internal PointF, so a
 * caller that changes it moves the handle, and the next moveTo overwrites that change.
 */
package sticker;

import android.graphics.PointF;

/**
 * One handle on the frame of a sticker: its index says where it sits (0 to 3 the midpoints of the
 * left, top, right and bottom edges, 4 to 7 the corners), and it is moved there as the sticker
 * moves.
 */
public class ControlPoint {

    private final int index;
    private final PointF position = new PointF();

    public ControlPoint(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void moveTo(float x, float y) {
        position.set(x, y);
    }

    public PointF getPosition() {
        return position;
    }
}
