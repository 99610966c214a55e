/*
 * Places one bitmap inside a shaped frame on the freestyle canvas and handles its gestures,
 * snapping and drawing. Two matrix pairs drive it. baseMatrix (layout position, scale, rotation
 * and flips) followed by userMatrix (gestures) gives imageMatrix, which moves the frame onto the
 * screen. contentBaseMatrix followed by contentUserMatrix gives contentMatrix, which moves the
 * bitmap inside the frame. Each gesture and flip method edits one source matrix and then calls
 * updateMatrices, and the getters, hit test and draw methods read only the combined results.
 * setBitmap has to run first, because it derives clipBounds, the shape paths, the corners and
 * baseMatrix from the bitmap size and layout.
 */
package app.editor.freestyle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import math.MathUtil;
import geometry.MatrixUtil;
import app.shape.ShapeBounds;
import app.shape.ShapeUtil;
import util.DensityUtil;
import util.ScreenUtil;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.template.LayoutInfo;

import java.util.Random;

public class FreestyleImage {

    /**
     * Set from the layout by updateLayout and changed by flips; applied before userMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    /**
     * Cached product of baseMatrix then userMatrix; it stays stale until updateMatrices runs.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * Reused as the output of getInverseMatrix, so each call overwrites the previous result.
     */
    private final Matrix inverseMatrix = new Matrix();
    /**
     * Part of the bitmap shown in the frame, in bitmap pixels; it is also the rectangle used for
     * hit testing.
     */
    private final RectF clipBounds = new RectF();
    /**
     * Centre of clipBounds in bitmap pixels; it is the pivot for flips and for content rotation
     * and scaling.
     */
    private final float[] centerPoint = new float[2];
    private final float[] mappedCenter = new float[2];
    /**
     * Frame corners as x,y pairs, ordered top-left, top-right, bottom-left, bottom-right as they
     * appear after flips.
     */
    private final float[] cornerPoints = new float[8];
    private final float[] mappedCorners = new float[8];
    private final Path clipPath = new Path();
    /**
     * Shape outline built on clipBounds grown by 1 px per side; it is stroked as the border.
     */
    private final Path borderPath = new Path();
    /**
     * Moves the bitmap inside the frame; it is the product of contentBaseMatrix then
     * contentUserMatrix.
     */
    private final Matrix contentMatrix = new Matrix();
    private final Matrix contentBaseMatrix = new Matrix();
    private final Matrix contentUserMatrix = new Matrix();
    private Path outlinePath = new Path();
    private Matrix outlineMatrix = new Matrix();
    private LayoutInfo layout;
    private Bitmap bitmap;
    private FreestyleActivity activity;
    private FreeStyleView view;
    private boolean flippedX;
    private boolean flippedY;
    private int viewWidth;
    private int viewHeight;
    /**
     * Snap state: the flags report whether the centre or the angle is currently pinned, and the
     * accumulators sum the movement made while pinned.
     */
    private boolean snappedX;
    private float accumulatedDx;
    private boolean snappedY;
    private float accumulatedDy;
    private boolean rightAngle;
    private float accumulatedAngle;
    private boolean filled;
    /**
     * Border width as a percentage of baseStrokeWidth, so 20 means a fifth of it.
     */
    private int strokePercent = 20;
    private int strokeColor = -1;
    private int activeIndex = -1;
    private int baseStrokeWidth;
    private int strokeWidth;
    private final Paint fillPaint;
    private final Paint strokePaint;

