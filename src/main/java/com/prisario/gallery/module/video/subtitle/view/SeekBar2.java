/*
 * Draws a horizontal track with a round thumb and turns horizontal touches into a whole-number
 * progress. The track runs between start() and end(), which are inset by the thumb radius so the
 * thumb stays inside the padding. onDraw maps progress to an x on that span, and seekTo maps a
 * touch x back to a progress. A drag reports onSeekStart, then onProgressChanged for each new
 * value, then onSeekStop. setProgress and setMaxProgress change the value without telling the
 * listener and only redraw.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The seek bar of the subtitle settings: a track filled up to the progress with a round thumb,
 * progress 0 to the maximum, and optionally the progress drawn as text over the thumb.
 */
public class SeekBar2 extends View {

    /** Told when a drag starts and stops and about each progress change (fromUser when dragged). */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser);

        void onSeekStart(SeekBar2 seekBar);

        void onSeekStop(SeekBar2 seekBar);
    }

    /**
     * The translucent track spans the whole length; the opaque progressPaint draws both the filled
     * part and the thumb.
     */
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius in pixels (8dp); it fixes both the track inset at each end and the measured
     * height.
     */
    private final float thumbRadius;
    /**
     * The setter keeps this at 1 or more, so the division in onDraw and the scaling in seekTo
     * never use a zero maximum.
     */
    private int maxProgress = 100;
    private int progress;
    private boolean progressTextEnabled = true;
    private OnSeekBarChangeListener listener;

    public SeekBar2(Context context) {
        this(context, null);
    }

    public SeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 2dp stroke is the track's thickness; the round caps reach half a stroke past each
        // end of the line.
        float trackHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        trackPaint.setColor(0x66FFFFFF);
        trackPaint.setStrokeWidth(trackHeight);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFFFFFF);
        progressPaint.setStrokeWidth(trackHeight);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(0xFF000000);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is in sp, so the number follows the user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics()));
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxProgress(int maxProgress) {
        // Example: setMaxProgress(0) stores 1, and a progress of 80 with a new maximum of 50 drops
        // to 50; neither change calls the listener.
        this.maxProgress = Math.max(1, maxProgress);
        progress = Math.min(progress, this.maxProgress);
        invalidate();
    }

    /**
     * Moves the thumb (clamped to 0..max) without telling the listener.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(maxProgress, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressTextEnabled(boolean enabled) {
        this.progressTextEnabled = enabled;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the thumb's diameter plus vertical padding; resolveSize lets an exact or
        // at-most parent size override it, while the width fills whatever the spec offers.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float start() {
        return getPaddingLeft() + thumbRadius;
    }

    private float end() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Example: width 232px, no padding, radius 16px gives start 16 and end 216; progress 25 of
        // 100 puts the thumb at 16 + 200 * 25 / 100 = 66. The product is a float, so the division
        // does not truncate.
        float thumbX = start() + (end() - start()) * progress / maxProgress;
        canvas.drawLine(start(), centerY, end(), centerY, trackPaint);
        canvas.drawLine(start(), centerY, thumbX, centerY, progressPaint);
        canvas.drawCircle(thumbX, centerY, thumbRadius, progressPaint);
        if (progressTextEnabled) {
            // ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline down until the digits sit centred on centerY.
            canvas.drawText(String.valueOf(progress), thumbX, centerY - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Once a drag starts, parents such as a scroll view can no longer take over the
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onSeekStart(this);
                }
                // onSeekStart is sent before the first seekTo, so the listener hears of the drag
                // before any progress change from it.
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final finger position is applied before onSeekStop, so the listener's last
                // onProgressChanged matches the value at release.
                seekTo(event.getX());
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onSeekStop(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void seekTo(float x) {
        float length = end() - start();
        // A view that is not yet laid out, or narrower than the thumb's diameter, has no usable
        // span, and touches then change nothing.
        if (length <= 0) {
            return;
        }
        // Example: start 16, length 200, maximum 100. A touch at x 116 gives 0.5 * 100 = 50; x -10
        // clamps to 0, and any x past the end clamps to the maximum.
        int value = Math.round(Math.max(0f, Math.min(1f, (x - start()) / length)) * maxProgress);
        // Only real changes invalidate and notify, so MOVE events that round to the same value
        // stay silent.
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, value, true);
            }
        }
    }
}
