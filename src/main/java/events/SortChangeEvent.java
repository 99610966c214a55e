package events;

/**
 * Posted when the album sort (view) type changes.
 */
public class SortChangeEvent {
}