    public FreestyleImage(FreestyleActivity activity, FreeStyleView view, LayoutInfo layout, int width, int height) {
        this.activity = activity;
        this.view = view;
        this.layout = layout;
        viewWidth = width;
        viewHeight = height;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The base width is 24 dp in pixels, and the integer math truncates: 72 px at 20 percent
        // gives 1440 / 100 = 14.
        baseStrokeWidth = DensityUtil.dpToPx(activity, 24.0F);
        strokeWidth = baseStrokeWidth * strokePercent / 100;
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    private void mapToDisplay(float[] out, float[] in) {
        imageMatrix.mapPoints(out, in);
    }

    // 合并逻辑矩阵
    public void updateMatrices() {
        // postConcat applies the base transform first and the user transform after it, so gestures
        // act in screen space on top of the layout placement.
        imageMatrix.set(baseMatrix);
        imageMatrix.postConcat(userMatrix);
        contentMatrix.set(contentBaseMatrix);
        contentMatrix.postConcat(contentUserMatrix);
    }

    public void setActiveIndex(int index) {
        activeIndex = index;
    }

    /**
     * Turns the bitmap inside the frame about the frame centre as contentMatrix currently places
     * it; the frame itself stays put.
     */
    public void rotateBy(float degrees) {
        float[] p = new float[2];
        p[0] = centerPoint[0];
        p[1] = centerPoint[1];
        contentMatrix.mapPoints(p);
        contentUserMatrix.postRotate(degrees, p[0], p[1]);
        updateMatrices();
    }

    public void scaleBy(float factor) {
        float totalScale = MatrixUtil.getScale(contentMatrix) * MatrixUtil.getScale(imageMatrix);
        // The floor applies to the combined content and frame scale. With a total of 0.2 and a
        // factor of 0.25, the result 0.05 is too small, so the factor becomes 0.5 and the total
        // lands at 0.1.
        if (totalScale * factor < 0.1F) {
            factor = 0.1F / totalScale;
        }

        float[] p = new float[2];
        p[0] = centerPoint[0];
        p[1] = centerPoint[1];
        contentMatrix.mapPoints(p);
        contentUserMatrix.postScale(factor, factor, p[0], p[1]);
        updateMatrices();
    }

    /**
     * Moves the bitmap inside the frame by a screen-space drag. The content origin is taken to the
     * screen, shifted by dx and dy, and mapped back through the inverse of imageMatrix. The
     * difference is the local offset that gives that screen shift even when the frame is rotated,
     * scaled or flipped.
     */
    public void translateBy(float dx, float dy) {
        float[] src = new float[2];
        float[] dst = new float[2];
        float[] original = new float[2];
        original[0] = 0.0F;
        original[1] = 0.0F;
        contentMatrix.mapPoints(src, original);
        imageMatrix.mapPoints(dst, src);
        dst[0] += dx;
        dst[1] += dy;
        Matrix inv = new Matrix();
        MatrixUtil.invert(imageMatrix, inv);
        inv.mapPoints(dst);
        contentUserMatrix.postTranslate(dst[0] - src[0], dst[1] - src[1]);
        updateMatrices();
    }

    // 接近 0/90/180 度时吸附到整角度，停在整角度时需累计旋转超过阈值才离开
    public void rotateAroundPoint(float degrees, float px, float py) {
        // The angle is rounded to three decimals so that a pinned angle compares exactly against
        // multiples of 90 below.
        float currentAngle = MathUtil.round(MatrixUtil.getRotation(imageMatrix), 3);
        float snapDegrees = 0.0F;
        // Within 5 degrees of 0, ±90 or 180, the step becomes the gap to that angle, signed by the
        // drag direction: at 87.5 degrees a step of +2 becomes 2.5. Anywhere else the requested
        // step is kept. Exact multiples of 90 fall in none of these open ranges, so they also keep
        // the requested step.
        if (degrees > 0.0F) {
            if (currentAngle > -5.0F && currentAngle < 0.0F) {
                snapDegrees = Math.abs(currentAngle);
            } else if (currentAngle > 0.0F && currentAngle < 5.0F) {
                snapDegrees = Math.abs(currentAngle);
            } else if (currentAngle > 85.0F && currentAngle < 90.0F) {
                snapDegrees = Math.abs(currentAngle - 90.0F);
            } else if (currentAngle > 90.0F && currentAngle < 95.0F) {
                snapDegrees = Math.abs(currentAngle - 90.0F);
            } else if (currentAngle > 175.0F && currentAngle < 180.0F) {
                snapDegrees = Math.abs(currentAngle - 180.0F);
            } else if (currentAngle > -180.0F && currentAngle < -175.0F) {
                snapDegrees = Math.abs(180.0F + currentAngle);
            } else if (currentAngle > -90.0F && currentAngle < -85.0F) {
                snapDegrees = Math.abs(currentAngle + 90.0F);
            } else if (currentAngle > -95.0F && currentAngle < -90.0F) {
                snapDegrees = Math.abs(currentAngle + 90.0F);
            } else {
                snapDegrees = degrees;
            }
        } else if (currentAngle > -5.0F && currentAngle < 0.0F) {
            snapDegrees = -Math.abs(currentAngle);
        } else if (currentAngle > 0.0F && currentAngle < 5.0F) {
            snapDegrees = -Math.abs(currentAngle);
        } else if (currentAngle > 85.0F && currentAngle < 90.0F) {
            snapDegrees = -Math.abs(currentAngle - 90.0F);
        } else if (currentAngle > 90.0F && currentAngle < 95.0F) {
            snapDegrees = -Math.abs(currentAngle - 90.0F);
        } else if (currentAngle > 175.0F && currentAngle < 180.0F) {
            snapDegrees = -Math.abs(currentAngle - 180.0F);
        } else if (currentAngle > -180.0F && currentAngle < -175.0F) {
            snapDegrees = -Math.abs(180.0F + currentAngle);
        } else if (currentAngle > -90.0F && currentAngle < -85.0F) {
            snapDegrees = -Math.abs(currentAngle + 90.0F);
        } else if (currentAngle > -95.0F && currentAngle < -90.0F) {
            snapDegrees = -Math.abs(currentAngle + 90.0F);
        } else {
            snapDegrees = degrees;
        }

        float delta;
        // At an exact right angle, steps are summed and ignored until their total reaches 10
        // degrees. At 90 degrees, steps of +4 give totals of 4 and 8 (no turn), then 12, which
        // applies the 4 degree step. Any other angle clears the total.
        if (currentAngle % 90.0F == 0.0F) {
            rightAngle = true;
            accumulatedAngle += snapDegrees;
            delta = Math.abs(accumulatedAngle) < 10.0F ? 0.0F : snapDegrees;
        } else {
            rightAngle = false;
            accumulatedAngle = 0.0F;
            delta = snapDegrees;
        }
        userMatrix.postRotate(delta, px, py);
        updateMatrices();
    }

    /**
     * Scales the whole frame about a screen point, with the same 0.1 floor as scaleBy but measured
     * on imageMatrix alone.
     */
    public void scaleAroundPoint(float factor, float px, float py) {
        float totalScale = MatrixUtil.getScale(imageMatrix);
        if (totalScale * factor < 0.1F) {
            factor = 0.1F / totalScale;
        }
        userMatrix.postScale(factor, factor, px, py);
        updateMatrices();
    }

    public void flipHorizontal() {
        // preScale flips in bitmap space about the frame centre before the layout transform, so
        // the frame keeps its place on screen. updateCorners then reorders the corner list to
        // match the new flip state.
        baseMatrix.preScale(-1.0F, 1.0F, centerPoint[0], centerPoint[1]);
        flippedX = !flippedX;
        updateCorners();
        updateMatrices();
    }

    public void flipVertical() {
        baseMatrix.preScale(1.0F, -1.0F, centerPoint[0], centerPoint[1]);
        flippedY = !flippedY;
        updateCorners();
        updateMatrices();
    }

    /**
     * Turns the frame a quarter turn about its current on-screen centre; getMappedCenter refreshes
     * mappedCenter first.
     */
    public void rotate90() {
        getMappedCenter();
        userMatrix.postRotate(90.0F, mappedCenter[0], mappedCenter[1]);
        updateMatrices();
    }

    // 中心接近视图中心时吸附，吸附后需累计移动超过阈值才离开
    public void translateWithSnap(float dx, float dy) {
        getMappedCenter();
        float cx = MathUtil.round(mappedCenter[0], 3);
        float cy = MathUtil.round(mappedCenter[1], 3);
        float viewCX = viewWidth / 2.0F;
        float viewCY = viewHeight / 2.0F;

        // Within 20 px of the view centre and moving toward it, the step is replaced by the
        // remaining gap. With the centre x at 530, the view centre at 540 and dx of 3, dx becomes
        // 10.
        if (dx > 0.0F) {
            if (cx < viewCX && cx > viewCX - 20.0F) {
                dx = viewCX - cx;
            }
        } else if (cx > viewCX && cx < viewCX + 20.0F) {
            dx = viewCX - cx;
        }

        if (dy > 0.0F) {
            if (cy < viewCY && cy > viewCY - 20.0F) {
                dy = viewCY - cy;
            }
        } else if (cy > viewCY && cy < viewCY + 20.0F) {
            dy = viewCY - cy;
        }

        // Once the centre sits exactly on the view centre, moves are summed and dropped until
        // their total reaches 40 px. Leaving the centre clears the total, and the y axis below
        // follows the same rule.
        if (cx == viewCX) {
            snappedX = true;
            accumulatedDx += dx;
            if (Math.abs(accumulatedDx) < 40.0F) {
                dx = 0.0F;
            }
        } else {
            snappedX = false;
            accumulatedDx = 0.0F;
        }

        if (cy == viewCY) {
            snappedY = true;
            accumulatedDy += dy;
            if (Math.abs(accumulatedDy) < 40.0F) {
                dy = 0.0F;
            }
        } else {
            snappedY = false;
            accumulatedDy = 0.0F;
        }

        userMatrix.postTranslate(dx, dy);
        updateMatrices();
    }

    /**
     * Clears gestures and refits to the view. It then applies a random scale of 0.9, 1 or 1.1, a
     * turn of -10, 0 or 10 degrees, and a shift of -24, 0 or 24 dp per axis, scaling and turning
     * about the frame's screen centre.
     */
    public void randomize(Random random) {
        userMatrix.reset();
        updateMatrices();
        int contentSize = ScreenUtil.getScreenWidth(activity);
        fitToView(viewWidth, viewHeight, contentSize, contentSize);
        Matrix result = new Matrix();
        float scale = 1.0F + (random.nextInt(3) - 1) / 10.0F;
        float angle = (random.nextInt(3) - 1) * 10.0F;
        float dx = (random.nextInt(3) - 1) * DensityUtil.dpToPx(activity, 24.0F);
        float dy = (random.nextInt(3) - 1) * DensityUtil.dpToPx(activity, 24.0F);
        getMappedCenter();
        result.setScale(scale, scale, mappedCenter[0], mappedCenter[1]);
        result.postRotate(angle, mappedCenter[0], mappedCenter[1]);
        result.postTranslate(dx, dy);
        userMatrix.postConcat(result);
        updateMatrices();
    }

    public boolean containsPoint(float x, float y) {
        return containsPointArray(new float[]{x, y});
    }

    /**
     * Maps the screen point back into bitmap space and truncates it to int. It tests against the
     * rectangle clipBounds, not against the shape path.
     */
    public boolean containsPointArray(float[] point) {
        Matrix inverse = getInverseMatrix();
        float[] mapped = new float[2];
        inverse.mapPoints(mapped, point);
        return clipBounds.contains((int) mapped[0], (int) mapped[1]);
    }

    public int getColor() {
        return strokeColor;
    }

    public int getOpacity() {
        return strokePercent;
    }

    /**
     * Inverts into the shared inverseMatrix field, so callers must not keep the result across
     * calls.
     */
    public Matrix getInverseMatrix() {
        Matrix inv = inverseMatrix;
        MatrixUtil.invert(imageMatrix, inv);
        return inv;
    }

    public LayoutInfo getLayout() {
        return layout;
    }

    /**
     * Returns the shared mappedCorners array, which is refreshed on each call.
     */
    public float[] getMappedCorners() {
        mapToDisplay(mappedCorners, cornerPoints);
        return mappedCorners;
    }

    public float[] getMappedCenter() {
        mapToDisplay(mappedCenter, centerPoint);
        return mappedCenter;
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    /**
     * Derives clipBounds from the bitmap and the layout shape, then rebuilds baseMatrix and the
     * clip and border paths. It does nothing until a bitmap is set.
     */
    public void updateLayout() {
        if (bitmap == null) return;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        float bitmapAspect = (float) bw / bh;

        if (layout.getType() == 0) {
            clipBounds.set(0.0F, 0.0F, bw, bh);
        } else {
            ShapeBounds shapeBounds = ShapeUtil.getShapeBounds(activity, layout.getType());
            float shapeAspect = shapeBounds.getWidth() / shapeBounds.getHeight();
            // Crops clipBounds to the shape's aspect ratio, centred in the bitmap. A 400x300
            // bitmap and a square shape give an inset of (400 - 300) / 2 = 50, so clipBounds spans
            // x 50 to 350 at full height.
            if (bitmapAspect > shapeAspect) {
                float inset = (bw - shapeAspect * bh) / 2.0F;
                clipBounds.set(inset, 0.0F, bw - inset, bh);
            } else {
                float inset = (bh - (float) bw / shapeAspect) / 2.0F;
                clipBounds.set(0.0F, inset, bw, bh - inset);
            }
        }

        float screenSize = ScreenUtil.getScreenWidth(activity);
        // The layout size and centre are fractions of the screen width; this scale makes the clip
        // width equal size times that width.
        float scale = screenSize * layout.getSize() / clipBounds.width();
        float cx = screenSize * layout.getCenterX();
        float cy = screenSize * layout.getCenterY();
        // clipBounds is centred in the bitmap, so moving the bitmap centre to (cx, cy) also
        // centres the frame there before scaling and rotating about that point.
        baseMatrix.setTranslate(cx - bw / 2.0F, cy - bh / 2.0F);
        baseMatrix.postScale(scale, scale, cx, cy);
        baseMatrix.postRotate(layout.getRotate(), cx, cy);
        // The flips are pre-applied about the clip centre so they act in bitmap space before
        // layout placement, which keeps earlier flips after a relayout.
        baseMatrix.preScale(flippedX ? -1.0F : 1.0F, flippedY ? -1.0F : 1.0F, clipBounds.centerX(), clipBounds.centerY());

        clipPath.reset();
        clipPath.addPath(ShapeUtil.createShapePath(activity, layout.getType(), clipBounds, layout.getRadius()));
        RectF borderRect = new RectF();
        borderRect.set(clipBounds);
        // The border path is 1 px larger per side than the clip path. It is drawn while the clip
        // is still set, so only the part of the stroke inside the clip shows.
        borderRect.inset(-1.0F, -1.0F);
        borderPath.reset();
        borderPath.addPath(ShapeUtil.createShapePath(activity, layout.getType(), borderRect, layout.getRadius()));
    }

    /**
     * Refreshes the centre and the corner list from clipBounds, so updateLayout must have run.
     * When flipped, left and right or top and bottom are swapped so that, after baseMatrix's flip,
     * the corners still map to on-screen top-left, top-right, bottom-left and bottom-right.
     */
    public void updateCorners() {
        if (bitmap == null) return;
        centerPoint[0] = clipBounds.centerX();
        centerPoint[1] = clipBounds.centerY();
        if (!flippedX) {
            if (!flippedY) {
                cornerPoints[0] = clipBounds.left;
                cornerPoints[1] = clipBounds.top;
                cornerPoints[2] = clipBounds.right;
                cornerPoints[3] = clipBounds.top;
                cornerPoints[4] = clipBounds.left;
                cornerPoints[5] = clipBounds.bottom;
                cornerPoints[6] = clipBounds.right;
                cornerPoints[7] = clipBounds.bottom;
            } else {
                cornerPoints[0] = clipBounds.left;
                cornerPoints[1] = clipBounds.bottom;
                cornerPoints[2] = clipBounds.right;
                cornerPoints[3] = clipBounds.bottom;
                cornerPoints[4] = clipBounds.left;
                cornerPoints[5] = clipBounds.top;
                cornerPoints[6] = clipBounds.right;
                cornerPoints[7] = clipBounds.top;
            }
        } else if (!flippedY) {
            cornerPoints[0] = clipBounds.right;
            cornerPoints[1] = clipBounds.top;
            cornerPoints[2] = clipBounds.left;
            cornerPoints[3] = clipBounds.top;
            cornerPoints[4] = clipBounds.right;
            cornerPoints[5] = clipBounds.bottom;
            cornerPoints[6] = clipBounds.left;
            cornerPoints[7] = clipBounds.bottom;
        } else {
            cornerPoints[0] = clipBounds.right;
            cornerPoints[1] = clipBounds.bottom;
            cornerPoints[2] = clipBounds.left;
            cornerPoints[3] = clipBounds.bottom;
            cornerPoints[4] = clipBounds.right;
            cornerPoints[5] = clipBounds.top;
            cornerPoints[6] = clipBounds.left;
            cornerPoints[7] = clipBounds.top;
        }
    }

    public boolean isRightAngle() {
        return rightAngle;
    }

    public boolean isSnappedX() {
        return snappedX;
    }

    public boolean isSnappedY() {
        return snappedY;
    }

    public boolean isSpecialColor() {
        return filled;
    }

    /**
     * Draws in bitmap space: the frame transform goes onto the canvas, the shape clip is applied
     * there, and contentMatrix places the bitmap inside it. save and restore keep the caller's
     * canvas state.
     */
    public void drawContent(Canvas canvas, boolean drawStroke) {
        if (bitmap == null) return;
        canvas.save();
        canvas.concat(imageMatrix);
        canvas.clipPath(clipPath);
        canvas.drawBitmap(bitmap, contentMatrix, fillPaint);
        if (drawStroke && strokeColor != 0 && strokeWidth > 0) {
            // The stroke width is divided by the frame scale so the border keeps strokeWidth
            // screen pixels at any zoom: a 14 px border at scale 2 is set to 7 in bitmap space.
            float scale = MatrixUtil.getScale(imageMatrix);
            strokePaint.setStrokeWidth(strokeWidth / scale);
            canvas.drawPath(borderPath, strokePaint);
        }
        canvas.restore();
    }

    /**
     * Works like drawContent, but fills the clipped area with color -1 under the bitmap and
     * strokes whenever a border is set. Afterwards it draws the full bitmap rectangle, moved by
     * contentMatrix then imageMatrix, with the caller's paint outside the clip, so parts hidden by
     * the frame stay outlined.
     */
    public void drawWithOutline(Canvas canvas, Paint paint) {
        if (bitmap == null) return;
        canvas.save();
        canvas.concat(imageMatrix);
        canvas.clipPath(clipPath);
        canvas.drawColor(-1);
        canvas.drawBitmap(bitmap, contentMatrix, fillPaint);
        if (strokeColor != 0 && strokeWidth > 0) {
            float scale = MatrixUtil.getScale(imageMatrix);
            strokePaint.setStrokeWidth(strokeWidth / scale);
            canvas.drawPath(borderPath, strokePaint);
        }
        canvas.restore();
        outlineMatrix.set(contentMatrix);
        outlineMatrix.postConcat(imageMatrix);
        outlinePath.reset();
        outlinePath.addRect(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight(), Path.Direction.CW);
        outlinePath.transform(outlineMatrix);
        canvas.drawPath(outlinePath, paint);
    }

    /**
     * Draws the bitmap with both transforms, without the shape clip or border.
     */
    public void drawImage(Canvas canvas) {
        canvas.concat(imageMatrix);
        canvas.drawBitmap(bitmap, contentMatrix, fillPaint);
        canvas.restore();
    }

    /**
     * Scales by the ratio of the shorter view side to the shorter content side. Together with the
     * translation, this lands the content centre (contentW / 2, contentH / 2) on the view centre.
     * With a 1080x1500 view and 1080x1080 content, the scale is 1 and the frame moves down by
     * (1500 - 1080) / 2 = 210.
     */
    public void fitToView(int viewW, int viewH, int contentW, int contentH) {
        viewWidth = viewW;
        viewHeight = viewH;
        getMappedCenter();
        float scale = (float) Math.min(viewW, viewH) / Math.min(contentW, contentH);
        userMatrix.postScale(scale, scale, mappedCenter[0], mappedCenter[1]);
        float dx = mappedCenter[0] - contentW / 2.0F;
        float dy = mappedCenter[1] - contentH / 2.0F;
        float offsetX = (viewW - contentW) / 2.0F;
        float offsetY = (viewH - contentH) / 2.0F;
        userMatrix.postTranslate(dx * (scale - 1.0F) + offsetX, dy * (scale - 1.0F) + offsetY);
        updateMatrices();
    }

    public void resetContentBase() {
        contentBaseMatrix.reset();
        updateMatrices();
    }

    public void resetContentUser() {
        contentUserMatrix.reset();
        updateMatrices();
    }

    /**
     * Folds the gesture matrix into the base, so contentMatrix is unchanged but later gestures
     * start from an identity contentUserMatrix.
     */
    public void commitContent() {
        contentBaseMatrix.postConcat(contentUserMatrix);
        contentUserMatrix.reset();
        updateMatrices();
    }

    /**
     * Order matters here. updateLayout sets clipBounds, which updateCorners reads, and
     * updateMatrices must pick up the new baseMatrix before fitToView reads the mapped centre.
     */
    public void setBitmap(Bitmap newBitmap, boolean fitToView) {
        bitmap = newBitmap;
        updateLayout();
        updateCorners();
        updateMatrices();
        if (fitToView) {
            int size = ScreenUtil.getScreenWidth(activity);
            fitToView(viewWidth, viewHeight, size, size);
        }
    }

    public void setStroke(int color, boolean fill) {
        strokeColor = color;
        filled = fill;
        strokePaint.setColor(color);
    }

    /**
     * Recomputes the width with the same truncating integer formula as the constructor.
     */
    public void setStrokePercent(int percent) {
        strokePercent = percent;
        strokeWidth = baseStrokeWidth * strokePercent / 100;
        strokePaint.setStrokeWidth(strokeWidth);
    }
}
