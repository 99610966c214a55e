package o6;

/**
 * Posted when the open album must close; album screens finish.
 */
public class ExitAlbumEvent {
}
