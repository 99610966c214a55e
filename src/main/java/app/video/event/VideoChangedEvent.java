package app.video.event;

/**
 * Posted when the player moves to another video; the subtitle settings follow the new one.
 */
public class VideoChangedEvent {
}
