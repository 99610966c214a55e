/*
 * Exposes two ResourceIds3 resource ids, for an item title and its summary, as constants.
 */
package app.nativead;

import app.resources2.ResourceIds3;

public abstract class ItemTextRes {
    public static final int ITEM_TITLE_RES = ResourceIds3.itemTitle;
    public static final int ITEM_SUMMARY_RES = ResourceIds3.itemSummary;
}
