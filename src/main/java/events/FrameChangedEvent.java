package events;

/**
 * Dispatched when the frame shown on the picture changes.
 */
public class FrameChangedEvent {
}
