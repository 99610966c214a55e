package events;

/**
 * Dispatched when the downloaded frames change; frame panels and the frame shop reload.
 */
public class FrameUpdateEvent {
}
