package app.indicator;

import java.util.List;

import o8.PositionData;

public abstract class PositionDataUtils {

    /**
     * An empty list makes any index throw IndexOutOfBoundsException.
     */
    public static PositionData getDataForIndex(List<PositionData> list, int index) {
        if (index >= 0 && index <= list.size() - 1) {
            return list.get(index);
        }

        // Out of range: extrapolate from the nearest edge item, shifting horizontally by its width
        PositionData weightData = new PositionData();
        PositionData referenceData;
        int offset;

        if (index < 0) {
            referenceData = list.get(0);
            offset = index;
        } else {
            referenceData = list.get(list.size() - 1);
            offset = index - list.size() + 1;
        }
        // With 3 items, index 4 gives offset 2, so the last item is shifted right by two widths.
        // Index -1 shifts the first item left by one width. Vertical edges are copied unchanged.
        weightData.left = referenceData.left + offset * referenceData.width();
        weightData.top = referenceData.top;
        weightData.right = referenceData.right + offset * referenceData.width();
        weightData.bottom = referenceData.bottom;
        weightData.contentLeft = referenceData.contentLeft + offset * referenceData.width();
        weightData.contentTop = referenceData.contentTop;
        weightData.contentRight = referenceData.contentRight + offset * referenceData.width();
        weightData.contentBottom = referenceData.contentBottom;
        return weightData;
    }
}
