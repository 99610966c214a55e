/*
 * Holds one percentage fixed at creation; the private constructor means instances come only from
 * create, and getPercent returns the value unchanged.
 */
package event;

/**
 * Reports the player's buffering progress in percent.
 */
public class BufferingEvent {

    private final int percent;

    private BufferingEvent(int percent) {
        this.percent = percent;
    }

    public static BufferingEvent create(int percent) {
        return new BufferingEvent(percent);
    }

    public int getPercent() {
        return percent;
    }
}
