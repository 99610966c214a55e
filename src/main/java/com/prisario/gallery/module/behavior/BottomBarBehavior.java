/*
 * Adds no logic of its own: the sliding comes from Material's HideBottomViewOnScrollBehavior. The
 * two constructors let it be created in code or inflated from the layout attribute.
 */
package com.prisario.gallery.module.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;

/**
 * Layout behaviour of the bottom bars of the list screens (set with app:layout_behavior): the bar
 * slides down out of the way while the list scrolls on and comes back when it scrolls back.
 */
public class BottomBarBehavior extends HideBottomViewOnScrollBehavior<View> {

    public BottomBarBehavior() {
    }

    public BottomBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
