/*
 * Draws three concentric rings and a rotating sweep gradient. A repeating ValueAnimator moves
 * angle from 0 to 360 every two seconds and invalidates, and onDraw rotates the canvas by that
 * angle before drawing the sweep. The gradient is rebuilt whenever the size changes so it stays
 * centred. The animation runs only between startScan and stopScan, and detaching stops it.
 */
package com.prisario.gallery.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The radar shown while a scan runs: rings with a sweep turning around their centre.
 */
public class RadarView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float angle;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // A 2dp ring stroke converted to pixels with the screen density.
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(0x553F8CFF);
    }

    public void startScan() {
        // Stopping first keeps a repeated startScan from leaving an older animator still running.
        stopScan();
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(2000);
        // The animation repeats without end and linearly, so the sweep turns at a constant speed
        // until it is cancelled.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopScan() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs from transparent to blue around the centre, which gives the sweep its
        // fading tail; its centre only stays right if it is rebuilt here on each resize.
        sweepPaint.setShader(new SweepGradient(w / 2f, h / 2f, new int[]{Color.TRANSPARENT, 0xAA3F8CFF}, null));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the animator from invalidating a view that is no longer shown.
        stopScan();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the outer ring is not clipped. Example: a 300x200 view
        // with a 4px stroke has centre (150, 100), radius 96, and rings at 32, 64 and 96.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3, ringPaint);
        }
        // save and restore confine the rotation to the sweep, so the rings are not rotated.
        canvas.save();
        canvas.rotate(angle, cx, cy);
        // The sweep is a filled disc the size of the outer ring, and the rotated canvas turns its
        // gradient.
        canvas.drawCircle(cx, cy, radius, sweepPaint);
        canvas.restore();
    }
}
