/*
 * Hands out the colour's resource id through a reassignable public static field.
 */
package com.prisario.photoeditor;

/** Colours of the older editor screens: the filled part of the two-way slider. */
public abstract class ColorResources {
    public static int seekBarProgress = R.color.seekBarProgress;
}
