/*
 * Measures itself so that its height is its width times aspectRatio. It passes exact specs for
 * that size to RelativeLayout, which then lays out the children inside it.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prisario.gallery.ThemeAttrs;

/** 
 * Layout whose height is its measured width times an aspect ratio (square by default).
 * 
 */
public class SquareLayout extends RelativeLayout {

	private float aspectRatio = 1;

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				ThemeAttrs.SquareLayout);
		// Only the attribute constructor reads index 1 of the styleable; the one-argument
		// constructor keeps the ratio at 1.
		aspectRatio = a.getFloat(1,
				1.0f);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Any height spec from the parent is used only for this provisional size; the final height
		// comes from the width alone.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		int childWidthSize = getMeasuredWidth();

		// For example, a width of 300 with aspectRatio 1.5 gives an exact height of 450;
		// fractional results are truncated.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(childWidthSize,
						MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(
						(int) (childWidthSize * aspectRatio),
						MeasureSpec.EXACTLY));
	}
}
