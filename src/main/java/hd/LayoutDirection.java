/*
 * Two tests that can disagree: one reads the app's own locale from LocaleUtils, the other the
 * context's resource configuration.
 */
package hd;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.locale.LocaleUtils;

/**
 * Whether text runs right to left, for the app's locale or for a context's configuration.
 */
public class LayoutDirection {

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(LocaleUtils.getLocale()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
