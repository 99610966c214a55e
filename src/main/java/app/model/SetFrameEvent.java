package app.model;

/**
 * Dispatched when the frame in use changes; the frame list redraws its check marks.
 */
public class SetFrameEvent {
}
