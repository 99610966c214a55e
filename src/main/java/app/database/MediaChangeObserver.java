/*
 * Listens for content changes and reloads MediaDataLoader on the main thread after a delay,
 * folding a burst of external change notifications into one reload.
 */
package app.database;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MediaChangeObserver extends ContentObserver {

    private long lastChangeTime;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MediaDataLoader.getInstance().reload();
            lastChangeTime = System.currentTimeMillis();
        }
    };

    public MediaChangeObserver() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!selfChange) {
            // Coalesce bursts of changes: reload at most once every 6 seconds
            handler.removeMessages(1);
            // With the last reload 2000 ms ago the delay is 4000 ms; at 10000 ms ago it is -4000,
            // raised to 100. lastChangeTime starts at 0, so the first delay is 100 ms.
            long delay = Math.max(100, 6000 - (System.currentTimeMillis() - lastChangeTime));
            handler.sendEmptyMessageDelayed(1, delay);
        }
    }
}
