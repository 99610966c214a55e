package app.subtitle.event;

/**
 * Posted when the subtitle time offset of the playing video changes.
 */
public class SubtitleOffsetChangeEvent {
}
