/*
 * Adds nothing to FrameLayout beyond its two constructors, the ones used from code and for
 * inflation from layout XML.
 */
package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view of a native ad layout that the ad's content is put into.
 */
public class AdmobNativeLayout extends FrameLayout {

    public AdmobNativeLayout(Context context) {
        super(context);
    }

    public AdmobNativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
