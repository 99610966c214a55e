/*
 * Popup list that places itself above its anchor instead of below it, and uses the above-anchor
 * animation style. It lifts the anchor's screen y by one 48dp row per item, and subclasses supply
 * the items.
 */
package app.popup;

import android.view.View;

import com.prisario.gallery.base.BaseActivity;

import app.resources2.ResourceIdsGroupFive;
import util.DensityUtil;

public abstract class AbovePopupList extends ListPopup {

    public AbovePopupList(BaseActivity activity, ItemListener itemListener) {
        super(activity, itemListener);
    }

    @Override
    protected int[] getAnchorLocation(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        location[0] = 0;
        // With three items at density 2 the lift is 3 × 96 = 288 px. A null list gives no lift,
        // and show then returns without showing anyway.
        int offset = getItems() != null ? (getItems().size() * DensityUtil.dpToPx(activity, 48)) : 0;
        location[1] -= offset;
        return location;
    }

    @Override
    protected int getAnimationStyle() {
        return ResourceIdsGroupFive.aboveAnimStyle;
    }
}
