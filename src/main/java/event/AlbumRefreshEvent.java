package event;

/**
 * Posted when a preview emptied its list, so the albums refresh.
 */
public class AlbumRefreshEvent {
}
