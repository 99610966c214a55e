/*
 * Immutable pair fixed at construction; nothing here checks the 0 to 255 range, so callers must
 * keep it.
 */
package photo.curve;

/**
 * A control point of a tone curve: an input level and the output level it maps to, both 0 to 255.
 */
public class CurvePoint {

    private final int x;
    private final int y;

    public CurvePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
