/*
 * Returns layout bounds for an indicator item by index and synthesizes bounds for indices past
 * either end of the list.
 */
package app.indicator;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public abstract class PositionDataUtils {

    public static PositionData getDataForIndex(List<PositionData> list, int index) {
        // For an index in range, the stored object itself is returned, not a copy.
        if (index >= 0 && index <= list.size() - 1) {
            return list.get(index);
        }

        // Out of range: extrapolate from the nearest edge item, shifting horizontally by its width
        PositionData weightData = new PositionData();
        PositionData referenceData;
        int offset;

        if (index < 0) {
            // The list must not be empty here, because an out-of-range lookup reads its first or
            // last item.
            referenceData = list.get(0);
            offset = index;
        } else {
            referenceData = list.get(list.size() - 1);
            // Example: with five items, index 6 gives offset 2, so the result sits two widths
            // right of the last item; index -1 sits one width left of the first.
            offset = index - list.size() + 1;
        }
        weightData.mLeft = referenceData.mLeft + offset * referenceData.width();
        weightData.mTop = referenceData.mTop;
        weightData.mRight = referenceData.mRight + offset * referenceData.width();
        weightData.mBottom = referenceData.mBottom;
        weightData.mContentLeft = referenceData.mContentLeft + offset * referenceData.width();
        weightData.mContentTop = referenceData.mContentTop;
        weightData.mContentRight = referenceData.mContentRight + offset * referenceData.width();
        weightData.mContentBottom = referenceData.mContentBottom;
        return weightData;
    }
}
