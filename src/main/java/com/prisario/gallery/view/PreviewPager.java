/*
 * A ViewPager that also passes every intercepted touch event to a GestureDetector built around
 * itself. It stores an OnPreviewListener, and it caches its measured height after each layout.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class PreviewPager extends ViewPager {
	public GestureDetector gestureDetector;
	OnPreviewListener listener;
	int measuredHeight;

	public PreviewPager(Context context) {
		super(context);
		init();
	}

	public PreviewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		gestureDetector = new GestureDetector(getContext(),
				new PreviewGestureListener(this));
	}

	public final void setListener(OnPreviewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Runs before the pager's own check, so the detector sees every event, including ones the
		// pager intercepts.
		gestureDetector.onTouchEvent(ev);
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Refreshed on every layout pass, so it holds the latest measured height, not the first
		// one.
		measuredHeight = getMeasuredHeight();
	}

}
