/*
 * Stores both positions exactly as passed; nothing orders or checks them, so start may be greater
 * than end and either may be negative.
 */
package event;

/**
 * Posted while the user selects items by sliding, with the first and last position of the
 * selected range.
 */
public class SlidingSelectEvent {

    private final int start;
    private final int end;

    public SlidingSelectEvent(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
