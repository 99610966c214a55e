/*
 * Draws a rounded thumb whose position follows the attached RecyclerView's vertical scroll
 * fraction, and turns touches on the strip back into scrollBy calls. Both directions go through a
 * 0 to 1 fraction: scrollFraction maps the list offset to it for drawing, and scrollTo maps a
 * touch y to it and then to a pixel offset. The list's scroll listener only asks for a redraw;
 * nothing is cached between frames.
 */
package com.welmerix.common.view.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A scroll thumb laid beside a long photo list (attachRecyclerView): the thumb follows the list as
 * it scrolls, and dragging it (or tapping the track) scrolls the list to the matching fraction.
 * It shows only while the list is longer than its window.
 */
public class FastScrollView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumb = new RectF();
    private final int thumbWidth;
    private final int thumbHeight;
    private RecyclerView recyclerView;
    private boolean dragging;

    public FastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The thumb is 6 by 48 dp, rounded to whole pixels.
        thumbWidth = Math.round(6 * density);
        thumbHeight = Math.round(48 * density);
        paint.setColor(Color.argb(160, 128, 128, 128));
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for three thumb widths unless the parent fixes the width; the height comes from the
        // parent.
        setMeasuredDimension(resolveSize(thumbWidth * 3, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    /** The part of the list above its window, 0 to 1, or -1 when the whole list fits. */
    private float scrollFraction() {
        // The range is what can scroll past the window: content height minus the visible part.
        // Example: range 5000 and extent 1000 give 4000, and an offset of 1000 gives 0.25.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (range <= 0) {
            return -1;
        }
        // Capped at 1 when the offset runs past the range.
        return Math.min(1f, (float) recyclerView.computeVerticalScrollOffset() / range);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (recyclerView == null) {
            return;
        }
        float fraction = scrollFraction();
        if (fraction < 0) {
            return;
        }
        // The top travels over the height less one thumb, so at 1 the thumb's bottom meets the
        // view's bottom; at 0.25 in an 800 px view with a 144 px thumb the top is at 164.
        float top = fraction * (getHeight() - thumbHeight);
        // The thumb sits one thumb width in from the right edge.
        thumb.set(getWidth() - thumbWidth * 2, top, getWidth() - thumbWidth, top + thumbHeight);
        canvas.drawRoundRect(thumb, thumbWidth / 2f, thumbWidth / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches through when there is nothing to scroll.
        if (recyclerView == null || scrollFraction() < 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollTo(event.getY());
                }
                return true;
            default:
                // Up, cancel and every other action end the drag.
                dragging = false;
                return true;
        }
    }

    /** Scrolls the list so that its fraction matches the thumb centred at y. */
    private void scrollTo(float y) {
        // Inverse of onDraw, with y at the thumb centre: y 400 in an 800 px view with a 144 px
        // thumb gives (400 - 72) / 656 = 0.5.
        float fraction = Math.max(0f, Math.min(1f, (y - thumbHeight / 2f) / (getHeight() - thumbHeight)));
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        // scrollBy takes a difference, so the current offset is subtracted from the target offset.
        recyclerView.scrollBy(0, Math.round(fraction * range) - recyclerView.computeVerticalScrollOffset());
        invalidate();
    }
}
