/*
 * Singleton that holds at most one pending path under SparseArray key 0; put replaces whatever was
 * there, so only the latest path is remembered.
 */
package app.update;

import android.util.SparseArray;

public class PendingMessageHolder {
    private final SparseArray cache = new SparseArray();
    private static volatile PendingMessageHolder instance;

    private PendingMessageHolder() {
    }

    public static PendingMessageHolder getInstance() {
        if (instance == null) {
            synchronized (PendingMessageHolder.class) {
                if (instance == null) {
                    instance = new PendingMessageHolder();
                }
            }
        }
        return instance;
    }

    public boolean contains(String path) {
        // Checks the size first, so an empty holder returns false instead of reading a missing
        // slot.
        return this.cache.size() > 0 && ((String) this.cache.get(0)).equals(path);
    }

    public void put(String path) {
        this.cache.put(0, path);
    }

    /**
     * Like contains, but a matching path is removed, so it is handled only once.
     */
    public boolean consume(String path) {
        boolean matched = contains(path);
        if (matched) {
            this.cache.remove(0);
        }
        return matched;
    }
}
