package event;

/**
 * Posted when the private album sort order changes; the grouped pages reload.
 */
public class PrivacySortEvent {
}
