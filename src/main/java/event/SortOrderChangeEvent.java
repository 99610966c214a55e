package event;

/**
 * Posted when the image sort order changes.
 */
public class SortOrderChangeEvent {

    public static SortOrderChangeEvent create() {
        return new SortOrderChangeEvent();
    }
}
