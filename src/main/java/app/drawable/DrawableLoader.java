/*
 * Loads drawables through AppCompatResources, which also inflates vector drawables on older
 * platform versions; loadDrawable only forwards to getDrawable.
 */
package app.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Drawables by resource id, vector drawables included, in the context's theme.
 */
public class DrawableLoader {

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return getDrawable(context, resId);
    }
}
