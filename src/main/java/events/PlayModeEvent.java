/*
 * The mode is kept as a plain Object, so subscribers cast it to the sender's type; only create
 * builds instances.
 */
package events;

/**
 * Posted when the player's play mode (its output) changes, with the new mode.
 */
public class PlayModeEvent {

    private final Object mode;

    private PlayModeEvent(Object mode) {
        this.mode = mode;
    }

    public static PlayModeEvent create(Object mode) {
        return new PlayModeEvent(mode);
    }

    public Object getMode() {
        return mode;
    }
}
