/*
 * Names the thread after the creating context's class and starts it at once, so its looper is
 * ready as soon as construction returns. cancel and release both end it with quitSafely, which
 * lets messages already due run first.
 */
package core.lib.editor.util;

import android.content.Context;
import android.os.HandlerThread;

/**
 * A worker thread that an editor screen owns for its lifetime: started when created, ended by
 * cancel (or release) when the screen is destroyed.
 */
public class BackgroundTask extends HandlerThread {

    public BackgroundTask(Context context) {
        super("BackgroundTask-" + context.getClass().getSimpleName());
        start();
    }

    public void cancel() {
        quitSafely();
    }

    public void release() {
        cancel();
    }
}
