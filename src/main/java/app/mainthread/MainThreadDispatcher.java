/*
 * Singleton event bus whose dispatch delivers events on the main thread. A call from another
 * thread is reposted to the main looper and repeated there, where it reaches
 * EventBusBase.dispatch.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import eventbus.EventBusBase;

public class MainThreadDispatcher extends EventBusBase {

    private static MainThreadDispatcher instance = null;

    private Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadDispatcher() {

    }

    public static MainThreadDispatcher getInstance() {
        // Double-checked creation under the class lock, so concurrent first calls share one
        // instance.
        if (instance == null) {
            synchronized (MainThreadDispatcher.class) {
                if (instance == null) {
                    instance = new MainThreadDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void dispatch(final Object object) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-enters this override, now on the main thread, so the else branch passes
                    // the event on.
                    getInstance().dispatch(object);
                }
            });
        } else {
            super.dispatch(object);
        }
    }
}
