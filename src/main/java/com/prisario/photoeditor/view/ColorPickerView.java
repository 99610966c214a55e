/*
 * Samples colours from a source bitmap by mapping the touched point on the view to the matching
 * pixel, scaled by the ratio of bitmap size to view size. pick() is the one path: startPick and
 * every touch go through it, and it clamps the point, reads the pixel, tells the listener and
 * redraws. On lift the listener's hideColorPicker chain runs. Until a source is set and a point
 * picked, nothing is drawn.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtil;

/**
 * An eyedropper laid over a picture of the same size: the picture to pick from is a snapshot set
 * with setSourceBitmap. A ring shows where the colour is taken; dragging it reports the colour
 * under it, and lifting the finger ends picking (the listener then hides the picker).
 */
public class ColorPickerView extends View {

    /** Hears the picked colour and when picking ends. */
    public interface ColorPickerListener {
        void onColorChanged(int color);

        /** Picking ended; the host hides the picker. */
        default void hideColorPicker() {
            // Chains to hidePicker, which is empty here. OnColorPickListener forwards hidePicker
            // to onPanelClosed, so a host overrides whichever of the three names it uses.
            hidePicker();
        }

        default void hidePicker() {
        }
    }

    public interface OnColorPickListener extends ColorPickerListener {
        @Override
        default void hidePicker() {
            onPanelClosed();
        }

        /** Picking ended; the host closes the picker (the grid collage's name for it). */
        default void onPanelClosed() {
        }
    }

    /**
     * Adds nothing; it is another name for the same listener.
     */
    public interface ColorChangeListener extends ColorPickerListener {
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private Bitmap source;
    private ColorPickerListener listener;
    /**
     * Negative until the first pick; onDraw uses this to draw nothing.
     */
    private float pickX = -1;
    private float pickY = -1;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtil.dp2px(context, 24);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DensityUtil.dp2px(context, 3));
        ringPaint.setColor(Color.WHITE);
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    /**
     * The setters below are all other names for setListener. Only one listener is held, the last
     * one set.
     */
    public void setColorPickerListener(ColorPickerListener listener) {
        setListener(listener);
    }

    public void setOnColorPickListener(ColorPickerListener listener) {
        setListener(listener);
    }

    public void setColorChangeListener(ColorPickerListener listener) {
        setListener(listener);
    }

    /** The snapshot colours are taken from; null drops it. */
    public void setSourceBitmap(Bitmap bitmap) {
        source = bitmap;
        invalidate();
    }

    public void setPickBitmap(Bitmap bitmap) {
        setSourceBitmap(bitmap);
    }

    public void setColorSource(Bitmap bitmap) {
        setSourceBitmap(bitmap);
    }

    /** Puts the ring in the middle and reports the colour there. */
    public void startPick() {
        // Before layout the width is 0, so the pick is posted to run again later. It keeps
        // reposting until the view has a width.
        if (getWidth() == 0) {
            post(this::startPick);
            return;
        }
        pick(getWidth() / 2f, getHeight() / 2f);
    }

    public void startPicking() {
        startPick();
    }

    public void reset() {
        startPick();
    }

    public void resetPicker() {
        startPick();
    }

    private void pick(float x, float y) {
        // The point is clamped into the view, so a drag past the edge keeps sampling the edge
        // pixel.
        pickX = Math.max(0, Math.min(x, getWidth() - 1));
        pickY = Math.max(0, Math.min(y, getHeight() - 1));
        // With no source, a recycled one or a zero size, the ring still moves but no colour is
        // read or reported.
        if (source != null && !source.isRecycled() && getWidth() > 0 && getHeight() > 0) {
            // Scales view coordinates to bitmap pixels. For example, a 540px-wide view over a
            // 1080px bitmap maps x 270 to pixel 540.
            int px = (int) (pickX * source.getWidth() / getWidth());
            int py = (int) (pickY * source.getHeight() / getHeight());
            // A second clamp keeps getPixel inside the bitmap.
            int color = source.getPixel(Math.min(px, source.getWidth() - 1), Math.min(py, source.getHeight() - 1));
            colorPaint.setColor(color);
            if (listener != null) {
                listener.onColorChanged(color);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pick(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The final position is sampled before picking ends, so the colour under the
                // lifted finger is the one kept.
                pick(event.getX(), event.getY());
                if (listener != null) {
                    listener.hideColorPicker();
                }
                break;
            default:
                break;
        }
        // Consumes every event so the gesture stays with this view. ACTION_CANCEL does not end
        // picking.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source == null || pickX < 0) {
            return;
        }
        // The ring sits above the finger so the picked spot stays visible.
        float cy = pickY - radius * 1.5f;
        canvas.drawCircle(pickX, cy, radius, colorPaint);
        canvas.drawCircle(pickX, cy, radius, ringPaint);
        // A small ring marks the exact spot sampled under the finger; its radius is twice the
        // stroke width.
        canvas.drawCircle(pickX, pickY, ringPaint.getStrokeWidth() * 2, ringPaint);
    }
}
