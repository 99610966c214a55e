/*
 * Carries one playback failure to PlayerCallback.onError: whether playback was active, plus a what
 * and an extra code. The controller's handler builds it through create, either from the
 * MediaPlayer error codes forwarded by PlayerEngine or with codes 1 and 1 when a load fails, and
 * toString reports all three values.
 */
package app.player2;

public class ErrorInfo {
    private boolean playingWhenError;
    private int errorWhat;
    private int errorExtra;

    public static ErrorInfo create(boolean isPlayingWhenError, int what, int extra) {
        ErrorInfo error = new ErrorInfo();
        error.setPlayingWhenError(isPlayingWhenError);
        error.setWhat(what);
        error.setExtra(extra);
        return error;
    }

    public int getExtra() {
        return errorExtra;
    }

    public int getWhat() {
        return errorWhat;
    }

    public void setExtra(int errorExtra) {
        this.errorExtra = errorExtra;
    }

    public void setPlayingWhenError(boolean playingWhenError) {
        this.playingWhenError = playingWhenError;
    }

    public void setWhat(int errorWhat) {
        this.errorWhat = errorWhat;
    }

    @Override
    public String toString() {
        return "ErrorState{isPlayingWhenError=" + this.playingWhenError + ", what=" + this.errorWhat +
                ", extra=" + this.errorExtra + "}";
    }
}
