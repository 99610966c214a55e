/*
 * Carries no data; create returns a new, empty instance on every call.
 */
package app.event;

/**
 * Posted when the slide (picture order) option changes; list pages reload and scroll back
 * to the start.
 */
public class SlideModeChangeEvent {

    public static SlideModeChangeEvent create() {
        return new SlideModeChangeEvent();
    }
}
