/*
 * An immutable request; subscribers read the public final degrees field directly.
 */
package event;

/**
 * Asks the preview to rotate the shown picture by the given degrees.
 */
public class RotateImageEvent {

    public final int degrees;

    public RotateImageEvent(int degrees) {
        this.degrees = degrees;
    }
}
