/*
 * Immutable message holding one int offset, set once in the constructor and read back through
 * getOffset.
 */
package app.gallery.event;

/**
 * Carries the photo list's scroll offset, which the page keeps for its next layout.
 */
public class ScrollOffsetEvent {

    private final int offset;

    public ScrollOffsetEvent(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
