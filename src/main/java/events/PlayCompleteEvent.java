package events;

/**
 * Posted when a video played to its end.
 */
public class PlayCompleteEvent {
}
