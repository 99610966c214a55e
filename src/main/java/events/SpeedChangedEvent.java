/*
 * Holds one float speed fixed at creation; the constructor is private, so create is the only way
 * to build one.
 */
package events;

/**
 * Posted when the playback speed changes.
 */
public class SpeedChangedEvent {

    private final float speed;

    private SpeedChangedEvent(float speed) {
        this.speed = speed;
    }

    public static SpeedChangedEvent create(float speed) {
        return new SpeedChangedEvent(speed);
    }

    public float getSpeed() {
        return speed;
    }
}
