/*
 * Computes pixel sizes for a video surface from the real screen size. getScreenSize reads the real
 * display metrics by reflection and falls back to ScreenUtil for any dimension that comes out
 * non-positive. The fit helpers then keep one screen dimension and derive the other from an aspect
 * ratio. Every result is a float pair {width, height}.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Method;

import util.ScreenUtil;

public abstract class ScreenSizeHelper {
    public static int[] getScreenSize(Activity activity) {
        // Starts at {0, 0}, so the fallback below fires for any dimension the reflective read left
        // unset or that failed with an exception.
        int[] size = new int[]{0, 0};

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();

        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            size[0] = dm.widthPixels;
            size[1] = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each dimension falls back on its own, so a partial read still gives a usable pair.
        if (size[0] <= 0) {
            size[0] = ScreenUtil.getDisplayWidth(activity);
        }
        if (size[1] <= 0) {
            size[1] = ScreenUtil.getDisplayHeight(activity);
        }

        return size;
    }


    /**
     * Letterboxes the ratio inside the screen: if the ratio is at least the screen's, width is
     * kept and height shrinks, otherwise height is kept. Example: on a 1080x1920 screen with 16/9,
     * 1.78 >= 0.5625, so height = 1080 / 1.78 ≈ 607.5.
     */
    public static float[] fitToRatio(Activity activity, float ratio, float screenRatio) {

        float width = getScreenSize(activity)[0];
        float height = getScreenSize(activity)[1];


        if (ratio >= width / height) {
            height = width / ratio;
        } else {
            width = height * ratio;
        }

        return new float[]{width, height};
    }

    public static float[] getFitSize(Activity activity, int pictureWidth, int pictureHeight) {
        float width = getScreenSize(activity)[0];
        float height = getScreenSize(activity)[1];


        // Scales only when the picture overflows the screen in either dimension; a picture that
        // fits is returned at its own size and never enlarged. Example: 1280x720 on 1080x1920
        // overflows in width, so it becomes about 1080x607.5.
        if (width < pictureWidth || height < pictureHeight) {

            float ratio = (float) pictureWidth / (float) pictureHeight;
            float screenRatio = width / height;

            return fitToRatio(activity, ratio, screenRatio);
        }
        return new float[]{pictureWidth, pictureHeight};
    }

    public static float[] fit16x9(Activity activity, float screenRatio) {
        float ratio = 16f / 9f;
        return fitToRatio(activity, ratio, screenRatio);
    }

    public static float[] fit2x1(Activity activity, float screenRatio) {
        float ratio = 2f / 1f;
        return fitToRatio(activity, ratio, screenRatio);
    }

    public static float[] fit4x3(Activity activity, float screenRatio) {
        float ratio = 4f / 3f;
        return fitToRatio(activity, ratio, screenRatio);
    }

    /**
     * Passes the same value as both arguments to fitToRatio.
     */
    public static float[] fitToFactor(Activity activity, float ratio) {
        return fitToRatio(activity, ratio, ratio);
    }

    public static float[] getFullSize(Activity activity) {
        return new float[]{
                getScreenSize(activity)[0],
                getScreenSize(activity)[1]};
    }

    /**
     * Keeps the full screen width, so the height is not capped. For example, ratio 0.5 on a
     * 1080-wide screen gives a height of 2160.
     */
    public static float[] fitWidthToRatio(Activity activity, float ratio) {
        float width = getScreenSize(activity)[0];
        float height = width / ratio;
        return new float[]{width, height};
    }

    /**
     * Keeps the full screen height; the derived width can exceed the screen width.
     */
    public static float[] fitHeightToRatio(Activity activity, float ratio) {
        float height = getScreenSize(activity)[1];
        float width = height * ratio;
        return new float[]{width, height};
    }

    /**
     * Looks up the platform dimen by name. A missing resource gives id 0, so the result stays 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
