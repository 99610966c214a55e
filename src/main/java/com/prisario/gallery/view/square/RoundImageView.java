/*
 * Image view that reads a type and a corner radius from XML and hands itself to CornerHelper as a
 * circle or with rounded corners.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.prisario.gallery.view.ClickAnimImageView;

import app.resources2.ResourceIds4;

import corner.CornerHelper;

import util.DensityUtil;

public class RoundImageView extends ClickAnimImageView {
    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, ResourceIds4.RoundImageView, defStyleAttr, 0);
        int type = obtainStyledAttributes.getInt(ResourceIds4.RoundImageView_type, 2);
        float radius =
            obtainStyledAttributes.getDimension(ResourceIds4.RoundImageView_radius,
                DensityUtil.dp2px(context, 10.0f));
        obtainStyledAttributes.recycle();
        // Types 0 and 2, including the default when type is unset, make a circle; any other type
        // rounds the corners only when the radius is positive, and the radius falls back to
        // DensityUtil.dp2px(context, 10) when absent.
        if (type == 2 || type == 0) {
            CornerHelper.makeCircle(this);
        }
        else if (radius > 0.0f) {
            CornerHelper.setRoundCorner(this, (int) radius);
        }
    }
}
