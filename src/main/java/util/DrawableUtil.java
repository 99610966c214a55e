/*
 * Builds rounded-rectangle GradientDrawables, plain or outlined, and two-state StateListDrawables
 * whose pressed look is the pressed colour composited over the normal one. Every variant starts
 * from createRoundDrawable(radius, color). The many same-bodied methods return exactly what the
 * method they call returns.
 */
package util;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.graphics.ColorUtils;

/**
 * Rounded-rectangle backgrounds made in code: solid, outlined, and with a pressed state.
 */
public class DrawableUtil {

    public static GradientDrawable createRoundDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // The int radius applies to all four corners; 0 gives square corners.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable createRoundRect(int radius, int color) {
        return createRoundDrawable(radius, color);
    }

    public static GradientDrawable createSolidDrawable(int radius, int color) {
        return createRoundDrawable(radius, color);
    }

    public static GradientDrawable createStrokeDrawable(int radius, int strokeWidth, int strokeColor, int fillColor) {
        // The stroke is drawn along the edge of the filled shape, with the same corner radius.
        GradientDrawable drawable = createRoundDrawable(radius, fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * The color, and while pressed the pressed color laid over it.
     */
    public static StateListDrawable createPressedDrawable(int color, int pressedColor, int radius) {
        StateListDrawable drawable = new StateListDrawable();
        // compositeColors lays pressedColor over color, so a translucent pressed colour tints the
        // normal colour rather than replacing it. Example: 0x33000000 (20% black) over opaque
        // white gives 0xFFCCCCCC, while an opaque pressedColor simply replaces color.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createRoundDrawable(radius, ColorUtils.compositeColors(pressedColor, color)));
        // A StateListDrawable uses the first entry whose states match, and the empty set matches
        // every state. It therefore has to be added after the pressed entry, or the pressed look
        // would never show.
        drawable.addState(new int[]{}, createRoundDrawable(radius, color));
        return drawable;
    }

    /**
     * Unlike the two-argument createRoundDrawable, this overload takes the colour first and the
     * radius last.
     */
    public static StateListDrawable createRoundDrawable(int color, int pressedColor, int radius) {
        return createPressedDrawable(color, pressedColor, radius);
    }

    public static StateListDrawable createRoundedDrawable(int color, int pressedColor, int radius) {
        return createPressedDrawable(color, pressedColor, radius);
    }

    public static StateListDrawable createRoundBackground(int color, int pressedColor, int radius) {
        return createPressedDrawable(color, pressedColor, radius);
    }

    public static StateListDrawable createSelectorDrawable(int color, int pressedColor, int radius) {
        return createPressedDrawable(color, pressedColor, radius);
    }
}
