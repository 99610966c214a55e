package event;

/**
 * Posted after a private album was renamed.
 */
public class AlbumChangedEvent {
}
