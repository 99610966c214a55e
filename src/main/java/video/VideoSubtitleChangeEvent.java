package video;

/**
 * Posted when the subtitle of the playing video changes.
 */
public class VideoSubtitleChangeEvent {
}
