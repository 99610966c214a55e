/*
 * Every access locks on the class, so get and clear on different threads never see the map half
 * changed; get gives null for a key that is absent or was cleared.
 */
package com.app.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects (mostly bitmaps) the editor screens hand to each other in memory, by key; a screen
 * clears them when it is done.
 */
public class MemoryCache {

    private static final Map<String, Object> CACHE = new HashMap<>();

    public static synchronized Object get(String key) {
        return CACHE.get(key);
    }

    public static synchronized void clear() {
        CACHE.clear();
    }
}
