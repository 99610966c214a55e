package app.gallery.event;

/**
 * Posted when the photo list must be reloaded and scrolled back to its start position.
 */
public class DataRefreshEvent {
}
