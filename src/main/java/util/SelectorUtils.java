/*
 * Builds state lists that pick one value while a view is disabled and another otherwise, so
 * callers pass two drawables or two colours instead of writing selector resources.
 */
package util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Drawables and colours that change with a view's enabled state.
 */
public class SelectorUtils {

    public static Drawable createEnabledDrawable(Drawable enabled, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        // Order matters: a state list uses the first entry whose states match, and the empty set
        // matches every state, so the disabled entry must come first or it would never be chosen.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        drawable.addState(new int[]{}, enabled);
        return drawable;
    }

    public static ColorStateList createEnabledColor(int enabled, int disabled) {
        // The same first-match rule applies: the negated enabled state with the disabled colour
        // comes before the empty catch-all with the enabled one.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}}, new int[]{disabled, enabled});
    }
}
