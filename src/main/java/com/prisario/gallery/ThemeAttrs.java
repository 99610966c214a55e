/*
 * Re-exports the app's generated styleable arrays so view code can reach them through this class;
 * each field points at the very array R holds, not a copy.
 */
package com.prisario.gallery;

/**
 * Styleable attribute arrays that ColorTextView, ColorTitleTextView, RoundImageView and other
 * classes read, taken from the app's R. The views read the entries by position, so attrs.xml
 * declares each of these styleables with its attributes in that order.
 */
public abstract class ThemeAttrs {
    public static int[] COLOR_VIEW_ATTRS = R.styleable.COLOR_VIEW_ATTRS;
    public static int[] RoundImageView = R.styleable.RoundImageView;
    public static int[] SquareLayout = R.styleable.SquareLayout;
}
