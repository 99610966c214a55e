/*
 * Keeps the constructor's list as is, and getEntities returns that same reference, so a change
 * made through either side is seen by both.
 */
package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Posted when media items were deleted, with the deleted items.
 */
public class DataDeleteEvent {

    private final List<ImageEntity> entities;

    public DataDeleteEvent(List<ImageEntity> entities) {
        this.entities = entities;
    }

    public List<ImageEntity> getEntities() {
        return entities;
    }
}
