/*
 * Draws the picture through an image matrix built from two parts. baseMatrix fits the drawable to
 * the view; zoomMatrix holds the user's zoom and pan in view coordinates. apply combines them into
 * drawMatrix. The gestures, setScale, refresh and the size and drawable changes all end in apply,
 * which also shifts zoomMatrix so the picture keeps covering the view or stays centred. refresh
 * rebuilds baseMatrix and drops the zoom whenever the drawable, size or fit type changes.
 */
package com.prisario.gallery.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view the user can zoom (pinch or double tap, 1x to 4x) and pan while zoomed. The
 * picture is first fitted to the view by the chosen scale type (fit centre or centre crop); the
 * zoom goes on top of that. Zooming works while the view is interactive.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private ScaleType fitType;
    private boolean interactive = true;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes to the superclass directly because the override below would treat MATRIX as a
        // pass-through and never store it as fitType.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new zoom to 1..4 and scales by the ratio to the current zoom. For
                // example, zoom 3.5 with a pinch factor of 1.5 gives 5.25, clamped to 4, so the
                // factor is 4 / 3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, getZoom() * detector.getScaleFactor()));
                float factor = target / getZoom();
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A zoom above 1.01 returns to the fitted picture; otherwise the tap zooms to 2x
                // about the tapped point.
                float target = getZoom() > 1.01f ? 1f : 2f;
                float factor = target / getZoom();
                zoomMatrix.postScale(factor, factor, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getZoom() > 1f) {
                    // GestureDetector's distances are the previous position minus the current one,
                    // so negating them moves the picture with the finger. apply then stops it at
                    // the edges.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }
        });
    }

    /** Turns zooming and panning on or off. */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /** Zooms to scale (1 shows the fitted picture) about the view's centre. */
    public void setScale(float scale) {
        float target = Math.max(1f, Math.min(MAX_SCALE, scale));
        float factor = target / getZoom();
        zoomMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        apply();
    }

    public float getScale() {
        return getZoom();
    }

    /** The zoom over the fitted picture: 1 shows it fitted. */
    protected float getZoom() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // Only uniform scales and translations are posted to zoomMatrix, so its X scale is the
        // whole zoom.
        return values[Matrix.MSCALE_X];
    }

    /** FIT_CENTER or CENTER_CROP: how the picture is fitted before zooming. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == ScaleType.MATRIX) {
            super.setScaleType(scaleType);
            return;
        }
        // Any type other than MATRIX is kept as fitType. Only CENTER_CROP fills the view; every
        // other type, and no type, fits the picture inside it.
        fitType = scaleType;
        refresh();
    }

    /** Fits the picture to the view again and drops the zoom. */
    public void refresh() {
        // An override called from the superclass constructor runs before the fields are
        // initialised, so zoomMatrix can still be null then.
        if (zoomMatrix == null) {
            return;
        }
        zoomMatrix.reset();
        updateBaseMatrix();
        apply();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        refresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, or while not interactive, touches go to the normal view handling, so
        // clicks still work.
        if (!interactive || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event; the pinch and the tap, double tap and scroll gestures
        // are recognised independently.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // With no picture or no size yet, the base stays the identity; a later size or drawable
        // change calls refresh again.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size report zero or less, and they are drawn unscaled.
        if (dw <= 0 || dh <= 0) {
            return;
        }
        float sx = getWidth() / dw;
        float sy = getHeight() / dh;
        // For a 1000×800 view and a 2000×1000 picture, sx = 0.5 and sy = 0.8. Fit takes 0.5,
        // leaving 1000×500 shifted down 150; crop takes 0.8, giving 1600×800 shifted left 300.
        float scale = fitType == ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
    }

    /** Keeps the zoomed picture over the view (or centred where it is smaller) and shows it. */
    private void apply() {
        Drawable drawable = getDrawable();
        drawMatrix.set(baseMatrix);
        // The zoom is applied after the base, so it works in view pixels: focus points from
        // touches can be used as they are.
        drawMatrix.postConcat(zoomMatrix);
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            // When the picture is no wider than the view it is centred. Otherwise any gap at an
            // edge is closed; for example, panned so that rect.left is 100, dx is −100.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction is also written into zoomMatrix, so the next gesture starts from the
            // corrected position.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}
