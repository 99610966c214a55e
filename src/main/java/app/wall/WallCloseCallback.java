package app.wall;

import util.ObserverList;

// Run for each observer when the wall is reset; switches auto show off
public final class WallCloseCallback implements ObserverList.Action {
    @Override
    public final void call(Object observer) {
        // The observer list holds only AutoShowController instances; anything else fails this
        // cast.
        AppWallManager.disableAutoShow((AutoShowController) observer);
    }
}
