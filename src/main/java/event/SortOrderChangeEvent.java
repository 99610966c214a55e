/*
 * create returns a new instance; as a subclass, it also matches parent-type handlers when the bus
 * delivers by inheritance.
 */
package event;

import app.event.SortTypeChangeEvent;

/**
 * Posted when a sort order changes: the album lists that take SortTypeChangeEvent reload too.
 */
public class SortOrderChangeEvent extends SortTypeChangeEvent {

    public static SortOrderChangeEvent create() {
        return new SortOrderChangeEvent();
    }
}
