/*
 * Shows a bitmap for cut-out editing: one finger drives an edit stroke, two fingers pan, rotate
 * and zoom the image, and an EditEngine handles the stroke, the mask and the drawing. Three
 * matrices are kept: baseMatrix fits the bitmap into the view, touchMatrix holds gesture changes
 * in screen space, and displayMatrix is base followed by touch, rebuilt whenever either changes.
 * onTouchEvent sends a first touch to beginDrag, single-finger moves to moveImage and two-finger
 * moves to scaleAndRotate. A second finger or the final lift goes to applyEdit, which may fold the
 * finished edit into maskBitmap. Touch points reach the engine after the getOffsetY offset is
 * subtracted and inverseMatrix is applied.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import bitmap.BitmapPool;

import editor.EditEngine;

import util.BitmapFileWriter;
import geometry.GeometryUtil;
import geometry.MatrixUtil;

import util.DensityUtil;

public class CutoutView extends View {
    private Bitmap sourceBitmap;
    private Bitmap maskBitmap;
    /**
     * Set on the canvas in onDraw so everything drawn there gets anti-aliasing and bitmap
     * filtering, which smooths the image once scaled or rotated.
     */
    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * True from the first finger down until a second finger lands or the last finger lifts; onDraw
     * shows the magnifier only while it is set.
     */
    private boolean touchingOneFinger;
    /**
     * Cleared only on ACTION_UP, so after one of two fingers lifts, moves are ignored because the
     * pointer count is no longer 2.
     */
    private boolean touchingTwoFingers;
    private long lastTapTime;
    private int mode = 0;

    private int viewWidth;
    private int viewHeight;

    private Matrix baseMatrix = new Matrix();
    private Matrix touchMatrix = new Matrix();
    private Matrix displayMatrix = new Matrix();
    private RectF imageRect = new RectF();
    /**
     * Inverse of touchMatrix, recomputed only in beginDrag; moveImage and applyEdit reuse it for
     * the rest of that touch.
     */
    private Matrix inverseMatrix = new Matrix();
    private final PointF downPoint1 = new PointF();
    private final PointF downPoint2 = new PointF();
    private final PointF midPoint = new PointF();
    /**
     * Scratch pair reused by every touch handler to map one point in place without allocating.
     */
    private final float[] touchCoords = new float[2];
    /**
     * Screen position where onDraw places the pointer and magnifier; starts at the view centre.
     */
    private final PointF touchPoint = new PointF();
    private Paint paint;
    public EditEngine editEngine;

    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        editEngine = new EditEngine(context);
    }

    /**
     * Ends the current stroke at the first pointer. If the engine reports the edit finished, the
     * stroke is applied with the inverse of baseMatrix, taking points from fitted-view space to
     * bitmap pixels. The returned bitmap replaces maskBitmap and goes to BitmapPool, and the edit
     * is cleared so the next stroke starts empty.
     */
    private void applyEdit(MotionEvent event) {
        touchCoords[0] = event.getX();
        touchCoords[1] = event.getY(0) - editEngine.getOffsetY();
        MatrixUtil.mapPoints(inverseMatrix, touchCoords);

        editEngine.updatePosition(viewWidth, touchCoords[0], touchCoords[1]);
        editEngine.touchUp(touchCoords[0], touchCoords[1]);

        if (editEngine.isEditFinished()) {
            Matrix localMatrix = new Matrix();
            MatrixUtil.invert(baseMatrix, localMatrix);
            maskBitmap = editEngine.apply(sourceBitmap, maskBitmap, localMatrix, paint);
            editEngine.clearEdit();
            BitmapPool.getInstance().put(maskBitmap);
        }

        invalidate();
    }

    /**
     * Continues the stroke. downPoint1 moves to the current point, so the 5-pixel threshold in
     * onTouchEvent is measured from the last handled move, not the first touch.
     */
    private void moveImage(MotionEvent event) {
        downPoint1.x = event.getX(0);
        downPoint1.y = event.getY(0);

        touchCoords[0] = event.getX(0);
        touchCoords[1] = event.getY(0) - editEngine.getOffsetY();

        // updatePosition gets the offset-adjusted screen point before inverseMatrix is applied;
        // only touchMove gets the mapped point.
        editEngine.updatePosition(viewWidth, touchCoords[0], touchCoords[1]);
        MatrixUtil.mapPoints(inverseMatrix, touchCoords);

        editEngine.touchMove(touchCoords[0], touchCoords[1]);
        invalidate();
    }

    /**
     * Tells the engine the current gesture scale and refreshes inverseMatrix, which must happen
     * before any point of this touch is mapped.
     */
    private void beginDrag(MotionEvent event) {
        editEngine.setScale(MatrixUtil.getScale(touchMatrix));
        MatrixUtil.invert(touchMatrix, inverseMatrix);

        touchCoords[0] = event.getX(0);
        touchCoords[1] = event.getY(0) - editEngine.getOffsetY();
        MatrixUtil.mapPoints(inverseMatrix, touchCoords);

        editEngine.updatePosition(viewWidth, touchCoords[0], touchCoords[1]);
        editEngine.touchDown(touchCoords[0], touchCoords[1]);
        invalidate();
    }

    /**
     * Updates touchMatrix from how both pointers moved since the last stored positions, then
     * rebuilds displayMatrix.
     */
    private void scaleAndRotate(MotionEvent event) {
        float deltaX0 = event.getX(0) - downPoint1.x;
        float deltaY0 = event.getY(0) - downPoint1.y;
        float deltaX1 = event.getX(1) - downPoint2.x;
        float deltaY1 = event.getY(1) - downPoint2.y;

        // Both fingers moving the same way: translate by the smaller movement
        float translateX =
                (deltaX0 < 0 && deltaX1 < 0) ? Math.max(deltaX0, deltaX1) :
                        (deltaX0 > 0 && deltaX1 > 0) ? Math.min(deltaX0, deltaX1) :
                                deltaX0 + deltaX1;

        // Same rule per axis; with opposite directions or one finger still the deltas are summed,
        // so 4 and -1 give 3, while -3 and -8 give -3.
        float translateY =
                (deltaY0 < 0 && deltaY1 < 0) ? Math.max(deltaY0, deltaY1) :
                        (deltaY0 > 0 && deltaY1 > 0) ? Math.min(deltaY0, deltaY1) :
                                deltaY0 + deltaY1;

        // Midpoint of the fingers, the pivot for rotation and scaling.
        midPoint.x = event.getX(0) + (event.getX(1) - event.getX(0)) / 2;
        midPoint.y = event.getY(0) + (event.getY(1) - event.getY(0)) / 2;

        float scaleFactor = GeometryUtil.calculateScale(
                downPoint1.x, downPoint1.y,
                downPoint2.x, downPoint2.y,
                event.getX(0), event.getY(0),
                event.getX(1), event.getY(1)
        );

        // Only touchMatrix is checked, so the limits are relative to the fitted size. With a
        // current scale of 3 and a factor of 1.5, the target 4.5 is too big, so the factor becomes
        // 4/3 and the result lands on 4.
        float currentScale = MatrixUtil.getScale(touchMatrix);
        float targetScale = currentScale * scaleFactor;

        // Keep the total zoom between 0.3x and 4x
        if (targetScale > 4) {
            scaleFactor = 4 / currentScale;
        } else if (targetScale < 0.30f) {
            scaleFactor = 0.30f / currentScale;
        }

        float rotationAngle = GeometryUtil.calculateRotation(
                downPoint1.x, downPoint1.y,
                downPoint2.x, downPoint2.y,
                event.getX(0), event.getY(0),
                event.getX(1), event.getY(1)
        );

        // Storing the current positions makes the next move's deltas, angle and scale incremental.
        downPoint1.x = event.getX(0);
        downPoint1.y = event.getY(0);
        downPoint2.x = event.getX(1);
        downPoint2.y = event.getY(1);

        // Post-operations in screen space: pan first, then rotate and scale about the finger
        // midpoint.
        touchMatrix.postTranslate(translateX, translateY);
        touchMatrix.postRotate(rotationAngle, midPoint.x, midPoint.y);
        touchMatrix.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y);

        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(touchMatrix);
        updateImageRect();
        invalidate();
    }

    /**
     * Keeps imageRect as the bitmap bounds on screen under displayMatrix; skipped while no bitmap
     * is set.
     */
    private void updateImageRect() {
        if (sourceBitmap == null) return;
        imageRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        displayMatrix.mapRect(imageRect);
    }

    /**
     * The edited mask once one exists, otherwise the untouched source.
     */
    public Bitmap getResultBitmap() {
        return maskBitmap != null ? maskBitmap : sourceBitmap;
    }

    /**
     * Drops all gesture pan, rotation and zoom, back to the fitted placement.
     */
    public void resetMatrix() {
        touchMatrix.reset();
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(touchMatrix);
        updateImageRect();
        invalidate();
    }

    /**
     * Any value is stored, but only 0 and 1 reach the engine; other values leave its mode
     * unchanged.
     */
    public void setMode(int newMode) {
        this.mode = newMode;
        if (newMode == 0) {
            editEngine.setMode(0);
        } else if (newMode == 1) {
            editEngine.setMode(1);
        }
        invalidate();
    }

    /**
     * Null removes the mask. Otherwise a source-sized ARGB_8888 mask is created if none exists,
     * which needs sourceBitmap set first, and is passed to BitmapFileWriter with the path.
     */
    public void setMaskPath(String path) {
        if (path == null) {
            maskBitmap = null;
        } else {
            if (maskBitmap == null) {
                maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            BitmapFileWriter.apply(maskBitmap, path);
        }
        invalidate();
    }


    /**
     * Discards the gesture transform and refits the new bitmap; maskBitmap is left as it is.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        touchMatrix.reset();
        fitImageToView();
        invalidate();
    }

    /**
     * Fits the bitmap into the view height minus 100 dp, with a 20 dp margin on the bound axis,
     * and centres it on the other axis. onSizeChanged calls this again once the size is known.
     */
    public void fitImageToView() {
        if (sourceBitmap == null) return;

        int padding = DensityUtil.dp2px(getContext(), 20.0f);
        int paddingTop = DensityUtil.dp2px(getContext(), 100.0f);

        int bmpW = sourceBitmap.getWidth();
        int bmpH = sourceBitmap.getHeight();
        float bmpRatio = (float) bmpW / bmpH;
        float viewRatio = (float) viewWidth / (viewHeight - paddingTop);

        float scale;
        float dx, dy;

        // Example: a 1000x1600 px view with 60 px margin and 300 px reserve gives a 1000x1300
        // area, ratio about 0.77. A 2000x1000 bitmap (ratio 2) is width-bound: scale 880/2000 =
        // 0.44, dx 60, dy (1300 - 440) / 2 = 430.
        if (bmpRatio > viewRatio) {
            scale = (float) (viewWidth - 2 * padding) / bmpW;
            dx = padding;
            dy = ((viewHeight - paddingTop) - bmpW * scale / bmpRatio) / 2;
        } else {
            scale = (float) (viewHeight - paddingTop - 2 * padding) / bmpH;
            dx = (viewWidth - bmpH * scale * bmpRatio) / 2;
            dy = padding;
        }

        baseMatrix.setScale(scale, scale);
        baseMatrix.postTranslate(dx, dy);
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(touchMatrix);
        updateImageRect();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        if (sourceBitmap != null) {
            editEngine.drawImage(canvas, getWidth(), getHeight(), sourceBitmap, maskBitmap, displayMatrix, touchMatrix, paint);
            editEngine.drawPointer(canvas, touchPoint.x, touchPoint.y);
            editEngine.drawPointerOverlay(canvas, touchPoint.x, touchPoint.y);
            if (touchingOneFinger) {
                editEngine.drawMagnifier(canvas, getWidth(), getHeight(), sourceBitmap, maskBitmap, displayMatrix, touchMatrix, paint, touchPoint.x, touchPoint.y);
            }
        }
    }

    /**
     * Records the size, refits the bitmap and centres the pointer.
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        viewWidth = w;
        viewHeight = h;
        fitImageToView();
        touchPoint.x = viewWidth / 2f;
        touchPoint.y = viewHeight / 2f;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining the down means Android sends no more events of this gesture here.
        if(sourceBitmap == null){
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchingOneFinger = true;
                touchingTwoFingers = false;
                downPoint1.x = event.getX(0);
                downPoint1.y = event.getY(0);
                touchPoint.x = event.getX(0);
                touchPoint.y = event.getY(0);

                // A second tap within 250 ms resets the zoom
                long currentTime = System.currentTimeMillis();
                // The reset replaces beginDrag, so the second tap starts no stroke.
                if (currentTime - lastTapTime < 250) {
                    resetMatrix();
                } else {
                    beginDrag(event);
                }
                lastTapTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                touchingOneFinger = false;
                touchingTwoFingers = true;
                downPoint1.x = event.getX(0);
                downPoint1.y = event.getY(0);
                downPoint2.x = event.getX(1);
                downPoint2.y = event.getY(1);
                // A second finger ends the one-finger stroke at the first pointer before the
                // gesture turns into pan, rotate and zoom.
                applyEdit(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves under 5 pixels on both axes from the stored points are ignored; the second
                // pointer counts only in two-finger mode with exactly two pointers.
                if (Math.abs(event.getX(0) - downPoint1.x) > 5 || Math.abs(event.getY(0) - downPoint1.y) > 5
                        || (touchingTwoFingers && event.getPointerCount() == 2
                        && (Math.abs(event.getX(1) - downPoint2.x) > 5 || Math.abs(event.getY(1) - downPoint2.y) > 5))) {
                    if (touchingTwoFingers) {
                        if (event.getPointerCount() == 2) {
                            scaleAndRotate(event);
                        }
                    } else {
                        touchPoint.x = event.getX(0);
                        touchPoint.y = event.getY(0);
                        moveImage(event);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                touchingOneFinger = false;
                touchingTwoFingers = false;
                // The final lift ends the stroke and may commit it to the mask.
                applyEdit(event);
                break;
        }
        // With a bitmap set, every event is consumed.
        return true;
    }

}
