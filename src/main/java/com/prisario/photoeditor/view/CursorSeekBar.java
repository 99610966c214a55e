/*
 * Keeps one float progress clamped to -25..25 and draws a scale offset by it, so the value under
 * the fixed middle cursor is the progress. Dragging turns finger movement into units, at unit
 * pixels per step, and feeds setProgress, which clamps, redraws and reports with fromUser true.
 * Calls from code report with whatever fromUser they pass. The listener hears start on down, a
 * value on each move, and stop on up or cancel.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ruler-like seek bar for angles: a fixed cursor in the middle over a scale that slides under it
 * as it is dragged, from -25 to 25 (0 in the middle), with the value written above the cursor.
 */
public class CursorSeekBar extends View {

    /** Hears the value and the start and end of a drag. */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(CursorSeekBar seekBar, float value, boolean fromUser);

        void onStartTrackingTouch(CursorSeekBar seekBar);

        void onStopTrackingTouch(CursorSeekBar seekBar);
    }

    private static final float MIN = -25f;
    private static final float MAX = 25f;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Pixels between two ticks, one unit apart. */
    private final float unit;
    private OnSeekBarChangeListener listener;
    private float progress;
    /**
     * x of the previous touch event, used for the relative drag.
     */
    private float lastX;

    public CursorSeekBar(Context context) {
        this(context, null);
    }

    public CursorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        unit = 6 * density;
        tickPaint.setColor(0xFF9E9E9E);
        tickPaint.setStrokeWidth(density);
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    /** Moves the scale to value; fromUser is handed on to the listener. */
    public void setProgress(float value, boolean fromUser) {
        // Clamped at the ends. For example, 24 plus a drag of 3 units gives 25. The listener is
        // called on every set, even when the value did not change.
        progress = Math.max(MIN, Math.min(MAX, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the change since the last event is used, so where the finger lands does not
                // make the value jump.
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging to the left moves the scale left, which brings higher values under the
                // cursor.
                float delta = (lastX - event.getX()) / unit;
                lastX = event.getX();
                // At density 2, unit is 12px, so moving the finger 30px left adds 2.5.
                setProgress(progress + delta, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float baseY = getHeight() * 0.75f;
        for (int value = (int) MIN; value <= MAX; value++) {
            // Each tick sits at its value's distance from the progress. With progress 3.5 and unit
            // 12, tick 5 is 18px right of centre.
            float x = centerX + (value - progress) * unit;
            // Ticks outside the view are skipped; there are at most 51 ticks, from -25 to 25.
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // Every fifth value, including 0 and negatives such as -5, gets a tick twice as long.
            float length = value % 5 == 0 ? getHeight() * 0.3f : getHeight() * 0.15f;
            canvas.drawLine(x, baseY - length, x, baseY, tickPaint);
        }
        canvas.drawLine(centerX, baseY - getHeight() * 0.4f, centerX, baseY, cursorPaint);
        // The shown value is rounded while the progress keeps its fraction. Math.round rounds
        // halves up, so -2.5 shows -2.
        canvas.drawText(String.valueOf(Math.round(progress)), centerX, getHeight() * 0.25f, textPaint);
    }
}
