/*
 * Stores the list it is given without copying, and getEntities hands back that very list, so all
 * holders share it.
 */
package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Posted when media items were added, with the new items.
 */
public class DataInsertEvent {

    private final List<ImageEntity> entities;

    public DataInsertEvent(List<ImageEntity> entities) {
        this.entities = entities;
    }

    public List<ImageEntity> getEntities() {
        return entities;
    }
}
