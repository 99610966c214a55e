/*
 * Draws a material's download mark from two inputs: setState picks the picture and setProgress
 * sets how full the ring is. Each setter invalidates, so onDraw repaints with the latest values.
 * The mark is a translucent dark disc sized to the view, with white strokes on it. State 3 draws
 * nothing at all.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download mark over a material's thumbnail, following the material's download state: a
 * download arrow while it is not on the device (0), an empty ring while its download waits (1), a
 * ring that fills with the progress (0 to 1) while it downloads (2), and nothing once it is on the
 * device (3).
 */
public class DownloadProgressView extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private int state;
    private float progress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setColor(0x66000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // Two density-independent pixels, e.g. 4 px on a density-2 screen.
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setState(int state) {
        this.state = state;
        // Leaving the downloading state resets the progress, so a later download starts from an
        // empty ring.
        if (state != 2) {
            progress = 0;
        }
        invalidate();
    }

    /** The part downloaded, from 0 to 1. */
    public void setProgress(float progress) {
        // Values outside the range are clamped, e.g. 1.3 draws a full ring and -0.2 an empty one.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by one stroke width so the strokes stay inside the view; e.g. a 48 x 40 px view
        // with a 4 px stroke gets radius 16 centred at (24, 20).
        float radius = Math.min(getWidth(), getHeight()) / 2f - linePaint.getStrokeWidth();
        // A view too small for its stroke draws nothing.
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        if (state == 0) {
            // An arrow pointing down onto a bar.
            float arm = radius / 2.5f;
            canvas.drawLine(cx, cy - radius / 2f, cx, cy + arm, linePaint);
            canvas.drawLine(cx - arm, cy, cx, cy + arm, linePaint);
            canvas.drawLine(cx + arm, cy, cx, cy + arm, linePaint);
            canvas.drawLine(cx - arm, cy + radius / 1.6f, cx + arm, cy + radius / 1.6f, linePaint);
            return;
        }
        float ring = radius * 0.6f;
        ringBounds.set(cx - ring, cy - ring, cx + ring, cy + ring);
        // The full ring is a faint track. Alpha goes back to 255 because the same paint also draws
        // the arrow and the progress arc.
        linePaint.setAlpha(100);
        canvas.drawOval(ringBounds, linePaint);
        linePaint.setAlpha(255);
        if (state == 2) {
            // The arc starts at the top (-90 degrees) and sweeps clockwise; progress 0.25 fills
            // the quarter from top to right.
            canvas.drawArc(ringBounds, -90, progress * 360, false, linePaint);
        }
    }
}
