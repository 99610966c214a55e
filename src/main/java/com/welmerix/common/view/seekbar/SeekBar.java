/*
 * Implements the seek bar as a plain View. progress is an int held to 0..max; positionOf maps it
 * to an x on a track inset by the thumb radius, and trackTo maps a touch x back. Every change goes
 * through setProgress, which redraws and tells the listener only when the value really changes,
 * with fromUser telling drags from calls in code. Subclasses reuse the paints, sizes, track ends
 * and positionOf to draw their own track.
 */
package com.welmerix.common.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import listener.SeekBarListener;

/**
 * The editor's horizontal seek bar: a rounded track, the part up to the progress in the accent
 * colour and a round thumb. Progress runs from 0 to max (android:max, 100 by default; the start
 * value is android:progress). Dragging reports to the SeekBarListener.
 */
public class SeekBar extends View {
    /**
     * Shared with subclasses, which draw the same track, fill and thumb.
     */
    protected final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * At least 1, so positionOf never divides by zero.
     */
    protected int max = 100;
    protected int progress;
    protected float trackHeight;
    protected float thumbRadius;
    private SeekBarListener listener;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads android:max and android:progress from the layout; indexes 0 and 1 follow the order
        // of this array.
        TypedArray values = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max, android.R.attr.progress});
        // Max is held to at least 1 and the start progress to 0..max; these are set directly, so
        // no change is reported.
        max = Math.max(1, values.getInt(0, 100));
        progress = Math.max(0, Math.min(max, values.getInt(1, 0)));
        values.recycle();
        TypedValue accent = new TypedValue();
        // Uses the theme's colorAccent when it resolves, and the fixed fallback colour otherwise.
        int accentColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true) ? accent.data : 0xFF2196F3;
        // The track is 3 dp thick and the thumb radius 8 dp, converted to pixels with the display
        // density.
        trackHeight = dp(3);
        thumbRadius = dp(8);
        trackPaint.setColor(0x4D9E9E9E);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(trackHeight);
        progressPaint.setColor(accentColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(trackHeight);
        thumbPaint.setColor(accentColor);
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        // Lowering max below the progress pulls the progress down through setProgress, so the
        // listener hears the change with fromUser false.
        if (progress > this.max) {
            setProgress(this.max);
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /** Sets the progress (clamped to 0..max) and reports a change to the listener. */
    protected void setProgress(int progress, boolean fromUser) {
        int value = Math.max(0, Math.min(max, progress));
        // Equal values return early with no redraw and no callback, also when clamping leaves the
        // value as it was.
        if (value == this.progress) {
            return;
        }
        this.progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, value, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for the thumb diameter plus padding; the width takes what the parent
        // offers.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Left end of the track. */
    protected float trackStart() {
        // The ends sit a thumb radius inside the padding, so the thumb circle is never cut at 0 or
        // max.
        return getPaddingLeft() + thumbRadius;
    }

    /** Right end of the track. */
    protected float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    /** X position of a progress value on the track. */
    protected float positionOf(int value) {
        // Example: width 300, no padding and thumb radius 24 give a track from 24 to 276; value 25
        // of 100 lands at 24 + 252 * 25 / 100 = 87.
        return trackStart() + (trackEnd() - trackStart()) * value / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float thumbX = positionOf(progress);
        canvas.drawLine(trackStart(), centerY, trackEnd(), centerY, trackPaint);
        canvas.drawLine(trackStart(), centerY, thumbX, centerY, progressPaint);
        thumbPaint.setAlpha(isEnabled() ? 255 : 97);
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so the touch goes on to other views.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking a horizontal drag; released again on up or
                // cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // Down jumps the value to the touched point, after onStartTrackingTouch.
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last position is applied before onStopTrackingTouch, so the listener sees
                // the final value there; a cancel also applies its x.
                trackTo(event.getX());
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTo(float x) {
        float length = trackEnd() - trackStart();
        // A view no wider than its padding plus two thumb radii has no track, and touches are
        // ignored.
        if (length <= 0) {
            return;
        }
        // Touches beyond the ends clamp to 0 or max; x 150 in the example at positionOf gives (150
        // - 24) / 252 = 0.5, progress 50.
        float fraction = Math.max(0f, Math.min(1f, (x - trackStart()) / length));
        setProgress(Math.round(fraction * max), true);
    }
}
