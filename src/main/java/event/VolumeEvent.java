/*
 * Holds one volume level fixed at creation; the private constructor leaves create as the only way
 * to build one.
 */
package event;

/**
 * Posted when the player volume changes, with the new level (0 when silent).
 */
public class VolumeEvent {

    private final int volume;

    private VolumeEvent(int volume) {
        this.volume = volume;
    }

    public static VolumeEvent create(int volume) {
        return new VolumeEvent(volume);
    }

    public int getVolume() {
        return volume;
    }
}
