/*
 * An event without fields; create makes a new instance on every call, so listeners learn only that
 * something changed.
 */
package app.subtitle.event;

/**
 * Posted when a subtitle style setting (size, colour, position ...) changes, so the player
 * redraws the subtitle.
 */
public class SubtitleStyleChangeEvent {

    public static SubtitleStyleChangeEvent create() {
        return new SubtitleStyleChangeEvent();
    }
}
