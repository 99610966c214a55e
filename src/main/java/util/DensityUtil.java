/*
 * Converts dp and sp to pixels and back using the device's display metrics, and computes the
 * baseline that centres text vertically; many public names are aliases.
 */
package util;

import android.content.Context;
import android.graphics.Paint;

/**
 * Converts between dp, sp and pixels for the device's screen density, and places text on its
 * vertical centre.
 */
public class DensityUtil {

    public static int dp2px(Context context, double dp) {
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float px2dp(Context context, float px) {
        // No rounding: the result keeps its fraction.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so sp values grow with it.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static int sp(Context context, float sp) {
        return sp2px(context, sp);
    }

    /**
     * The baseline that centres the paint's text vertically on centerY.
     */
    public static float textCenterBaseline(Paint paint, float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent positive: with ascent -30 and descent 8 the baseline is
        // centerY + 11.
        return centerY - (metrics.ascent + metrics.descent) / 2f;
    }

    public static float getTextBaseline(Paint paint, float centerY) {
        return textCenterBaseline(paint, centerY);
    }
}
