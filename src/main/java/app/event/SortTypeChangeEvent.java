package app.event;

/**
 * Posted when the album sort type changes; album lists reload.
 */
public class SortTypeChangeEvent {
}
