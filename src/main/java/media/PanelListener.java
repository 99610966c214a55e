/*
 * Turns one change notice into six optional hooks, so a listener overrides only the hook it names.
 */
package media;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Told that the photos on the device changed (a photo was saved, deleted or added), so a photo
 * panel or editor screen reloads what it shows. The notifier calls onMediaChanged; implementers
 * override it or the reload method under the name they use (refreshPhotos, reloadGroups,
 * onDataChanged, refreshData, onPhotosChanged, onPanelRefresh), which onMediaChanged runs. A
 * listener that can take a new photo (one just taken with the camera) hears it in onImageSelected.
 */
public interface PanelListener {

    /**
     * Calls every hook in this fixed order. Each default is empty, so an implementer that
     * overrides several gets all of them run once per change.
     */
    default void onMediaChanged() {
        refreshPhotos();
        reloadGroups();
        onDataChanged();
        refreshData();
        onPhotosChanged();
        onPanelRefresh();
    }

    default void refreshPhotos() {
    }

    default void reloadGroups() {
    }

    default void onDataChanged() {
    }

    default void refreshData() {
    }

    default void onPhotosChanged() {
    }

    default void onPanelRefresh() {
    }

    default void onImageSelected(ImageEntity entity) {
    }
}
