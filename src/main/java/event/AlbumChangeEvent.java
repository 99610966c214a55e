package event;

/**
 * Posted when the album list changes; the grouped pages reload.
 */
public class AlbumChangeEvent {
}
