package com.prisario.gallery.view.recyclerview;

/**
 * A view holder that reacts while ItemTouchHelper drags it. ItemDragCallback calls onItemSelected
 * when the drag picks it up and onItemClear when it is dropped; a holder overrides those or the
 * names it uses for them (onScaleUp, onPress, onDragStart; onScaleDown, onRelease, onDragEnd),
 * which they run.
 */
public interface ItemSelectable {

    /** The holder was picked up by a drag. */
    default void onItemSelected() {
        onScaleUp();
        onPress();
        onDragStart();
    }

    /** The drag released the holder. */
    default void onItemClear() {
        onScaleDown();
        onRelease();
        onDragEnd();
    }

    default void onScaleUp() {
    }

    default void onPress() {
    }

    default void onDragStart() {
    }

    default void onScaleDown() {
    }

    default void onRelease() {
    }

    default void onDragEnd() {
    }
}
