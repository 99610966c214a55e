/*
 * A process-wide singleton whose only lasting state is one end time stored under "lock_until" in
 * its own preferences file. The time is read afresh on every query, so the count stays right
 * across restarts. Ticks run on a Handler of the main looper, so listeners are always called on
 * the main thread.
 */
package app.gallery.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lb.library.ApplicationHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The wait imposed on the privacy lock after too many wrong entries. The end of the wait is kept
 * in preferences, so it survives a restart: start (called at start-up) resumes a wait that has
 * not ended, lockOut begins a new one. While it runs the listeners are told the time left each
 * second, and once when it ends.
 */
public class LockCountdown {

    /** Told of the countdown: the time left, then its end. */
    public interface TimerListener {
        void onTick2(long remainingMillis);

        void onFinish2();
    }

    private static final LockCountdown INSTANCE = new LockCountdown();
    private static final String KEY_LOCK_UNTIL = "lock_until";

    /**
     * Copy-on-write, so a listener may remove itself from inside a callback while the loop runs.
     */
    private final List<TimerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable is kept in a field so that removeCallbacks can find and drop the posted
     * instance.
     */
    private final Runnable tick = this::tick;

    private LockCountdown() {
    }

    public static LockCountdown getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return ApplicationHolder.getInstance().getContext().getSharedPreferences("lock_countdown", Context.MODE_PRIVATE);
    }

    public void addListener(TimerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TimerListener listener) {
        listeners.remove(listener);
    }

    /** Resumes the countdown of a wait that has not ended yet. */
    public void start() {
        // Clearing pending ticks first keeps a second call from starting a second once-a-second
        // loop.
        handler.removeCallbacks(tick);
        if (getRemainingMillis() > 0) {
            tick();
        }
    }

    /** Begins a wait of the given length and counts it down. */
    public void lockOut(long durationMillis) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the start call right after already sees the new end time.
        preferences().edit().putLong(KEY_LOCK_UNTIL, System.currentTimeMillis() + durationMillis).apply();
        start();
    }

    /** Time left of the current wait, 0 when there is none. */
    public long getRemainingMillis() {
        return Math.max(0, preferences().getLong(KEY_LOCK_UNTIL, 0) - System.currentTimeMillis());
    }

    /** Ends the wait and stops the countdown. */
    public void cancel() {
        handler.removeCallbacks(tick);
        preferences().edit().remove(KEY_LOCK_UNTIL).apply();
    }

    private void tick() {
        long remaining = getRemainingMillis();
        if (remaining > 0) {
            for (TimerListener listener : listeners) {
                listener.onTick2(remaining);
            }
            // The delay never exceeds what is left: with 2,500 ms left the ticks report 2,500,
            // 1,500 and 500, and the next one, 500 ms later, finishes the wait.
            handler.postDelayed(tick, Math.min(1000, remaining));
        } else {
            preferences().edit().remove(KEY_LOCK_UNTIL).apply();
            for (TimerListener listener : listeners) {
                listener.onFinish2();
            }
        }
    }
}
