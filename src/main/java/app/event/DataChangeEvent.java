/*
 * Immutable message carrying a type code and the item it concerns. of(type) builds one with no
 * entity, so getEntity returns null for those events and receivers must check before use.
 */
package app.event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Posted when the media data changes. The type tells what happened (for example 0 for a
 * general refresh, 3 after a rotation, 4 after a move and 5 after a copy, 6 to 8 when items
 * leave their list); the entity is the item concerned, when one goes with the event.
 */
public class DataChangeEvent {

    public final int type;
    private final ImageEntity entity;

    public DataChangeEvent(int type, ImageEntity entity) {
        this.type = type;
        this.entity = entity;
    }

    public static DataChangeEvent of(int type) {
        return new DataChangeEvent(type, null);
    }

    public ImageEntity getEntity() {
        return entity;
    }
}
