package event;

import app.gallery.event.DataRefreshEvent;

/**
 * Posted when a preview emptied its list, so the albums refresh.
 * The photo list, which takes DataRefreshEvent, reloads.
 */
public class AlbumRefreshEvent extends DataRefreshEvent {
}
