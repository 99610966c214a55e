/*
 * Two constants with no fields or behaviour of their own.
 */
package app.layout.model;

/**
 * The two kinds of layout templates of the mirror tool: flat (2D) and perspective (3D).
 */
public enum LayoutType {
    TWO_D,
    THREE_D
}
