/*
 * Keeps a photo layer's filter state as a value that is never changed in place. Each apply method
 * copies all four fields and replaces one slot, so a caller holding an earlier state still sees it
 * unchanged.
 */
package crop;

import android.content.Context;

import app.filter.AdjustFilter;
import filter.Filter;

/**
 * The filters applied to a photo layer, in the order they are drawn: its adjust set (primary), its
 * style filter (secondary) with the strength it is drawn at (the mode, 0 to 100), and its frame or
 * effect filter (tertiary). Changing one slot gives a new state with the others kept.
 */
public class CropHelper {

    private final Context context;
    private AdjustFilter primary;
    private Filter secondary;
    /**
     * Starts at 100, full strength, until applyRatio sets another value.
     */
    private int mode = 100;
    private Filter tertiary;

    public CropHelper(Context context) {
        // Only the application context is kept, and copy passes it on to every new state.
        this.context = context.getApplicationContext();
    }

    /**
     * A shallow copy: the new state shares the filter objects rather than duplicating them.
     */
    private CropHelper copy() {
        CropHelper state = new CropHelper(context);
        state.primary = primary;
        state.secondary = secondary;
        state.mode = mode;
        state.tertiary = tertiary;
        return state;
    }

    public Filter getPrimaryRect() {
        return primary;
    }

    public Filter getSecondaryRect() {
        return secondary;
    }

    public int getCropMode() {
        return mode;
    }

    public Filter getTertiaryRect() {
        return tertiary;
    }

    /** The state with the adjust set replaced. */
    public CropHelper applyPreset(Context context, AdjustFilter preset) {
        CropHelper state = copy();
        state.primary = preset;
        return state;
    }

    /** The state with the style filter and its strength replaced. */
    public CropHelper applyRatio(Context context, Filter filter, int mode) {
        CropHelper state = copy();
        state.secondary = filter;
        state.mode = mode;
        return state;
    }

    /** The state with the frame or effect filter replaced. */
    public CropHelper applyRect(Context context, Filter filter) {
        CropHelper state = copy();
        state.tertiary = filter;
        return state;
    }
}
