/*
 * Shows a bitmap fitted into the view under a dark overlay and lets the user pick a region: either
 * a predefined shape that can be dragged, scaled and rotated (mode 2), or a freehand outline (mode
 * 1), with mode 0 showing a result bitmap over a tiled background. imageMatrix maps bitmap pixels
 * to view coordinates, and transformMatrix maps the base shape square to its on-screen position.
 * Touch handlers update these matrices and the freehand path, onDraw renders from them, and
 * getCutoutBitmap inverts imageMatrix to copy the chosen pixels into a cropped bitmap. The view
 * size must be known before the shape square and image fit make sense, so onSizeChanged recomputes
 * both.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.effect.EffectLevel;

import app.resources2.ColorIds;
import app.resources2.ResourceIds;

import geometry.GeometryUtil;
import geometry.MatrixUtil;

import util.VersionUtil;
import util.DensityUtil;

import util.LayoutRatio;

public class CutoutShapeView extends View {
    /**
     * Clears no flags and adds anti-aliasing and bitmap filtering to every paint drawn, which
     * smooths clipped and scaled bitmap edges.
     */
    private PaintFlagsDrawFilter clipFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * getCutoutBitmap treats any value other than 0 and 1 as shape mode, while onDraw and
     * onTouchEvent react only to exactly 2.
     */
    private int shapeMode = 2; // 蒙版模式：0 显示结果，1 自由绘制，2 预定义形状

    /**
     * Set by fitImageToView and inverted in getCutoutBitmap to map view coordinates back to bitmap
     * pixels.
     */
    private Matrix imageMatrix = new Matrix();
    /**
     * Bitmap bounds in view coordinates; used for the overlay rectangle, for clipping the freehand
     * path and for keeping the shape centre over the image.
     */
    private RectF imageRect = new RectF();
    /**
     * Its level selects the shape that LayoutRatio builds, and its scale, converted from dp, is
     * passed with it.
     */
    private EffectLevel shapeType = new EffectLevel(0);

    /**
     * Untransformed square, a third of the view width, centred in the view; shapePath is built
     * inside it, so the shape centre is always the view centre mapped through transformMatrix.
     */
    private RectF shapeRect = new RectF();
    private Path shapePath = new Path();
    private Path borderPath = new Path();
    /**
     * Axis-aligned 32dp square centred on the border's transformed bottom-right corner; a touch
     * starting here scales and rotates instead of dragging.
     */
    private Rect iconBounds = new Rect();
    /**
     * Accumulates every drag, scale and rotation of the shape; reset only when the shape type
     * changes.
     */
    private Matrix transformMatrix = new Matrix();

    private Paint imagePaint;
    /**
     * Alpha 0xCC (204 of 255, about 80%) darkens everything outside the selection.
     */
    private Paint maskPaint;
    /**
     * DST_OUT removes destination alpha where this opaque paint draws, so inside a saveLayer it
     * punches the selection out of the dark overlay.
     */
    private Paint erasePaint;
    private Paint borderPaint;

    private CutoutListener listener;

    private int viewWidth, viewHeight;
    /**
     * cutoutResult is only drawn and returned in mode 0.
     */
    private Bitmap sourceBitmap, cutoutResult;

    private Drawable iconDrawable;
    /**
     * Scratch array reused for the shape centre on each move, avoiding an allocation per event.
     */
    private float[] touchPoint = new float[2];

    // 自由绘制模式相关
    private Path freePath = new Path();
    private Paint guidePaint;
    private RectF circleRect = new RectF();
    private Path magnifierPath = new Path();
    private Matrix magnifierMatrix = new Matrix();
    private int guideColor;
    private PathEffect dashEffect;
    /**
     * True only between the down and up of a freehand stroke; switches onDraw between the live
     * guide with its inset and the finished darkened outline.
     */
    private boolean drawingPath;

    /**
     * Last position of the first pointer; in mode 1 it is also the previous stroke point and the
     * centre of the inset window.
     */
    protected PointF startPoint = new PointF();
    protected PointF secondPoint = new PointF();
    /**
     * Decided once per gesture on the first pointer down.
     */
    private boolean touchInsideBounds;
    /**
     * Stays true after a pinch until the next first-finger down, so a remaining single finger
     * cannot suddenly drag the shape.
     */
    private boolean multiTouch;
    /**
     * scaleFactor and rotateAngle are per-event increments, not totals; transformMatrix holds the
     * totals.
     */
    protected float scaleFactor;
    protected float rotateAngle;
    protected float deltaX, deltaY;

    public CutoutShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutShapeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only on platform versions older than Lollipop is the view drawn through a software
        // layer.
        if (!VersionUtil.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setDither(true);
        Bitmap texture = BitmapFactory.decodeResource(getResources(), ResourceIds.backgroundTile);
        // Repeating tile shown behind transparent areas: under the mode 0 result and inside the
        // inset window.
        imagePaint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(0xCC000000);

        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        erasePaint.setColor(0xFFFFFFFF);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtil.dpToPx(context, 1f));

        iconDrawable = VectorDrawableCompat.create(getResources(), ResourceIds.transformHandle, null);

        guideColor = ContextCompat.getColor(context, ColorIds.guideLine);
        int dashSize = DensityUtil.dpToPx(context, 8f);
        int gapSize = DensityUtil.dpToPx(context, 4f);
        // Dashes 8dp long with 4dp gaps, starting at phase 0.
        dashEffect = new DashPathEffect(new float[]{dashSize, gapSize}, 0f);
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(DensityUtil.dpToPx(context, 2f));
    }

    /**
     * Maps the view centre through transformMatrix to get the shape centre and, if it lies outside
     * imageRect, translates back to the nearest edge; e.g. centre x 20 with imageRect.left 54
     * gives deltaX 34. The shape itself may still extend past the image.
     */
    private void clampTranslation() {
        float[] center = new float[2];
        computeCenter(center);
        float deltaX = 0f, deltaY = 0f;
        if (center[0] < imageRect.left)
            deltaX = imageRect.left - center[0];
        else if (center[0] > imageRect.right)
            deltaX = imageRect.right - center[0];

        if (center[1] < imageRect.top)
            deltaY = imageRect.top - center[1];
        else if (center[1] > imageRect.bottom)
            deltaY = imageRect.bottom - center[1];

        transformMatrix.postTranslate(deltaX, deltaY);
    }

    private void notifyListener() {
        if (listener != null)
            listener.onCutoutFinished();
    }

    /**
     * 开始自由绘制路径
     */
    private void startFreePath(MotionEvent event) {
        drawingPath = true;
        startPoint.x = event.getX(0);
        startPoint.y = event.getY(0);
        freePath.reset();
        freePath.moveTo(startPoint.x, startPoint.y);
        updateMagnifier();
        invalidate();
    }

    private void extendFreePath(MotionEvent event) {
        // Each new point becomes the end of a quadratic curve to the midpoint, with the previous
        // point as control, so the stroke is smoothed; previous (100,100) and new (120,110) give a
        // curve ending at (110,105).
        float controlX = (startPoint.x + event.getX(0)) / 2f;
        float controlY = (startPoint.y + event.getY(0)) / 2f;
        freePath.quadTo(startPoint.x, startPoint.y, controlX, controlY);
        startPoint.x = event.getX(0);
        startPoint.y = event.getY(0);
        updateMagnifier();
        invalidate();
    }

    private void finishFreePath(MotionEvent event) {
        drawingPath = false;
        startPoint.x = event.getX(0);
        startPoint.y = event.getY(0);
        // Closing joins the last point back to the start so the outline encloses an area.
        freePath.close();

        // 裁剪路径到图片范围内
        Path clipPath = new Path();
        clipPath.addRect(imageRect, Path.Direction.CCW);
        // Keeps only the part of the outline over the image; an outline entirely outside leaves
        // freePath empty.
        freePath.op(clipPath, Path.Op.INTERSECT);

        updateMagnifier();
        invalidate();
        // Fired after each completed outline.
        notifyListener();
    }

    /**
     * On ACTION_DOWN only one pointer is present; with two or more, only the first two are
     * recorded.
     */
    private void onPointerDown(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            touchInsideBounds = iconBounds.contains((int) event.getX(0), (int) event.getY(0));
            startPoint.x = event.getX(0);
            startPoint.y = event.getY(0);
            multiTouch = false;
        } else {
            startPoint.x = event.getX(0);
            startPoint.y = event.getY(0);
            secondPoint.x = event.getX(1);
            secondPoint.y = event.getY(1);
            multiTouch = true;
        }
    }

    private void onPointerMove(MotionEvent event) {
        if (event.getPointerCount() == 1 && !multiTouch) {
            // A one-finger drag starting on the handle scales and rotates about the shape centre;
            // any other one-finger drag moves the shape.
            if (touchInsideBounds) {
                computeCenter(touchPoint);
                // GeometryUtil gets the shape centre as pivot plus the previous and current finger
                // positions.
                scaleFactor = GeometryUtil.scaleAroundPivot(touchPoint[0], touchPoint[1], startPoint.x, startPoint.y, event.getX(0), event.getY(0));
                rotateAngle = GeometryUtil.angleAroundPivot(touchPoint[0], touchPoint[1], startPoint.x, startPoint.y, event.getX(0), event.getY(0));
                // Scale is applied before rotation, both about the same centre, and startPoint is
                // then advanced so the next move is incremental.
                scaleShape(touchPoint[0], touchPoint[1]);
                rotateShape(touchPoint[0], touchPoint[1]);
                startPoint.x = event.getX(0);
                startPoint.y = event.getY(0);
            } else {
                deltaX = event.getX(0) - startPoint.x;
                deltaY = event.getY(0) - startPoint.y;
                translateShape();
                startPoint.x = event.getX(0);
                startPoint.y = event.getY(0);
            }
        } else if (event.getPointerCount() == 2) {
            // Pinch increments compare the previous and current positions of both pointers; the
            // pivot is the midpoint of the previous positions.
            scaleFactor = GeometryUtil.pinchScale(startPoint.x, startPoint.y, secondPoint.x, secondPoint.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            rotateAngle = GeometryUtil.pinchAngle(startPoint.x, startPoint.y, secondPoint.x, secondPoint.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            scaleShape((startPoint.x + secondPoint.x) / 2f, (startPoint.y + secondPoint.y) / 2f);
            rotateShape((startPoint.x + secondPoint.x) / 2f, (startPoint.y + secondPoint.y) / 2f);
            startPoint.x = event.getX(0);
            startPoint.y = event.getY(0);
            secondPoint.x = event.getX(1);
            secondPoint.y = event.getY(1);
        }
        invalidate();
    }

    private void onSingleTouchUp(MotionEvent event) {
        notifyListener();
    }

    /**
     * Maps the full bitmap bounds through imageMatrix; does nothing until a bitmap is set.
     */
    private void updateImageRect() {
        if (sourceBitmap == null) return;
        imageRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        imageMatrix.mapRect(imageRect);
    }

    /**
     * Builds a 100dp rounded square centred on the finger, then a translation that places the
     * finger point at 58dp,58dp, so the window shows that area at unchanged scale with its corner
     * 8dp from the view's top-left.
     */
    private void updateMagnifier() {
        int radius = DensityUtil.dpToPx(getContext(), 50f);
        circleRect.set(startPoint.x - radius, startPoint.y - radius, startPoint.x + radius, startPoint.y + radius);
        int margin = DensityUtil.dpToPx(getContext(), 8f);
        magnifierPath.reset();
        magnifierPath.addRoundRect(circleRect, (float) margin, (float) margin, Path.Direction.CCW);

        int magnifyOffset = DensityUtil.dpToPx(getContext(), 58f);
        float translateX = -startPoint.x + magnifyOffset;
        float translateY = -startPoint.y + magnifyOffset;
        magnifierMatrix.setTranslate(translateX, translateY);
    }

    /**
     * Fits the image inside the view, centred, then shrinks it to 90% about the view centre; e.g.
     * a 2000x1000 bitmap in a 1000x1000 view scales by 0.5 to 1000x500 at top 250, then becomes
     * 900x450 at left 50, top 275. Before the first layout the view size is 0, and onSizeChanged
     * redoes the fit.
     */
    private void fitImageToView() {
        if (sourceBitmap == null) return;
        int imgWidth = sourceBitmap.getWidth();
        int imgHeight = sourceBitmap.getHeight();
        float imgRatio = (float) imgWidth / imgHeight;
        float viewRatio = (float) viewWidth / viewHeight;

        // A wider image than the view fills the width and is centred vertically; otherwise it
        // fills the height and is centred horizontally.
        if (imgRatio >= viewRatio) {
            float scaleX = (float) viewWidth / imgWidth;
            imageMatrix.setScale(scaleX, scaleX);
            imageMatrix.postTranslate(0, (viewHeight - viewWidth / imgRatio) / 2f);
        } else {
            float scaleY = (float) viewHeight / imgHeight;
            imageMatrix.setScale(scaleY, scaleY);
            imageMatrix.postTranslate((viewWidth - viewHeight * imgRatio) / 2f, 0);
        }
        imageMatrix.postScale(0.9f, 0.9f, (float) viewWidth / 2f, (float) viewHeight / 2f);
        updateImageRect();
    }

    private void computeCenter(float[] centerPoint) {
        centerPoint[0] = viewWidth / 2f;
        centerPoint[1] = viewHeight / 2f;
        transformMatrix.mapPoints(centerPoint);
    }

    /**
     * Depends on viewWidth, so it is rerun from onSizeChanged and setShapeType.
     */
    private void updateShapeRect() {
        float shapeSize = (float) viewWidth / 3f;
        float left = (viewWidth - shapeSize) / 2f;
        float top = (viewHeight - shapeSize) / 2f;
        shapeRect.set(left, top, left + shapeSize, top + shapeSize);

        shapePath.reset();
        shapePath.addPath(LayoutRatio.createShapePath(getContext(), shapeType.getLevel(), shapeRect,
                DensityUtil.dpToPx(getContext(), shapeType.getScale())));
        updateIconBounds();
    }

    private void updateIconBounds() {
        // Dividing 10dp by the current shape scale keeps the border about 10dp from the shape on
        // screen once the corners go through transformMatrix.
        float padding = DensityUtil.dpToPx(getContext(), 10f) / MatrixUtil.getScale(transformMatrix);
        float left = shapeRect.left, top = shapeRect.top;
        float right = shapeRect.right, bottom = shapeRect.bottom;
        float[] points = {
                left - padding, top - padding,
                right + padding, top - padding,
                right + padding, bottom + padding,
                left - padding, bottom + padding
        };
        // Mapping all four corners lets the border follow rotation, while iconBounds stays
        // axis-aligned around the transformed bottom-right corner.
        transformMatrix.mapPoints(points);

        borderPath.reset();
        borderPath.moveTo(points[0], points[1]);
        borderPath.lineTo(points[2], points[3]);
        borderPath.lineTo(points[4], points[5]);
        borderPath.lineTo(points[6], points[7]);
        borderPath.close();

        float iconRadius = DensityUtil.dpToPx(getContext(), 16f);
        iconBounds.set((int) (points[4] - iconRadius), (int) (points[5] - iconRadius),
                (int) (points[4] + iconRadius), (int) (points[5] + iconRadius));
        iconDrawable.setBounds(iconBounds);
    }

    /**
     * Each transform is followed by the centre clamp and then the border update, so the border and
     * handle reflect the clamped position.
     */
    private void rotateShape(float pivotX, float pivotY) {
        transformMatrix.postRotate(rotateAngle, pivotX, pivotY);
        clampTranslation();
        updateIconBounds();
    }

    private void scaleShape(float pivotX, float pivotY) {
        // Keeps the total shape scale within 0.3 to 2.7; e.g. current 2.5 with factor 1.2 would
        // reach 3.0, so the factor becomes 1.08 and the total lands on 2.7.
        float currentScale = MatrixUtil.getScale(transformMatrix);
        float scale = scaleFactor;
        if (currentScale * scale < 0.3f)
            scale = 0.3f / currentScale;
        else if (currentScale * scale > 2.7f)
            scale = 2.7f / currentScale;
        transformMatrix.postScale(scale, scale, pivotX, pivotY);
        clampTranslation();
        updateIconBounds();
    }

    private void translateShape() {
        transformMatrix.postTranslate(deltaX, deltaY);
        clampTranslation();
        updateIconBounds();
    }

    /**
     * Mode 0 returns cutoutResult as is; the other modes build a new bitmap the size of the source
     * and crop it.
     */
    public Bitmap getCutoutBitmap() {
        if (shapeMode == 0) {
            return cutoutResult;
        } else if (shapeMode == 1) {
            try {
                // Draws the outline opaque white into a transparent bitmap, then the source with
                // SRC_IN, which keeps source pixels only where the outline left alpha.
                Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                shapePaint.setColor(0xFFFFFFFF);
                Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                Matrix canvasMatrix = new Matrix();
                // freePath is in view coordinates, so the inverse of imageMatrix alone maps it
                // into bitmap pixels.
                MatrixUtil.invert(imageMatrix, canvasMatrix);
                Matrix drawMatrix = new Matrix();
                drawMatrix.set(canvasMatrix);

                Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resultBitmap);
                canvas.save();
                canvas.concat(drawMatrix);
                canvas.drawPath(freePath, shapePaint);
                canvas.restore();
                canvas.drawBitmap(sourceBitmap, 0f, 0f, maskPaint);

                // 计算裁剪边界
                float minX = viewWidth, minY = viewHeight, maxX = 0f, maxY = 0f;
                PathMeasure pathMeasure = new PathMeasure(freePath, false);
                float length = pathMeasure.getLength();
                float step = 0f;
                float[] pos = new float[2];
                float[] tan = new float[2];

                // Samples the outline every view pixel along its length, moving on to each further
                // contour the clipped path may have, to find its bounding box.
                while (step <= length) {
                    pathMeasure.getPosTan(step, pos, tan);
                    minX = Math.min(minX, pos[0]);
                    minY = Math.min(minY, pos[1]);
                    maxX = Math.max(maxX, pos[0]);
                    maxY = Math.max(maxY, pos[1]);
                    step++;
                    if (step > length && pathMeasure.nextContour()) {
                        length = pathMeasure.getLength();
                        step = 0f;
                    }
                }

                // Converts the box from view coordinates to bitmap pixels through imageRect and
                // clamps to the bitmap; e.g. imageRect left 50 and width 900 with a 2000-pixel
                // bitmap maps minX 500 to 1000.
                int left = (int) Math.max((minX - imageRect.left) / imageRect.width() * sourceBitmap.getWidth(), 0f);
                int top = (int) Math.max((minY - imageRect.top) / imageRect.height() * sourceBitmap.getHeight(), 0f);
                int right = (int) Math.min((maxX - imageRect.left) / imageRect.width() * sourceBitmap.getWidth(), sourceBitmap.getWidth());
                int bottom = (int) Math.min((maxY - imageRect.top) / imageRect.height() * sourceBitmap.getHeight(), sourceBitmap.getHeight());

                return Bitmap.createBitmap(resultBitmap, left, top, right - left, bottom - top);
            } catch (Exception e) {
                e.printStackTrace();
                return sourceBitmap;
            }
        } else {
            Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shapePaint.setColor(0xFFFFFFFF);
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            Matrix canvasMatrix = new Matrix();
            MatrixUtil.invert(imageMatrix, canvasMatrix);
            Matrix drawMatrix = new Matrix();
            // Shape coordinates go through transformMatrix to the screen, then through the
            // inverted imageMatrix into bitmap pixels.
            drawMatrix.set(transformMatrix);
            drawMatrix.postConcat(canvasMatrix);

            Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.save();
            canvas.concat(drawMatrix);
            canvas.drawPath(shapePath, shapePaint);
            canvas.restore();
            canvas.drawBitmap(sourceBitmap, 0f, 0f, maskPaint);

            RectF transformedRect = new RectF();
            // Crops to the axis-aligned bounds of the transformed shape square, clamped to the
            // bitmap.
            drawMatrix.mapRect(transformedRect, shapeRect);
            int left = (int) Math.max(transformedRect.left, 0);
            int top = (int) Math.max(transformedRect.top, 0);
            int right = (int) Math.min(transformedRect.right, sourceBitmap.getWidth());
            int bottom = (int) Math.min(transformedRect.bottom, sourceBitmap.getHeight());
            return Bitmap.createBitmap(resultBitmap, left, top, right - left, bottom - top);
        }
    }

    public int getShapeMode() {
        return shapeMode;
    }

    public EffectLevel getShapeType() {
        return shapeType;
    }

    /**
     * Switching modes discards any freehand outline but keeps the shape transform.
     */
    public void setShapeMode(int mode) {
        shapeMode = mode;
        freePath.reset();
        invalidate();
    }

    public void setListener(CutoutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The draw filter is set even when there is no bitmap to draw.
        canvas.setDrawFilter(clipFilter);
        if (sourceBitmap == null) return;

        // In mode 0 the tiled background covers only the image area, under the result drawn with
        // the same image mapping.
        if (shapeMode == 0) {
            canvas.drawRect(imageRect, imagePaint);
            if (cutoutResult != null) {
                canvas.drawBitmap(cutoutResult, imageMatrix, null);
            }
        } else if (shapeMode == 1) {
            canvas.drawBitmap(sourceBitmap, imageMatrix, null);
            if (drawingPath) {
                // 绘制辅助线和放大镜效果
                guidePaint.setPathEffect(dashEffect);
                guidePaint.setColor(guideColor);
                canvas.drawPath(freePath, guidePaint);

                canvas.save();
                // Inside the translated and clipped window, the tile fill spans three view sizes
                // each way to cover the window wherever the finger is, then the image, outline and
                // a 6dp finger marker are redrawn there.
                canvas.concat(magnifierMatrix);
                canvas.clipPath(magnifierPath);
                canvas.drawRect(-getWidth(), -getHeight(), 2 * getWidth(), 2 * getHeight(), imagePaint);
                canvas.drawBitmap(sourceBitmap, imageMatrix, null);
                canvas.drawPath(freePath, guidePaint);
                guidePaint.setPathEffect(null);
                guidePaint.setColor(0xFFFFFFFF);
                canvas.drawCircle(startPoint.x, startPoint.y, (float) DensityUtil.dpToPx(getContext(), 6f), guidePaint);
                canvas.restore();

                canvas.save();
                // The window frame is stroked after the clip is restored so the stroke is not cut
                // by it.
                canvas.concat(magnifierMatrix);
                canvas.drawPath(magnifierPath, guidePaint);
                canvas.restore();
            } else if (!freePath.isEmpty()) {
                // Drawing in an offscreen layer lets DST_OUT clear only the overlay, leaving the
                // image beneath darkened only outside the outline.
                int layer = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                canvas.drawRect(imageRect, maskPaint);
                canvas.drawPath(freePath, erasePaint);
                canvas.restoreToCount(layer);
                guidePaint.setPathEffect(dashEffect);
                guidePaint.setColor(guideColor);
                canvas.drawPath(freePath, guidePaint);
            }
        } else if (shapeMode == 2) {
            canvas.drawBitmap(sourceBitmap, imageMatrix, null);
            // Same layered overlay for the shape, whose path is punched out through
            // transformMatrix; the border and handle are already in screen coordinates and are
            // drawn after the layer.
            int layer = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawRect(imageRect, maskPaint);
            canvas.save();
            canvas.concat(transformMatrix);
            canvas.drawPath(shapePath, erasePaint);
            canvas.restore();
            canvas.restoreToCount(layer);
            canvas.drawPath(borderPath, borderPaint);
            iconDrawable.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fitImageToView();
        updateShapeRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                if (shapeMode == 2)
                    onPointerDown(event);
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (shapeMode == 1) {
                    if (event.getPointerCount() == 1)
                        extendFreePath(event);
                } else if (shapeMode == 2) {
                    onPointerMove(event);
                }
            } else if (action == MotionEvent.ACTION_UP) {
                if (shapeMode == 1) {
                    if (event.getPointerCount() == 1)
                        finishFreePath(event);
                } else if (shapeMode == 2) {
                    onSingleTouchUp(event);
                }
            }
        } else if (shapeMode == 1) {
            if (event.getPointerCount() == 1)
                startFreePath(event);
        } else if (shapeMode == 2) {
            onPointerDown(event);
        }
        return true;
    }

    /**
     * Refits at once; if the view is not yet laid out, the fit is redone in onSizeChanged.
     */
    public void setImageBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        fitImageToView();
        invalidate();
    }

    public void setShapeType(EffectLevel shape) {
        shapeType = shape;
        // Resetting the transform starts the new shape centred at base size.
        transformMatrix.reset();
        updateShapeRect();
        invalidate();
    }

    /**
     * Called when a mode 2 gesture ends and when a mode 1 outline is finished.
     */
    public interface CutoutListener {
        void onCutoutFinished();
    }
}
