/*
 * Carries one playing flag fixed at creation; the private constructor routes every instance
 * through create, and isPlaying returns the flag.
 */
package events;

/**
 * Posted when the player starts or pauses playing.
 */
public class PlayingStateEvent {

    private final boolean playing;

    private PlayingStateEvent(boolean playing) {
        this.playing = playing;
    }

    public static PlayingStateEvent create(boolean playing) {
        return new PlayingStateEvent(playing);
    }

    public boolean isPlaying() {
        return playing;
    }
}
