/*
 * Every method returns the negation of ClickUtils.isFastClick, so all four names answer the same
 * question; true means the tap may go ahead.
 */
package app.util;

import l6.ClickUtils;

/**
 * Lets a tap through only when it does not follow the previous one too closely, so rapid taps
 * open one dialog, not several.
 */
public class ClickGuard {

    public static boolean canClick() {
        return !ClickUtils.isFastClick();
    }

    public static boolean allowClick() {
        return canClick();
    }

    public static boolean isAllowed() {
        return canClick();
    }

    public static boolean isClickAllowed() {
        return canClick();
    }
}
