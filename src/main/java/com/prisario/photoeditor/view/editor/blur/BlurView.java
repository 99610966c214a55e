/*
 * Shows a photo with a blur preview over it, shaped in one of three ways: a movable, resizable,
 * rotatable oval; a rotatable straight band; or freehand brush strokes with undo and redo. The
 * outer layout draws the sharp source bitmap fit-centered through imageMatrix. Its single child
 * draws the caller-supplied blurred bitmap through the same matrix, masked by that child's shape
 * with Porter-Duff modes inside an offscreen layer. The children read the outer fields
 * originalBitmap, blurBitmap, imageMatrix, imageBounds, inverted and disabled, and no blur appears
 * until both bitmaps are set. getResult replays the attached child at bitmap resolution by drawing
 * it through the inverse matrix.
 */
package com.prisario.photoeditor.view.editor.blur;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import geometry.MatrixUtil;

import gesture.GestureHandler;
import gesture.RotateListener;
import id.ScaleDetector;
import gesture.ScaleListener;
import gesture.ScrollListener;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;

public class BlurView extends FrameLayout {

    private CircleBlurView circleView;
    private LinearBlurView lineView;
    private BrushBlurView brushView;
    /**
     * Maps source-bitmap pixels to view pixels with a uniform scale plus centering. imageBounds is
     * the bitmap's rectangle after that mapping; every child clips its mask to it, and the movable
     * shapes keep their center inside it.
     */
    private Matrix imageMatrix = new Matrix();
    private RectF imageBounds = new RectF();
    private Bitmap originalBitmap;
    /**
     * Blurred copy of the photo from setPreviewBitmap. It is drawn through imageMatrix just like
     * originalBitmap, so the two line up only when they have the same pixel size.
     */
    private Bitmap blurBitmap;
    /**
     * SRC_OUT keeps the blur where the mask is absent and SRC_IN keeps it where the mask is
     * present; which one a child picks depends on its shape kind and on inverted.
     */
    private PorterDuffXfermode srcOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    private PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * Swaps which side of the mask gets blurred, for all three children.
     */
    private boolean inverted;
    /**
     * 0 is the oval, 1 the band, and any other value the brush, as chosen in selectMode.
     */
    private int mode = 0;
    private HistoryListener historyListener;
    private boolean disabled;
    private ObjectAnimator alphaAnimator;

