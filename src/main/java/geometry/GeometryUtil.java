/*
 * Measures gestures as a distance ratio and an angle change. The pivot methods compare one
 * finger's old and new position against a fixed point. The two-finger methods compare the segment
 * between the fingers before and after. The remaining public methods forward to these under other
 * names.
 */
package geometry;

/**
 * Scale and rotation of touch gestures: one finger moving around a pivot, or two fingers
 * pinching. Rotations are in degrees, positive clockwise on screen.
 */
public class GeometryUtil {

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    /**
     * Returns atan2 of dy and dx in degrees, from -180 to 180. Because screen y points down, a
     * larger angle lies further clockwise.
     */
    private static float angle(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    /**
     * The scale a finger moving from (x0, y0) to (x1, y1) makes around the pivot (px, py).
     */
    public static float calcScale(float px, float py, float x0, float y0, float x1, float y1) {
        // Ratio of the new to the old distance from the pivot: pivot (0,0) with a finger moving
        // from (10,0) to (20,0) gives 2. A start on the pivot divides by zero, giving Infinity or
        // NaN.
        return distance(px, py, x1, y1) / distance(px, py, x0, y0);
    }

    /**
     * The rotation a finger moving from (x0, y0) to (x1, y1) makes around the pivot (px, py).
     */
    public static float calcRotation(float px, float py, float x0, float y0, float x1, float y1) {
        // The difference is not wrapped, so it ranges from -360 to 360: pivot (0,0) with a finger
        // moving from (10,0) to (0,10) gives 90 - 0 = 90.
        return angle(px, py, x1, y1) - angle(px, py, x0, y0);
    }

    /**
     * The scale of a pinch whose fingers moved from a0, b0 to a1, b1.
     */
    public static float calcTwoFingerScale(float a0x, float a0y, float b0x, float b0y, float a1x, float a1y, float b1x, float b1y) {
        // Fingers 100 apart moving to 150 apart give 1.5; fingers starting on one point divide by
        // zero.
        return distance(a1x, a1y, b1x, b1y) / distance(a0x, a0y, b0x, b0y);
    }

    /**
     * The rotation of a pinch whose fingers moved from a0, b0 to a1, b1.
     */
    public static float calcTwoFingerRotation(float a0x, float a0y, float b0x, float b0y, float a1x, float a1y, float b1x, float b1y) {
        // Angle of the line from finger a to finger b after, minus before, also unwrapped.
        return angle(a1x, a1y, b1x, b1y) - angle(a0x, a0y, b0x, b0y);
    }

    /**
     * This and pointScale forward to calcScale; angleAroundPivot and pointRotation forward to
     * calcRotation.
     */
    public static float scaleAroundPivot(float px, float py, float x0, float y0, float x1, float y1) {
        return calcScale(px, py, x0, y0, x1, y1);
    }

    public static float pointScale(float px, float py, float x0, float y0, float x1, float y1) {
        return calcScale(px, py, x0, y0, x1, y1);
    }

    public static float angleAroundPivot(float px, float py, float x0, float y0, float x1, float y1) {
        return calcRotation(px, py, x0, y0, x1, y1);
    }

    public static float pointRotation(float px, float py, float x0, float y0, float x1, float y1) {
        return calcRotation(px, py, x0, y0, x1, y1);
    }

    /**
     * This, scaleRatio, pinchScale and getScale forward to calcTwoFingerScale.
     */
    public static float calculateScale(float a0x, float a0y, float b0x, float b0y, float a1x, float a1y, float b1x, float b1y) {
        return calcTwoFingerScale(a0x, a0y, b0x, b0y, a1x, a1y, b1x, b1y);
    }

    public static float scaleRatio(float a0x, float a0y, float b0x, float b0y, float a1x, float a1y, float b1x, float b1y) {
        return calcTwoFingerScale(a0x, a0y, b0x, b0y, a1x, a1y, b1x, b1y);
    }

    public static float pinchScale(float a0x, float a0y, float b0x, float b0y, float a1x, float a1y, float b1x, float b1y) {
        return calcTwoFingerScale(a0x, a0y, b0x, b0y, a1x, a1y, b1x, b1y);
    }

    public static float getScale(float a0x, float a0y, float b0x, float b0y, float a1x, float a1y, float b1x, float b1y) {
        return calcTwoFingerScale(a0x, a0y, b0x, b0y, a1x, a1y, b1x, b1y);
    }

    /**
     * This and the four below forward to calcTwoFingerRotation.
     */
    public static float calculateRotation(float a0x, float a0y, float b0x, float b0y, float a1x, float a1y, float b1x, float b1y) {
        return calcTwoFingerRotation(a0x, a0y, b0x, b0y, a1x, a1y, b1x, b1y);
    }

    public static float angleDelta(float a0x, float a0y, float b0x, float b0y, float a1x, float a1y, float b1x, float b1y) {
        return calcTwoFingerRotation(a0x, a0y, b0x, b0y, a1x, a1y, b1x, b1y);
    }

    public static float pinchAngle(float a0x, float a0y, float b0x, float b0y, float a1x, float a1y, float b1x, float b1y) {
        return calcTwoFingerRotation(a0x, a0y, b0x, b0y, a1x, a1y, b1x, b1y);
    }

    public static float pinchRotation(float a0x, float a0y, float b0x, float b0y, float a1x, float a1y, float b1x, float b1y) {
        return calcTwoFingerRotation(a0x, a0y, b0x, b0y, a1x, a1y, b1x, b1y);
    }

    public static float getRotation(float a0x, float a0y, float b0x, float b0y, float a1x, float a1y, float b1x, float b1y) {
        return calcTwoFingerRotation(a0x, a0y, b0x, b0y, a1x, a1y, b1x, b1y);
    }

    /**
     * The distance from the point (px, py) to the line through (x1, y1) and (x2, y2).
     */
    public static float pointToLineDistance(float px, float py, float x1, float y1, float x2, float y2) {
        float length = distance(x1, y1, x2, y2);
        if (length == 0f) {
            return distance(px, py, x1, y1);
        }
        // Cross product over the line's length: point (0,5) against the line through (0,0) and
        // (10,0) gives |10*(0-5) - 0*0| / 10 = 5. When both end points coincide, the distance to
        // that point is returned.
        return Math.abs((x2 - x1) * (y1 - py) - (x1 - px) * (y2 - y1)) / length;
    }
}
