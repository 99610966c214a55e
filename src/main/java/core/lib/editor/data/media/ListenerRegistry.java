package core.lib.editor.data.media;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The editor screens that are open and want to hear about changes of the media they edit; a
 * screen registers when it is created and unregisters when it is destroyed.
 */
public class ListenerRegistry {

    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    private ListenerRegistry() {
    }

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Object listener) {
        listeners.remove(listener);
    }
}