    public BlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three children are built once here and reused across mode switches; the oval is
        // attached first, matching mode 0.
        circleView = new CircleBlurView(context);
        lineView = new LinearBlurView(context);
        brushView = new BrushBlurView(context);
        addView(circleView, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Only one child is attached at a time, and every getChildAt(0) call relies on that. Detached
     * children keep their fields, so returning to a mode brings back its shape or strokes.
     */
    public void selectMode(int mode) {
        this.mode = mode;
        removeAllViews();
        if (mode == 0) {
            addView(circleView, new FrameLayout.LayoutParams(-1, -1));
        } else if (mode == 1) {
            addView(lineView, new FrameLayout.LayoutParams(-1, -1));
        } else {
            addView(brushView, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    public void setLinearMode(boolean linear) {
        selectMode(linear ? 1 : 0);
    }

    /**
     * Fits the bitmap inside w by h, keeping its aspect ratio and centering it on the spare axis.
     * For a 2000x1000 bitmap in a 1000x1000 view, 2 >= 1 picks the width branch: scale 0.5 and
     * vertical offset (1000 - 500) / 2 = 250, so imageBounds becomes (0, 250, 1000, 750).
     */
    private void updateImageMatrix(int w, int h) {
        if (originalBitmap != null) {
            float w1 = originalBitmap.getWidth();
            float h1 = originalBitmap.getHeight();
            // With a zero-sized view, as before layout, the view ratio is NaN, the comparison
            // fails and the scale becomes 0; onSizeChanged recomputes it once real sizes arrive.
            if (w1 / h1 >= w * 1f / h) {
                float sx = w / w1;
                imageMatrix.setScale(sx, sx);
                imageMatrix.postTranslate(0, (h - w / (w1 / h1)) / 2);
            } else {
                float sy = h / h1;
                imageMatrix.setScale(sy, sy);
                imageMatrix.postTranslate((w - h * (w1 / h1)) / 2, 0);
            }
            imageBounds.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            imageMatrix.mapRect(imageBounds);
        }
    }

    /**
     * The sharp photo is painted before the children so the attached child's blurred layer lands
     * on top of it; a ViewGroup runs dispatchDraw even when its own onDraw is skipped.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (originalBitmap != null) {
            canvas.drawBitmap(originalBitmap, imageMatrix, null);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Renders at the source bitmap's full size. The canvas gets the inverse of imageMatrix, so the
     * child's view-space drawing maps back to bitmap pixels, and its blurBitmap draw through
     * imageMatrix ends up unscaled. Returns null until both bitmaps are set; while disabled, the
     * child draws nothing and the result is the plain photo. Outlines or the cursor also land in
     * the result whenever their alpha is above 0 at that moment.
     */
    public Bitmap getResult() {
        if (originalBitmap != null && blurBitmap != null) {
            Bitmap bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(originalBitmap, 0, 0, null);
            Matrix matrix = new Matrix();
            MatrixUtil.invert(imageMatrix, matrix);
            canvas.setMatrix(matrix);
            getChildAt(0).draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * ObjectAnimator finds setStrokeAlpha(int) on this view from the property name, so the
     * animation reaches whichever child is attached.
     */
    public void fadeOut() {
        // Animates the "strokeAlpha" property from 255 to 0 over 200 ms; the children call this
        // when a touch ends.
        alphaAnimator = ObjectAnimator.ofInt(this, "strokeAlpha", 255, 0);
        alphaAnimator.setDuration(200);
        alphaAnimator.start();
    }

    /**
     * Alias of fadeOut; startStrengthAdjust is its counterpart.
     */
    public void endStrengthAdjust() { fadeOut(); }

    /**
     * Only brush strokes have history, so undo and redo act on the brush child even while another
     * mode is shown.
     */
    public void redo() {
        brushView.redo();
    }

    public void undo() {
        brushView.undo();
    }

    /**
     * Setter driven by the strokeAlpha animation. It picks the attached child by type; for the
     * brush the value goes to the cursor ring rather than to shape outlines.
     */
    public void setStrokeAlpha(int alpha) {
        View child = getChildAt(0);
        if (child instanceof CircleBlurView) {
            circleView.setStrokeAlpha(alpha);
        } else if (child instanceof LinearBlurView) {
            lineView.setStrokeAlpha(alpha);
        } else {
            brushView.setCursorAlpha(alpha);
        }
    }

    public void selectLayer(int alpha) { setStrokeAlpha(alpha); }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageMatrix(w, h);
    }

    /**
     * Only the attached child is redrawn here; the others pick up the new bitmap the next time
     * they are attached and drawn.
     */
    public void setPreviewBitmap(Bitmap blurBitmap) {
        this.blurBitmap = blurBitmap;
        getChildAt(0).invalidate();
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        // Re-applying the brush's current erase flag updates its live paint for the new inversion;
        // strokes already recorded keep the paint copy they were stored with.
        brushView.setEraseMode(brushView.erasing);
        getChildAt(0).invalidate();
    }

    public void setEraseMode(boolean erase) {
        brushView.setEraseMode(erase);
    }

    /**
     * Maps a 0..100 slider value to brush width; the oval and band views do not use it.
     */
    public void setStrength(int progress) {
        brushView.setBrushSize(progress);
    }

    public void setStateListener(HistoryListener listener) {
        historyListener = listener;
    }

    public void setSourceBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
        // If the view is not laid out yet, the fit is computed against zero size here and redone
        // in onSizeChanged.
        updateImageMatrix(getWidth(), getHeight());
        getChildAt(0).invalidate();
    }

    /**
     * When set, every child's onDraw returns early, so only the sharp photo from dispatchDraw is
     * visible.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        getChildAt(0).invalidate();
    }

    /** While the compare button is held the photo shows without the effect. */
    public void setBrushing(boolean brushing) {
        setDisabled(brushing);
    }

    /**
     * Mirror of fadeOut: outlines or the cursor fade in over 200 ms when a touch begins. Each call
     * replaces alphaAnimator with a new animator.
     */
    public void fadeIn() {
        alphaAnimator = ObjectAnimator.ofInt(this, "strokeAlpha", 0, 255);
        alphaAnimator.setDuration(200);
        alphaAnimator.start();
    }

    public void startStrengthAdjust() { fadeIn(); }

    /**
     * Oval mask that the user drags, resizes and rotates; blur goes outside the oval, or inside it
     * when inverted.
     */
    class CircleBlurView extends View {
        private Paint xferPaint;
        private Paint fillPaint;
        private Paint strokePaint;
        /**
         * center is in view coordinates; shapeWidth and shapeHeight are the oval's axes before
         * rotation by angle degrees.
         */
        private PointF center = new PointF();
        private float shapeWidth, shapeHeight;
        private float angle;
        private GestureHandler gestureHelper;
        private RectF shapeRect = new RectF();
        private RectF expandedRect = new RectF();
        /**
         * Feather width of the mask edge, kept at one twelfth of the shorter axis.
         */
        private float blurRadius;
        private DashPathEffect dashEffect;

        public CircleBlurView(Context context) {
            super(context);
            // Software layer so the BlurMaskFilter on fillPaint is applied; hardware rendering
            // does not support mask filters on older Android versions.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            shapeWidth = DensityUtil.dpToPx(context, 200);
            shapeHeight = DensityUtil.dpToPx(context, 200);
            blurRadius = Math.min(shapeWidth, shapeHeight) / 12f;
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(0xffffffff);
            fillPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

            xferPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(0xffffffff);
            strokePaint.setStrokeWidth(2);
            // Outlines start fully transparent and show only through the strokeAlpha animation.
            strokePaint.setAlpha(0);

            dashEffect = new DashPathEffect(new float[] { 10, 10 }, 0);

            gestureHelper = new GestureHandler(context);
            gestureHelper.setScaleListener(new ScaleListener() {
                @Override
                public void onScaleBegin(ScaleDetector detector) {
                }

                @Override
                public void onScale(ScaleDetector scaleDetector) {
                    // Resizing follows the movement of the gesture's focus point, not the finger
                    // span. The delta is projected onto the rotated axes with absolute sin and
                    // cos: at angle 0 the width grows by dx and the height by dy; at 90 degrees
                    // the two swap.
                    float dx = scaleDetector.getFocusX() - scaleDetector.getPrevFocusX();
                    float dy = scaleDetector.getFocusY() - scaleDetector.getPrevFocusY();
                    double radian = Math.toRadians(angle);
                    float sin = (float) Math.abs(Math.sin(radian));
                    float cos = (float) Math.abs(Math.cos(radian));
                    shapeWidth += dx * cos + dy * sin;
                    shapeHeight += dx * sin + dy * cos;
                    // Each axis is clamped between 20 dp and the larger view side. The radius is
                    // then recomputed and a new mask filter is built, because the paint's filter
                    // is replaced rather than edited.
                    float minSize = DensityUtil.dpToPx(getContext(), 20);
                    float maxSize = Math.max(getWidth(), getHeight());
                    shapeWidth = Math.max(shapeWidth, minSize);
                    shapeWidth = Math.min(shapeWidth, maxSize);
                    shapeHeight = Math.max(shapeHeight, minSize);
                    shapeHeight = Math.min(shapeHeight, maxSize);
                    blurRadius = Math.min(shapeWidth, shapeHeight) / 12;
                    fillPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                }

                @Override
                public void onScaleEnd(ScaleDetector detector) {

                }
            });
            gestureHelper.setRotateListener(new RotateListener() {
                @Override
                public void onRotate(float degree, float focusX, float focusY) {
                    // Java's % keeps the sign of its left operand, so angle stays within (-360,
                    // 360).
                    angle = (angle + degree) % 360;
                }
            });
            gestureHelper.setScrollListener(new ScrollListener() {
                @Override
                public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // The center moves by the negated scroll distances and is then clamped into
                    // imageBounds, so the oval's middle never leaves the photo.
                    center.offset(-distanceX, -distanceY);

                    if (center.x < imageBounds.left) {
                        center.x = imageBounds.left;
                    } else if (center.x > imageBounds.right) {
                        center.x = imageBounds.right;
                    }
                    if (center.y < imageBounds.top) {
                        center.y = imageBounds.top;
                    } else if (center.y > imageBounds.bottom) {
                        center.y = imageBounds.bottom;
                    }
                }
            });
        }

        public void setStrokeAlpha(int strokeAlpha) {
            strokePaint.setAlpha(strokeAlpha);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (originalBitmap == null || blurBitmap == null || disabled) {
                return;
            }

            shapeRect.set(center.x - shapeWidth / 2, center.y - shapeHeight / 2, center.x + shapeWidth / 2, center.y + shapeHeight / 2);
            // Mask and blur are combined in an offscreen layer so the Porter-Duff draw sees only
            // the mask, not the photo already drawn behind it.
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.save();
            // The clip is set before the rotation, so it stays aligned to the photo's edges and
            // the mask cannot spill past them.
            canvas.clipRect(imageBounds);
            canvas.rotate(angle, shapeRect.centerX(), shapeRect.centerY());
            expandedRect.set(shapeRect);
            // The filled oval grows by blurRadius on each side, so its feathered edge surrounds a
            // shape slightly larger than shapeRect.
            expandedRect.inset(-blurRadius, -blurRadius);
            canvas.drawOval(expandedRect, fillPaint);
            canvas.restore();
            // Without inversion, SRC_OUT keeps blur only where the oval is absent, leaving the
            // inside sharp; SRC_IN does the opposite. The feathered mask alpha makes the
            // transition gradual.
            xferPaint.setXfermode(inverted ? srcInMode : srcOutMode);
            canvas.drawBitmap(blurBitmap, imageMatrix, xferPaint);

            // Compositing the layer puts the masked blur over the photo drawn in dispatchDraw.
            canvas.restoreToCount(saved);

            // Outlines are drawn outside the layer, rotated with the shape: a solid oval on
            // shapeRect and a dashed one 2 x blurRadius further out.
            canvas.save();
            canvas.rotate(angle, shapeRect.centerX(), shapeRect.centerY());
            strokePaint.setPathEffect(null);
            canvas.drawOval(shapeRect, strokePaint);
            expandedRect.set(shapeRect);
            expandedRect.inset(-blurRadius * 2, -blurRadius * 2);
            strokePaint.setPathEffect(dashEffect);
            canvas.drawOval(expandedRect, strokePaint);
            canvas.restore();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The center is moved to the view's middle only while it still sits at (0, 0), so
            // later resizes keep a moved center; a center dragged exactly to (0, 0) would be
            // re-centered.
            if (center.x == 0 && center.y == 0) {
                center.set(w / 2f, h / 2f);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touch down shows the outlines and the end of the gesture fades them. Every event
            // then goes to the gesture handler and triggers a redraw, and all touches are
            // consumed.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    fadeIn();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    fadeOut();
                    break;
            }
            gestureHelper.handleTouch(event);
            invalidate();
            return true;
        }
    }

    /**
     * Straight-band variant: a sharp band of height size crosses the whole view and can be moved
     * and rotated. Blur falls on both sides of it, or only inside it when inverted.
     */
    class LinearBlurView extends View {
        private Paint xferPaint, fillPaint, strokePaint;
        private PointF center = new PointF();
        /**
         * size is the band height, diagonal its width, and blurRadius the feather width.
         */
        private float size, angle, blurRadius, diagonal;
        private GestureHandler gestureHelper;
        private RectF shapeRect = new RectF();
        private RectF expandedRect = new RectF();
        private DashPathEffect dashEffect;

        public LinearBlurView(Context context) {
            super(context);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            blurRadius = DensityUtil.dpToPx(context, 48);
            size = DensityUtil.dpToPx(context, 200);
            // The feather ends up at one twelfth of the 200 dp band, about 16.7 dp.
            blurRadius = size / 12;
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(0xffffffff);
            fillPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

            xferPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(0xffffffff);
            strokePaint.setStrokeWidth(2);
            strokePaint.setAlpha(0);
            dashEffect = new DashPathEffect(new float[] { 10, 10 }, 0);

            gestureHelper = new GestureHandler(context);
            gestureHelper.setScaleListener(new ScaleListener() {
                @Override
                public void onScaleBegin(ScaleDetector detector) {
                }

                @Override
                public void onScale(ScaleDetector scaleDetector) {
                    // Unlike the oval, the band follows the change in finger span: spreading the
                    // fingers 30 px further apart makes it 30 px taller, clamped between 20 dp and
                    // the larger view side.
                    float ds = scaleDetector.getCurrentSpan() - scaleDetector.getPreviousSpan();
                    size += ds;
                    float minSize = DensityUtil.dpToPx(getContext(), 20);
                    float maxSize = Math.max(getWidth(), getHeight());
                    size = Math.max(size, minSize);
                    size = Math.min(size, maxSize);
                    blurRadius = size / 12;
                    fillPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                }

                @Override
                public void onScaleEnd(ScaleDetector detector) {

                }
            });
            gestureHelper.setRotateListener(new RotateListener() {
                @Override
                public void onRotate(float degree, float focusX, float focusY) {
                    angle = (angle + degree) % 360;
                }
            });
            gestureHelper.setScrollListener(new ScrollListener() {
                @Override
                public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Same clamping as the oval: the band's center stays inside imageBounds.
                    center.offset(-distanceX, -distanceY);
                    if (center.x < imageBounds.left) {
                        center.x = imageBounds.left;
                    } else if (center.x > imageBounds.right) {
                        center.x = imageBounds.right;
                    }
                    if (center.y < imageBounds.top) {
                        center.y = imageBounds.top;
                    } else if (center.y > imageBounds.bottom) {
                        center.y = imageBounds.bottom;
                    }
                }
            });
        }

        public void setStrokeAlpha(int strokeAlpha) {
            strokePaint.setAlpha(strokeAlpha);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (originalBitmap == null || blurBitmap == null || disabled) {
                return;
            }

            // The band is an oval diagonal wide and size tall around center; onSizeChanged
            // explains that width.
            shapeRect.set(center.x - diagonal / 2, center.y - size / 2, center.x + diagonal / 2, center.y + size / 2);
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.save();
            canvas.clipRect(imageBounds);
            canvas.rotate(angle, shapeRect.centerX(), shapeRect.centerY());
            expandedRect.set(shapeRect);
            expandedRect.inset(-blurRadius, -blurRadius);
            // The mask is a feathered oval whose tips lie beyond the view, so only its middle
            // section shows, reading as a band.
            canvas.drawOval(expandedRect, fillPaint);
            canvas.restore();
            xferPaint.setXfermode(inverted ? srcInMode : srcOutMode);
            canvas.drawBitmap(blurBitmap, imageMatrix, xferPaint);

            canvas.restoreToCount(saved);

            canvas.save();
            canvas.rotate(angle, shapeRect.centerX(), shapeRect.centerY());
            strokePaint.setPathEffect(null);
            // Solid lines mark the band's top and bottom, and dashed ones sit 2 x blurRadius
            // further out; all are rotated with the band.
            canvas.drawLine(shapeRect.left, shapeRect.top, shapeRect.right, shapeRect.top, strokePaint);
            canvas.drawLine(shapeRect.left, shapeRect.bottom, shapeRect.right, shapeRect.bottom, strokePaint);

            expandedRect.set(shapeRect);
            expandedRect.inset(-blurRadius * 2, -blurRadius * 2);
            strokePaint.setPathEffect(dashEffect);
            canvas.drawLine(shapeRect.left, expandedRect.top, shapeRect.right, expandedRect.top, strokePaint);
            canvas.drawLine(shapeRect.left, expandedRect.bottom, shapeRect.right, expandedRect.bottom, strokePaint);

            canvas.restore();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Twice the view diagonal, so the oval's half-width equals the diagonal. Because
            // center is clamped inside imageBounds, which lies within the view, no view point is
            // farther from center than that, and the tips never show. For a 1000x1000 view this is
            // about 2828 px.
            diagonal = (float) Math.sqrt(getWidth() * getWidth() + getHeight() * getHeight()) * 2;
            if (center.x == 0 && center.y == 0) {
                center.set(w / 2f, h / 2f);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Same touch handling as the oval view.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    fadeIn();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    fadeOut();
                    break;
            }
            gestureHelper.handleTouch(event);
            invalidate();
            return true;
        }
    }

    /**
     * Freehand mask built from recorded strokes, with erase and undo or redo; in both inversion
     * states the brush adds blur and erase removes it.
     */
    class BrushBlurView extends View {
        private Paint cursorPaint, strokePaint, eraserPaint;
        private PointF lastPoint = new PointF();
        private Path currentPath = new Path();
        /**
         * Each entry is a Pair of a Path and the Paint it was drawn with. undoneStrokes is the
         * redo stack, cleared whenever a new stroke is committed.
         */
        private List drawnStrokes = new ArrayList();
        private List undoneStrokes = new ArrayList();
        /**
         * strokeWidth is in pixels, between the 4 dp and 80 dp limits.
         */
        private float strokeWidth, maxStrokeWidth, minStrokeWidth;
        private boolean erasing;

        public BrushBlurView(Context context) {
            super(context);
            maxStrokeWidth = DensityUtil.dpToPx(context, 80);
            minStrokeWidth = DensityUtil.dpToPx(context, 4);
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setDither(true);
            strokePaint.setColor(0xffffffff);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cursorPaint.setStyle(Paint.Style.STROKE);
            cursorPaint.setColor(0xffffffff);
            cursorPaint.setStrokeWidth(2);
            cursorPaint.setAlpha(0);

            setBrushSize(50);
        }

        /**
         * Moves the most recently undone stroke back onto the drawn list and does nothing when
         * there is none. historyListener receives the drawn and undone counts and is called
         * directly, so it must be set before history changes.
         */
        public void redo() {
            if (!undoneStrokes.isEmpty()) {
                Pair stroke = (Pair) undoneStrokes.remove(undoneStrokes.size() - 1);
                drawnStrokes.add(stroke);
                historyListener.onHistoryChanged(drawnStrokes.size(), undoneStrokes.size());
                invalidate();
            }
        }

        /**
         * Moves the last drawn stroke onto the redo stack and does nothing when no strokes exist.
         */
        public void undo() {
            if (!drawnStrokes.isEmpty()) {
                Pair stroke = (Pair) drawnStrokes.remove(drawnStrokes.size() - 1);
                undoneStrokes.add(stroke);
                historyListener.onHistoryChanged(drawnStrokes.size(), undoneStrokes.size());
                invalidate();
            }
        }

        /**
         * Without inversion, painting builds the mask, SRC_IN shows blur there, and CLEAR erases
         * it. When inverted, blur shows where the mask is absent, so the brush uses CLEAR and
         * erase paints.
         */
        public void setEraseMode(boolean erase) {
            this.erasing = erase;
            if (erase) {
                strokePaint.setXfermode(inverted ? null : clearMode);
            } else {
                strokePaint.setXfermode(inverted ? clearMode : null);
            }
        }

        public void setCursorAlpha(int alpha) {
            cursorPaint.setAlpha(alpha);
            invalidate();
        }

        /**
         * Linear map of a 0..100 value. At density 2 the limits are 8 px and 160 px, so progress
         * 50 gives 8 + 152 * 50 / 100 = 84 px. The value is not clamped, so inputs outside 0..100
         * extrapolate.
         */
        public void setBrushSize(int progress) {
            strokeWidth = minStrokeWidth + (maxStrokeWidth - minStrokeWidth) * progress / 100;
            strokePaint.setStrokeWidth(strokeWidth);
            invalidate();
        }

        /**
         * Recorded strokes are replayed with their own paints, followed by the live path with the
         * current paint, all clipped to the photo. Together they form a mask in the offscreen
         * layer that decides where blurBitmap shows.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if (originalBitmap == null || blurBitmap == null || disabled) {
                return;
            }

            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.save();
            canvas.clipRect(imageBounds);

            for (int i = 0; i < drawnStrokes.size(); i++) {
                Pair stroke = (Pair) drawnStrokes.get(i);
                Path path = (Path) stroke.first;
                Paint paint = (Paint) stroke.second;
                canvas.drawPath(path, paint);
            }
            if (!currentPath.isEmpty()) {
                canvas.drawPath(currentPath, strokePaint);
            }

            canvas.restore();

            // SRC_IN shows blur where the strokes are; when inverted, SRC_OUT shows it everywhere
            // else.
            eraserPaint.setXfermode(inverted ? srcOutMode : srcInMode);
            canvas.drawBitmap(blurBitmap, imageMatrix, eraserPaint);

            canvas.restoreToCount(saved);

            // Cursor ring at the last touch point, sized to the brush, drawn after the layer so
            // the mask does not affect it.
            canvas.drawCircle(lastPoint.x, lastPoint.y, strokeWidth / 2, cursorPaint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // As in the oval view, the point moves to the middle only while it still sits at (0,
            // 0), placing the cursor ring at the center before any touch.
            if (lastPoint.x == 0 && lastPoint.y == 0) {
                lastPoint.set(w / 2f, h / 2f);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastPoint.set(event.getX(), event.getY());
                    currentPath.reset();
                    currentPath.moveTo(lastPoint.x, lastPoint.y);
                    fadeIn();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move adds a quadratic curve with the previous point as control, ending
                    // at the midpoint toward the new point, which smooths jagged input: from (0,
                    // 0) with a touch at (10, 0) the curve ends at (5, 0).
                    float x = (lastPoint.x + event.getX()) / 2;
                    float y = (lastPoint.y + event.getY()) / 2;
                    currentPath.quadTo(lastPoint.x, lastPoint.y, x, y);
                    lastPoint.set(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    // Copies of the path and the paint are stored, so later resets or changes to
                    // size and mode leave the stroke as drawn; committing a stroke drops the redo
                    // stack.
                    if (!currentPath.isEmpty()) {
                        drawnStrokes.add(new Pair(new Path(currentPath), new Paint(strokePaint)));
                        undoneStrokes.clear();
                        historyListener.onHistoryChanged(drawnStrokes.size(), undoneStrokes.size());
                        currentPath.reset();
                    }
                    fadeOut();
                    break;
            }
            invalidate();
            return true;
        }
    }

    public interface HistoryListener {

        /**
         * undo is the number of strokes that can be undone and redo the number that can be redone,
         * reported after each history change.
         */
        void onHistoryChanged(int undo, int redo);

    }
}
