/*
 * Holds listeners in a copy-on-write list and passes each one, as an Object, to a call the caller
 * supplies.
 */
package util;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Keeps a list of listeners and runs one call on each of them, as the purchase store does to
 * tell its product listeners about a product update.
 */
public class EventDispatcher {

    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();

    public void register(Object listener) {
        // addIfAbsent ignores a second registration of an equal listener, so no listener is called
        // twice in one dispatch.
        listeners.addIfAbsent(listener);
    }

    public void unregister(Object listener) {
        listeners.remove(listener);
    }

    public void dispatch(Consumer<Object> call) {
        // The loop iterates a snapshot, so a listener may unregister during dispatch without an
        // exception; it still receives this call.
        for (Object listener : listeners) {
            call.accept(listener);
        }
    }
}
