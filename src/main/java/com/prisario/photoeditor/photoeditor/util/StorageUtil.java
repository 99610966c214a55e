/*
 * Static helpers for the older editor screens: filling a tool button's icon and label, building a
 * white circular spinner drawable and reading the free bytes of shared storage. The three
 * free-space methods all return the same StatFs reading.
 */
package com.prisario.photoeditor.photoeditor.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Helpers of the older editor screens (support library): tool buttons, the loading spinner and
 * the free space left for saving.
 */
public class StorageUtil {

    /**
     * Puts the icon into the button's image view and the label into its text view.
     */
    public static void setupToolButton(ViewGroup button, int iconRes, int textRes) {
        // Only direct children are visited. Every ImageView child gets the icon and every TextView
        // child the label; nested views are left as they are.
        for (int i = 0; i < button.getChildCount(); i++) {
            View child = button.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageResource(iconRes);
            } else if (child instanceof TextView) {
                ((TextView) child).setText(textRes);
            }
        }
    }

    public static CircularProgressDrawable createLoadingDrawable(Context context) {
        CircularProgressDrawable drawable = new CircularProgressDrawable(context);
        drawable.setStyle(CircularProgressDrawable.DEFAULT);
        drawable.setColorSchemeColors(Color.WHITE);
        return drawable;
    }

    /**
     * Free bytes on the shared storage where the editors save.
     */
    public static long getAvailableSize() {
        // The volume at the external storage directory is read on each call; nothing is cached.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    /**
     * Returns the same value as getAvailableSize.
     */
    public static long getAvailableSpace() {
        return getAvailableSize();
    }

    public static long getAvailableBytes() {
        return getAvailableSize();
    }
}
