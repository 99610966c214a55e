/*
 * Hands out the resource id through a reassignable public static field.
 */
package com.prisario.photoeditor;

/** Arrays of the older editor screens: the colours of the brush colour bar. */
public abstract class ArrayResources {
    public static int seekBarColors = R.array.seekBarColors;
}
