/*
 * Each factory fills one field and leaves the other at a fixed value, so a reader has to know
 * which sender posted it: create(int) sets finished to false, and create(boolean) sets position to
 * 0.
 */
package event;

/**
 * A progress report. The player sends it with the playback position in milliseconds; the
 * location tagger posts it with whether address lookup has finished (true) or is still
 * going (false).
 */
public class ProgressEvent {

    private final int position;
    private final boolean finished;

    private ProgressEvent(int position, boolean finished) {
        this.position = position;
        this.finished = finished;
    }

    public static ProgressEvent create(int position) {
        return new ProgressEvent(position, false);
    }

    public static ProgressEvent create(boolean finished) {
        return new ProgressEvent(0, finished);
    }

    public int getPosition() {
        return position;
    }

    public boolean isFinished() {
        return finished;
    }
}
