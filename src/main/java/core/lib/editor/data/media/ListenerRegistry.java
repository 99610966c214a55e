/*
 * A single eager instance that forwards register and unregister straight to GalleryManager's
 * instance and keeps no list of its own. Whatever GalleryManager does with duplicate or unknown
 * listeners applies unchanged.
 */
package core.lib.editor.data.media;

import media.GalleryManager;
import media.PanelListener;

/**
 * The editor screens that are open and want to hear about changes of the media they edit; a
 * screen registers when it is created and unregisters when it is destroyed. The listeners are
 * GalleryManager's, which tells them of each change.
 */
public class ListenerRegistry {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    private ListenerRegistry() {
    }

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(PanelListener listener) {
        GalleryManager.getInstance().register(listener);
    }

    public void unregister(PanelListener listener) {
        GalleryManager.getInstance().unregister(listener);
    }
}
