/*
 * A sleep timer that, once started, releases the video player after AppConfig.timerMinutes. One
 * Runnable is posted on the main handler; start records the start time, refresh reposts it with
 * the remaining time, stop removes it, and run ends the timer.
 */
package timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.gallery.core.AppConfig;
import app.player.VideoPlayController;

/**
 * The video player's sleep timer: AppConfig.timerMinutes after start() the playback is paused.
 * A value of 0 or less (-1 is "no limit") schedules nothing.
 */
public class PlayTimer implements Runnable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Measured with elapsedRealtime, so changes to the wall clock and time spent asleep do not
     * shift the deadline.
     */
    private long startTime;
    /**
     * Lets refresh tell a started timer from a stopped or fired one.
     */
    private boolean running;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        running = true;
        schedule();
    }

    /**
     * Applies the current AppConfig.timerMinutes to a running timer, still counted from its start.
     */
    public void refresh() {
        if (running) {
            // A stopped or already fired timer is not rescheduled.
            schedule();
        }
    }

    public void stop() {
        running = false;
        // Removes the pending callback so a stopped timer never fires.
        handler.removeCallbacks(this);
    }

    private void schedule() {
        // Removing first leaves at most one pending callback, also when timerMinutes changed to 0
        // or less.
        handler.removeCallbacks(this);
        if (AppConfig.timerMinutes > 0) {
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            // The delay is what remains of the limit: with 30 minutes and 10 elapsed it is 1200000
            // ms; if the limit is lowered to 5 after 10 minutes it is 0 and the timer fires at
            // once.
            handler.postDelayed(this, Math.max(0L, AppConfig.timerMinutes * 60000L - elapsed));
        }
    }

    @Override
    public void run() {
        // Cleared first so a refresh after firing schedules nothing.
        running = false;
        VideoPlayController.getInstance().release();
    }
}
