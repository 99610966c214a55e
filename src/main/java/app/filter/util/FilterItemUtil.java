/*
 * Static helpers between adjust filters and their seek bars. Progress, value and the reset value
 * all read or write the filter's intensity or default directly, so the bar carries the filter's
 * own number with no scaling. Several methods are aliases of one another: the two-sided checks all
 * defer to hasNegativeRange, and the value and text variants to the progress ones.
 */
package app.filter.util;

import effect.AdjustableEffect;
import filter.Filter;

/**
 * Maps the adjust filter items to their seek bars: the progress is the filter's value, the reset
 * value its default, and items whose range starts below zero (-100 to 100, neutral in the middle)
 * get a two-sided bar whose label carries a sign. Filters that are not adjustable effects run
 * from 0 to 100 with 100 as default.
 */
public class FilterItemUtil {

    /**
     * The range end and default used for filters that are not adjustable effects.
     */
    private static final int FULL = 100;

    public static int getProgress(Filter filter) {
        // No conversion, so a two-sided item hands the bar values from -100 to 100 as they are.
        return filter.getIntensity();
    }

    public static void setProgress(Filter filter, int progress) {
        filter.setIntensity(progress);
    }

    public static int getDefaultProgress(Filter filter) {
        // Adjustable items report their own default, which for the colour and blur items is 0.
        if (filter instanceof AdjustableEffect) {
            return ((AdjustableEffect) filter).getDefaultValue();
        }
        return FULL;
    }

    /** True when the item runs from -100 to 100 instead of 0 to 100. */
    public static boolean hasNegativeRange(Filter filter) {
        // For example, the colour item, whose minimum is -100, gives true; the blur item, with
        // minimum 0, and any plain Filter give false.
        return filter instanceof AdjustableEffect && ((AdjustableEffect) filter).getMinValue() < 0;
    }

    public static boolean isBidirectional(Filter filter) {
        return hasNegativeRange(filter);
    }

    public static boolean isDoubleSided(Filter filter) {
        return hasNegativeRange(filter);
    }

    public static boolean isReverse(Filter filter) {
        return hasNegativeRange(filter);
    }

    /** Two-sided items show the scale marks around their neutral middle. */
    public static boolean isShowScale(Filter filter) {
        return hasNegativeRange(filter);
    }

    /** True for the items whose value the user sets (and the lists show under the icon). */
    public static boolean hasValue(Filter filter) {
        return filter instanceof AdjustableEffect;
    }

    public static boolean isDefault(Filter filter) {
        // A plain filter counts as default at 100; the colour item counts as default at 0.
        return getProgress(filter) == getDefaultProgress(filter);
    }

    public static int getValue(Filter filter) {
        return getProgress(filter);
    }

    public static void setValue(Filter filter, int value) {
        setProgress(filter, value);
    }

    public static int getDefaultValue(Filter filter) {
        return getDefaultProgress(filter);
    }

    /** The value a reset puts back. */
    public static int getFilterId(Filter filter) {
        return getDefaultProgress(filter);
    }

    /** The label for a value: positive values of a two-sided item get a plus sign, e.g. "+25". */
    public static String formatProgress(int progress, boolean signed) {
        // For example, (25, true) gives "+25", (-25, true) gives "-25" because the minus comes
        // from valueOf, (0, true) gives "0", and (25, false) gives "25".
        return signed && progress > 0 ? "+" + progress : String.valueOf(progress);
    }

    public static String formatValue(int value, boolean signed) {
        return formatProgress(value, signed);
    }

    public static String getValueText(int progress, boolean signed) {
        return formatProgress(progress, signed);
    }
}
