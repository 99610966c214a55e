package event;

/**
 * Posted after a private album was renamed.
 * The pages that take AlbumChangeEvent reload.
 */
public class AlbumChangedEvent extends AlbumChangeEvent {
}
