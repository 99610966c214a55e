package event;

/**
 * Posted when items were added to the search results.
 */
public class SearchInsertEvent {
}
