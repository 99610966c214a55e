package l6;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects too large or not parcelable for an Intent (lists of media) from one screen to
 * the next, by key, in memory.
 */
public class DataStore {

    private static final Map<String, Object> DATA = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        DATA.put(key, value);
    }

    /**
     * The object under key, or null; remove also takes it out of the store.
     */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? DATA.remove(key) : DATA.get(key);
    }
}
