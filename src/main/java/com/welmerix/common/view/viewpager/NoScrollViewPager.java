/*
 * Two flags gate the base ViewPager: one makes both touch handlers decline every event, the other
 * picks whether the one-argument setCurrentItem animates. Either flag can change at any time and
 * applies from the next event or page change; the two-argument setCurrentItem is not overridden
 * and still uses the flag it is given.
 */
package com.welmerix.common.view.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager whose swiping can be turned off (pages then change only through setCurrentItem, for
 * example from tabs), and whose page changes can be made to jump instead of scrolling.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean scrollEnabled = true;
    private boolean smoothScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setScrollable(boolean scrollable) {
        setScrollEnabled(scrollable);
    }

    public void setSmoothScrollEnabled(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        setSmoothScrollEnabled(smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Routes the one-argument form through the two-argument one, so smoothScroll alone decides
        // whether the move animates.
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits: with scrolling off the base is never asked, so it never starts tracking
        // a drag and child views keep their touches.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves touches that reach the pager unconsumed, so they go back up to
        // its parent.
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
