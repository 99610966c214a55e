/*
 * Maps animation time t to the absolute value of 1 - t, so an animator running forward draws its
 * values backwards: 0.25 gives 0.75 and 1 gives 0.
 */
package com.prisario.file.view;

import android.view.animation.Interpolator;

/**
 * Plays an animation backwards: CircleIndicator uses it to run its select animator in reverse for
 * the item that is no longer selected.
 */
public class ReverseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float value) {
        return Math.abs(1.0f - value);
    }
}
