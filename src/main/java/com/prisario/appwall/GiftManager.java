/*
 * Forwards the gift screens' requests to the AppWallManager singleton. It returns the current
 * category from that manager's data manager, and before opening a gift it swaps in the wall's own
 * matching instance.
 */
package com.prisario.appwall;

import com.prisario.appwall.data.GiftCategory;

import app.wall.AppWallManager;

/**
 * The app wall as the gift screens see it: the gifts shown now, and opening one.
 */
public class GiftManager {
    private static final GiftManager instance = new GiftManager();

    public static GiftManager getInstance() {
        return instance;
    }

    public GiftCategory getCategory() {
        return AppWallManager.getInstance().getDataManager().getCategory();
    }

    /**
     * Opens the gift's store page, counting the click on the wall's own copy of the gift (the
     * screens may hold a copy that came through an Intent).
     */
    public void openGift(GiftEntity gift) {
        GiftEntity own = gift;
        // The whole list is scanned and the last gift with the same package name is kept; when
        // nothing matches, the gift passed in is opened as it is.
        for (GiftEntity item : getCategory().getGifts()) {
            if (item.equals(gift)) {
                own = item;
            }
        }
        AppWallManager.getInstance().openGift(own);
    }
}
