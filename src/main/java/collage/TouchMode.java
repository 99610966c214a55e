/*
 * Only the constant names and their order are defined here; ordinals follow that order, with NONE
 * as 0.
 */
package collage;

/**
 * What a touch on the collage is doing: nothing yet, pressed on a cell, moving or zooming its
 * photo, dragging a cell edge, a double tap, or swapping two photos (SWAP1 drags one onto
 * another after a long press, SWAP2 picks the second cell after the swap button).
 */
public enum TouchMode {
    NONE,
    DOWN,
    MOVE,
    ZOOM,
    ADJUST,
    DOUBLE_TAP,
    SWAP1,
    SWAP2
}
