package listener;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import data.GiftDataManager;

/**
 * The listeners of the app wall: told on the main thread when the gifts or the placement settings
 * change.
 */
public class GiftListenerRegistry {
    private final List<GiftDataManager.GiftConfigListener> configListeners = new CopyOnWriteArrayList<>();
    private final List<GiftDataManager.GiftDataListener> giftListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void addConfigListener(GiftDataManager.GiftConfigListener listener) {
        configListeners.add(listener);
    }

    public void removeConfigListener(GiftDataManager.GiftConfigListener listener) {
        configListeners.remove(listener);
    }

    public void addGiftListener(GiftDataManager.GiftDataListener listener) {
        giftListeners.add(listener);
    }

    public void removeGiftListener(GiftDataManager.GiftDataListener listener) {
        giftListeners.remove(listener);
    }

    /** A gift was opened, so its counters changed. */
    public void notifyGiftClicked() {
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        handler.post(() -> {
            for (GiftDataManager.GiftDataListener listener : giftListeners) {
                listener.onGiftDataChanged();
            }
        });
    }

    public void notifyConfigChanged() {
        handler.post(() -> {
            for (GiftDataManager.GiftConfigListener listener : configListeners) {
                listener.onGiftConfigChanged();
            }
        });
    }
}
