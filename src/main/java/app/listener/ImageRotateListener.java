/*
 * Single-method listener that receives a rotation in degrees.
 */
package app.listener;

/**
 * Told when a preview shows its picture turned to a new orientation (after the picture was
 * rotated).
 */
public interface ImageRotateListener {
    void onImageRotated(int degrees);
}
