/*
 * Callback that reports a changed time value and a stop event.
 */
package gallery.callback;

public interface PlaybackListener {
    void onTimeChanged(long time);
    void onStop();
}
