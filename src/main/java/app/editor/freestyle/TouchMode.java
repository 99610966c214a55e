/*
 * Names six touch-handling states, from NONE through MOVE, ZOOM and ADJUST.
 */
package app.editor.freestyle;

public enum TouchMode {
    NONE,
    DOWN,
    DOUBLE_TAP,
    MOVE,
    ZOOM,
    ADJUST
}
