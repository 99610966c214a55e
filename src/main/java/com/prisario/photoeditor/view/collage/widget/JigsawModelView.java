/*
 * The photo's place on screen is baseMatrix, a centre-crop fit worked out again whenever the size
 * or the picture changes, followed by userMatrix, the user's pan and zoom, which survives a refit
 * and is saved in a Bundle; applyMatrix joins the two into the image matrix. Touches go to a scale
 * detector and, while no pinch is running, to a gesture detector whose callbacks pan, select,
 * long-click and pass on double taps. Drawing clips to rounded corners, shades the cell while it
 * is active and frames it while it is highlighted.
 */
package com.prisario.photoeditor.view.collage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.photoeditor.entity.CollagePhoto;

/**
 * One cell of the grid collage: shows its photo filling the cell (centre-cropped), clipped to
 * rounded corners, and lets the user move it with one finger and zoom it with two. A tap selects
 * the cell (reported to the layout), a long press starts the layout's drag-to-swap, a double tap
 * is passed on; a highlighted cell draws a frame and a pressed (active) cell is shaded.
 */
public class JigsawModelView extends AppCompatImageView {

    /** Told of a double tap on the cell. */
    public interface OnDoubleTapListener {
        void onDoubleTap();
    }

    /** Told when a finger goes down on the cell and when the gesture ends. */
    public interface TouchStateListener {
        void onTouchStart();

        void onTouchEnd(JigsawModelView view);
    }

    /** Told that the user tapped the cell to select it. */
    public interface OnSelectListener {
        void onSelected(JigsawModelView view);
    }

    private static final String KEY_MATRIX = "user_matrix";
    /**
     * These bound the zoom that userMatrix adds on top of the fit, so the photo is never shrunk
     * below its fitted (cell-filling) size nor enlarged past four times that size.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 4.0f;

    /**
     * baseMatrix is derived from the view and picture sizes, userMatrix holds the gestures in view
     * pixels, and drawMatrix is scratch space for their product.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint();
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private CollagePhoto photo;
    private float cornerRadius;
    private boolean highlighted;
    private boolean active;
    private int filterId;
    private OnDoubleTapListener doubleTapListener;
    private TouchStateListener touchStateListener;
    private OnSelectListener selectListener;

    public JigsawModelView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(Color.parseColor("#FF4081"));
        highlightPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        activePaint.setColor(0x33000000);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // performClick runs first, so that click listeners and accessibility see the tap;
                // only then is the selection reported.
                performClick();
                if (selectListener != null) {
                    selectListener.onSelected(JigsawModelView.this);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The long press goes to the view's long-click listener, and nothing else is done
                // here.
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null) {
                    doubleTapListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning needs a picture. Scroll distances are the previous position minus the
                // current one, so they are negated to make the photo follow the finger.
                if (getDrawable() != null) {
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getDrawable() != null) {
                    float current = getUserScale();
                    float factor = detector.getScaleFactor();
                    // Example: at a user scale of 3.5 with a factor of 1.5, the product 5.25 is
                    // clamped to 4, and the factor applied becomes 4 / 3.5 ≈ 1.14, so the zoom
                    // stops exactly at MAX_SCALE.
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, current * factor));
                    factor = target / current;
                    // Scaling about the focus keeps the point between the fingers in place on the
                    // screen.
                    userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public void setPhoto(CollagePhoto photo) {
        this.photo = photo;
    }

    public CollagePhoto getPhoto() {
        return photo;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        invalidate();
    }

    /** Whether the cell shows as pressed: from a finger going down on it until the gesture ends. */
    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    /** The per-cell filter of the template (0 for none). */
    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    /** A cell can be selected once it shows a photo. */
    public boolean isSelectable() {
        return getDrawable() != null;
    }

    /** Drops the shown bitmap and the user's move and zoom, before a new picture loads. */
    public void clearImage() {
        // The matrix is only reset and not reapplied here; the next setImageBitmap applies it
        // through fitImage.
        setImageDrawable(null);
        userMatrix.reset();
    }

