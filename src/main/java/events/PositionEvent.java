/*
 * Holds one position fixed at construction; unlike its sibling events, it has a public constructor
 * and no factory.
 */
package events;

/**
 * Posted by the player engine with the playback position in milliseconds.
 */
public class PositionEvent {

    private final int position;

    public PositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
