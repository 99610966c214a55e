/*
 * Wraps one panel frame: it adds a page view and sizes the frame to it, sets its bottom margin,
 * shows or hides it, and consumes touches delivered to it. The layout params are fetched once and
 * then changed in place and set again, so every method works on the same object. The shown flag is
 * kept up to date by the animator, not by show or hide here.
 */
package panel;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class PanelContainer implements View.OnTouchListener {
	protected ViewGroup container;
	protected ViewGroup.LayoutParams layoutParams;
	/**
	 * Written by PanelAnimator only; show and hide here leave it unchanged.
	 */
	protected boolean shown;
	
	public PanelContainer(ViewGroup container) {
		this.container = container;
		// The frame must already have layout params, since every method writes through this one
		// reference.
		layoutParams = container.getLayoutParams();
		
		// steal touch events
		this.container.setOnTouchListener(this);
	}
	public void addContent(View panelView, int height) {
		container.addView(panelView);
		layoutParams.height = height;
		container.setLayoutParams(layoutParams);
	}
	public void hide() {
		container.setVisibility(View.GONE);
	}
	/**
	 * Removes views and resets height and margin so the next page starts from a zero-sized frame.
	 */
	public void clear() {
		container.removeAllViews();
		layoutParams.height = 0;
		if(layoutParams instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) layoutParams).bottomMargin = 0;
		} else if(layoutParams instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) layoutParams).bottomMargin = 0;
		}
		container.setLayoutParams(layoutParams);
	}
	/**
	 * The margin is changed only for frame or linear layout params; any other kind gets just the
	 * same params set again.
	 */
	public void setBottomMargin(int margin) {
		if(layoutParams instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) layoutParams).bottomMargin = margin;
		} else if(layoutParams instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) layoutParams).bottomMargin = margin;
		}
		container.setLayoutParams(layoutParams);
	}
	public void show() {
		container.setVisibility(View.VISIBLE);
	}
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning true consumes each touch, so none is handled further.
		return true;
	}
}