    /** Shows the bitmap filling the cell; a new picture starts unmoved and unzoomed. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The drawable is set first, so fitImage measures the new picture. userMatrix is reset
        // before the fit, so the fit is applied with no leftover pan or zoom.
        super.setImageBitmap(bitmap);
        userMatrix.reset();
        fitImage();
    }

    /** The cell's area in its own coordinates, for hit tests. */
    public Region getHitArea() {
        // The region is the full rectangle and ignores the rounded corners.
        return new Region(0, 0, getWidth(), getHeight());
    }

    /** What the cell shows now, drawn into a new bitmap of its size (the drag copy). */
    public Bitmap getDisplayBitmap() {
        // Each side is at least 1, because createBitmap rejects a zero size, as it would get
        // before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        boolean wasHighlighted = highlighted;
        boolean wasActive = active;
        // The frame and the shade are switched off during the draw, so the drag copy shows only
        // the photo. They are then put back without invalidate, because on-screen drawing is left
        // unchanged.
        highlighted = false;
        active = false;
        draw(new Canvas(bitmap));
        highlighted = wasHighlighted;
        active = wasActive;
        return bitmap;
    }

    /** The user's move and zoom, so they survive the activity being recreated. */
    public Bundle saveState() {
        // All nine values of userMatrix are stored. baseMatrix is not stored, since it is
        // recomputed from the size.
        float[] values = new float[9];
        userMatrix.getValues(values);
        Bundle state = new Bundle();
        state.putFloatArray(KEY_MATRIX, values);
        return state;
    }

    public void restoreState(Bundle state) {
        float[] values = state.getFloatArray(KEY_MATRIX);
        if (values != null) {
            // The restored pan and zoom are joined with the current baseMatrix. A bundle without
            // the key is ignored.
            userMatrix.setValues(values);
            applyMatrix();
        }
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public void setTouchStateListener(TouchStateListener listener) {
        touchStateListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The cell turns active and onTouchStart fires before either detector sees the event, so
        // the listener hears of the start before any tap or long-press callback.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setActive(true);
            if (touchStateListener != null) {
                touchStateListener.onTouchStart();
            }
        }
        // The scale detector always gets the event. The gesture detector is skipped while a pinch
        // is in progress, so a two-finger zoom neither pans nor counts as a tap.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // CANCEL ends the gesture as UP does, so the shade is cleared and onTouchEnd is called
        // even when a parent takes over the touch stream.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setActive(false);
            if (touchStateListener != null) {
                touchStateListener.onTouchEnd(this);
            }
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is redone here, while userMatrix is kept
        // unchanged.
        fitImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // bounds is set again on every draw, because the highlight below insets it.
        bounds.set(0, 0, getWidth(), getHeight());
        int save = canvas.save();
        // The clip and the shade lie between save and restoreToCount, so they affect only the
        // picture.
        if (cornerRadius > 0) {
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        if (active) {
            canvas.drawRect(bounds, activePaint);
        }
        canvas.restoreToCount(save);
        // The frame is drawn after the restore, so the rounded clip does not cut it. Inset by half
        // the stroke width, it lies wholly inside the view; a 4 dp stroke at density 2 is 8 px, so
        // the inset is 4 px.
        if (highlighted) {
            float inset = highlightPaint.getStrokeWidth() / 2;
            bounds.inset(inset, inset);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, highlightPaint);
        }
    }

    /** Centre-crops the picture into the cell. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // Without a drawable, before layout, or with a drawable that has no intrinsic size,
        // baseMatrix stays the identity.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Example: a 300×200 cell and a 600×600 picture give max(0.5, 0.333) = 0.5. The
            // picture becomes 300×300 and is shifted by (0, -50), so 50 px is cropped at the top
            // and 50 px at the bottom.
            float scale = Math.max((float) getWidth() / drawable.getIntrinsicWidth(),
                    (float) getHeight() / drawable.getIntrinsicHeight());
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2,
                    (getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        // userMatrix is applied after baseMatrix, so its translations and its scale focus are in
        // view pixels, as the gesture detectors report them.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
        invalidate();
    }

    private float getUserScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        // Reading MSCALE_X as the zoom holds because userMatrix only ever gets translations and
        // uniform scales.
        return values[Matrix.MSCALE_X];
    }
}
