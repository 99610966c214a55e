package events;

/**
 * Posted when the player restarts the same video from the beginning.
 */
public class ResetEvent {
}
