/*
 * A one-method callback; degree is a per-event increment, so a caller wanting the total angle must
 * sum it.
 */
package gesture;

/**
 * Hears a two-finger rotation from a GestureHandler: the degrees turned since the last event
 * (clockwise positive) and the point between the fingers.
 */
public interface RotateListener {

    void onRotate(float degree, float focusX, float focusY);
}
