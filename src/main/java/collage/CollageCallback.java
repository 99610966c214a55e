/*
 * Default methods turn each view event into a hook that does nothing unless it is overridden.
 * Three events forward to a second name: click to onItemChanged, a photo list change to
 * onPhotoDeleted, and a template change to onLayoutChanged. Overriding the event method itself
 * stops that forwarding.
 */
package collage;

import collageitems.CollageItem;

/**
 * Hears the collage view: a filled cell was pressed or tapped, the selection was cleared, a photo
 * was added without a free cell, the photo list changed, the template changed. The view calls
 * onItemSelected, onItemClick, onSelectionCleared, onPhotoAdded, onPhotosChanged and
 * onTemplateChanged; a listener overrides those or the names its screen uses (onItemChanged,
 * onPhotoDeleted, onLayoutChanged), which they run.
 */
public interface CollageCallback {

    default void onItemSelected(CollageItem item) {
    }

    default void onItemClick(CollageItem item) {
        onItemChanged(item);
    }

    default void onItemChanged(CollageItem item) {
    }

    default void onSelectionCleared() {
    }

    default void onPhotoAdded() {
    }

    default void onPhotosChanged() {
        onPhotoDeleted();
    }

    default void onPhotoDeleted() {
    }

    default void onTemplateChanged() {
        onLayoutChanged();
    }

    default void onLayoutChanged() {
    }
}
