package events;

/**
 * Posted by the player engine when playback starts, pauses or stops.
 */
public class PlayEvent {
}
