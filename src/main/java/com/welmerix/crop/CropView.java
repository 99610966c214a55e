/*
 * Shows a bitmap behind a resizable crop frame, turns touch gestures into image pans, pinch zooms
 * and corner drags, and cuts the framed region out of the source bitmap. Three matrices place the
 * image: baseMatrix fits the bitmap into the padded view, userMatrix gathers every pan, zoom,
 * rotation and flip, and displayMatrix is their product, from which imageRect is derived. cropRect
 * is kept separately in view coordinates, so every change to userMatrix is followed by
 * updateDisplayMatrix to keep imageRect and the pixel crop size in step. When a gesture ends,
 * adjustCropRect either enlarges and shifts the image to cover the frame or refits a dragged frame
 * to the padded area, animating through onAnimationUpdate. cropBitmap and restoreState exchange a
 * CropInfo that records ratio, matrix, flips, rotation and the pixel crop rectangle.
 */
package com.welmerix.crop;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.graphics.ColorUtils;

import id.ScaleDetector;

import java.util.ArrayList;
import java.util.List;

import util.DebugConfig;
import util.DensityUtil;

import app.resources.ResourceIds;
import app.resources.SizeLabel;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

/**
 * Draws all of its own content in dispatchDraw and is the only update listener of its own
 * animator. Any child views are drawn over the crop overlay, because super.dispatchDraw runs last.
 */
public class CropView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Touch modes set during a gesture. Only SCALE is ever read: it keeps single-finger events
     * away from the gesture detector until the gesture ends.
     */
    private static final int TOUCH_MODE_IDLE = 0;
    private static final int TOUCH_MODE_DRAG = 1;
    private static final int TOUCH_MODE_SCALE = 2;
    private static final int TOUCH_MODE_RESIZE = 3;
    /**
     * Corner indices returned by findHandleAt and held in activeHandle, where -1 means no corner
     * is held.
     */
    private static final int HANDLE_TOP_LEFT = 0;
    private static final int HANDLE_TOP_RIGHT = 1;
    private static final int HANDLE_BOTTOM_LEFT = 2;
    private static final int HANDLE_BOTTOM_RIGHT = 3;

    /**
     * Property names for the animator's value holders. onAnimationUpdate reads each one back by
     * name and gets null for any edge that animateTo left out because it did not change.
     */
    private static final String TAG_NEW_CROP_RECT_LEFT = "new_crop_rect_left";
    private static final String TAG_NEW_CROP_RECT_TOP = "new_crop_rect_top";
    private static final String TAG_NEW_CROP_RECT_RIGHT = "new_crop_rect_right";
    private static final String TAG_NEW_CROP_RECT_BOTTOM = "new_crop_rect_bottom";
    private static final String TAG_NEW_IMAGE_RECT_LEFT = "new_image_rect_left";
    private static final String TAG_NEW_IMAGE_RECT_TOP = "new_image_rect_top";
    private static final String TAG_NEW_IMAGE_RECT_RIGHT = "new_image_rect_right";
    private static final String TAG_NEW_IMAGE_RECT_BOTTOM = "new_image_rect_bottom";

    private int frameColor;
    private boolean showGrid, showSizeLabel;
    private Bitmap bitmap;
    /**
     * Clockwise rotation in degrees, kept at 0, 90, 180 or 270 by rotate90. It decides whether
     * width and height swap and which mapping cropBitmap uses.
     */
    private int rotation;
    /**
     * Flip state on the source bitmap's own axes, not the screen's: at a quarter turn,
     * flipHorizontal toggles flipY instead of flipX.
     */
    private boolean flipX, flipY;
    private Paint bitmapPaint, overlayPaint;
    /**
     * Used by drawOverlay to punch the crop area out of the dimmed layer.
     */
    private PorterDuffXfermode clearMode;
    private float handleRadius;
    private Paint framePaint, gridPaint;
    private SizeLabel sizeLabel;
    private GestureDetector gestureDetector;
    private ScaleDetector scaleDetector;
    /**
     * May be null; updateCropSize checks before calling it.
     */
    private CropSizeListener sizeListener;

    private int minCropSize = 50;  //裁剪尺寸最小不小于50像素
    private int padding;  //裁剪框距控件边缘的内边距

    /**
     * Crop size in pixels of the rotated bitmap, recomputed by updateCropSize. onSizeChanged
     * treats zero as meaning that no earlier crop exists.
     */
    private int cropWidth, cropHeight;
    private Matrix baseMatrix = new Matrix();  //用于适应视图大小的缩放和偏移
    private Matrix userMatrix = new Matrix();  //用于用户的缩放、移动、旋转
    private Matrix displayMatrix = new Matrix();   //用于显示图片的最终矩阵
    private RectF imageRect = new RectF();  //控件坐标系中图片显示所在位置和大小(与displayMatrix相关)
    private RectF cropRect = new RectF();  //控件坐标系中裁剪图片的位置和大小

    private float aspectRatio = 0;  //宽高比，宽/高，为0表示自由大小
    private int touchMode = TOUCH_MODE_IDLE;  //记录当前触摸操作
    private int activeHandle = -1;  //记录当前手势操作的拖柄（裁剪框的4个角）
    private int viewWidth, viewHeight;  //重置矩阵时需要视图的尺寸
    /**
     * Set in onSizeChanged to the view size minus padding on both sides. The fit-to-view ratios
     * built from these are only meaningful after that call.
     */
    private int availableWidth, availableHeight;  //显示图片区域的宽度

    /**
     * One animator shared by every animateTo call. Its value holders are replaced on each call.
     */
    private ValueAnimator animator;

    /**
     * Delegates with no default style attribute.
     */
    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the frame colour (white by default) and the grid and size-label switches (both off by
     * default), then builds the paints, the detectors and the animator.
     */
    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //read the attributes
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.attrIdsGroup48);
        frameColor = a.getColor(ResourceIds.defaultFlag, Color.WHITE);
        showGrid = a.getBoolean(ResourceIds.stateOne, false);
        showSizeLabel = a.getBoolean(ResourceIds.stateTwo, false);
        a.recycle();

        //init the data
        padding = DensityUtil.dp2px(context, 24);

        //init the paint
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Black at alpha 153 of 255, which dims everything outside the frame to 60 percent.
        overlayPaint.setColor(ColorUtils.setAlphaComponent(Color.BLACK, 153));
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        // Radius of the drawn corner dots only. The touch target in findHandleAt is a larger 20dp
        // box.
        handleRadius = DensityUtil.dp2px(context, 6);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1));
        framePaint.setColor(frameColor);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1));
        // The grid uses the frame colour at alpha 200, so it is slightly fainter than the frame.
        gridPaint.setColor(ColorUtils.setAlphaComponent(frameColor, 200));
        // Only created when the label is enabled; drawSizeLabel and onSingleTapUp are reached only
        // when showSizeLabel is true.
        if (showSizeLabel) {
            sizeLabel = new SizeLabel(context);
        }

        gestureDetector = new GestureDetector(context, new CropGestureListener());
        // Receives only two-pointer events, and only while no corner is held; see onTouchEvent.
        scaleDetector = new ScaleDetector(context, new CropScaleListener());
        scaleDetector.setMinSpan(5);
        scaleDetector.setSpanSlop(5);
        scaleDetector.setQuickScaleEnabled(false);

        // Created without values; animateTo supplies value holders through setValues before each
        // start, and every run lasts 200 ms.
        animator = ValueAnimator.ofFloat();
        animator.setDuration(200);
        animator.addUpdateListener(this);
    }

    /**
     * 更新当前裁剪尺寸
     */
    private void updateCropSize() {
        // Scales the frame's on-screen size by the ratio of rotated bitmap size to displayed image
        // size and rounds to the nearest pixel. Example: a 300 px wide frame over a 600 px wide
        // image of a 2000 px bitmap gives 300 / 600 * 2000 + 0.5, which truncates to 1000. Rotated
        // sizes are used because imageRect holds the bounds after rotation.
        if (bitmap != null) {
            // 根据（裁剪框宽/图片宽）算出裁剪框宽占原始图片宽度的百分比来算出当前裁剪图片的实际像素宽度
            cropWidth = (int) (cropRect.width() / imageRect.width() * getRotatedBitmapWidth() + .5f);
            cropHeight = (int) (cropRect.height() / imageRect.height() * getRotatedBitmapHeight() + .5f);
        }
        // Fires on every call, even when the size did not change, and without a bitmap it reports
        // the last values.
        if (sizeListener != null) {
            sizeListener.onCropSizeChanged(cropWidth, cropHeight);
        }
    }

    /**
     * 将合并（基础）矩阵与缩放和平移矩阵相乘，然后更新图片显示位置和裁剪框的尺寸
     */
    private void updateDisplayMatrix() {
        // baseMatrix is copied first and userMatrix post-concatenated, so user transforms act in
        // view coordinates after the fit to the view.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);

        if (bitmap != null) {
            // imageRect becomes the bounds of the mapped bitmap; at a quarter turn its width and
            // height are swapped relative to the bitmap.
            imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            displayMatrix.mapRect(imageRect);
        }
        // Must follow the imageRect update, because the pixel size is derived from it.
        updateCropSize();
    }

    /**
     * 以居中为目标，重置基础矩阵，保证在视图边界内能合适的显示图片
     */
    private void resetBaseMatrix() {
        // Does nothing until both a bitmap and a laid-out size exist; onSizeChanged calls this
        // again once the size is known.
        if (bitmap == null || viewWidth == 0 || viewHeight == 0) return;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float scale, dx, dy;
        //优先按宽度缩放
        if (bitmapWidth / (float) bitmapHeight > availableWidth / (float) availableHeight) {
            scale = availableWidth / (float) bitmapWidth;
            dx = padding;
            dy = (viewHeight - bitmapHeight * scale) / 2F;
        } else { //按高度缩放
            scale = availableHeight / (float) bitmapHeight;
            dx = (viewWidth - bitmapWidth * scale) / 2F;
            dy = padding;
        }
        baseMatrix.reset();
        baseMatrix.setScale(scale, scale);
        // The translation is post-applied, so the offsets are in view pixels and are not scaled.
        baseMatrix.postTranslate(dx, dy);
    }

    /**
     * 设置动画
     */
    private void animateTo(float cropLeft, float cropTop, float cropRight, float cropBottom,
                           float imageLeft, float imageTop, float imageRight, float imageBottom) {
        // Adds a holder only for edges that differ from the current values, so onAnimationUpdate
        // leaves the other edges as they are.
        List<PropertyValuesHolder> holders = new ArrayList<>();
        if (cropRect.left != cropLeft)
            holders.add(PropertyValuesHolder.ofFloat(TAG_NEW_CROP_RECT_LEFT, cropRect.left, cropLeft));
        if (cropRect.top != cropTop)
            holders.add(PropertyValuesHolder.ofFloat(TAG_NEW_CROP_RECT_TOP, cropRect.top, cropTop));
        if (cropRect.right != cropRight)
            holders.add(PropertyValuesHolder.ofFloat(TAG_NEW_CROP_RECT_RIGHT, cropRect.right, cropRight));
        if (cropRect.bottom != cropBottom)
            holders.add(PropertyValuesHolder.ofFloat(TAG_NEW_CROP_RECT_BOTTOM, cropRect.bottom, cropBottom));

        if (imageRect.left != imageLeft)
            holders.add(PropertyValuesHolder.ofFloat(TAG_NEW_IMAGE_RECT_LEFT, imageRect.left, imageLeft));
        if (imageRect.top != imageTop)
            holders.add(PropertyValuesHolder.ofFloat(TAG_NEW_IMAGE_RECT_TOP, imageRect.top, imageTop));
        if (imageRect.right != imageRight)
            holders.add(PropertyValuesHolder.ofFloat(TAG_NEW_IMAGE_RECT_RIGHT, imageRect.right, imageRight));
        if (imageRect.bottom != imageBottom)
            holders.add(PropertyValuesHolder.ofFloat(TAG_NEW_IMAGE_RECT_BOTTOM, imageRect.bottom, imageBottom));

        // With nothing to change, no animation starts and no update is delivered.
        if (holders.size() == 0) {
            DebugConfig.log("CropView", "startAnimation:  no animation");
            return;
        }
        //停止上一个动画
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator.setValues(holders.toArray(new PropertyValuesHolder[0]));
        animator.start();
    }

    /**
     * 直接调整图片显示和裁剪框（无动画）
     */
    private void applyCropRect(float cropLeft, float cropTop, float cropRight, float cropBottom,
                               float imageLeft, float imageTop, float imageRight, float imageBottom) {
        // Frame edges are set directly in view coordinates.
        if (cropRect.left != cropLeft) cropRect.left = cropLeft;
        if (cropRect.top != cropTop) cropRect.top = cropTop;
        if (cropRect.right != cropRight) cropRect.right = cropRight;
        if (cropRect.bottom != cropBottom) cropRect.bottom = cropBottom;

        // The target image rect is turned into a transform with ScaleToFit.CENTER, which keeps the
        // aspect ratio. A target of a different shape fits inside and centres, not stretching.
        // Post-concatenation composes the step with earlier user moves.
        RectF dstRect = new RectF(imageLeft, imageTop, imageRight, imageBottom);
        Matrix imageMatrix = new Matrix();
        imageMatrix.setRectToRect(imageRect, dstRect, Matrix.ScaleToFit.CENTER);
        userMatrix.postConcat(imageMatrix);
        // Recomputes imageRect and the pixel crop size from the new userMatrix before redrawing.
        updateDisplayMatrix();
        invalidate();
    }

    /**
     * 调整图片显示的位置使其裁剪框内的图片是合适的显示在裁剪框内，并设置动画
     */
    private void adjustCropRect(boolean animate) {
        // With no corner held, the frame stays put. The image is only ever scaled up (scale starts
        // at 1) by the larger of the two ratios it needs to cover the frame. Example: a 400x300
        // image with a 500x200 frame gives scale 1.25 and a 500x375 image.
        if (activeHandle == -1) {  //无手势操作
            float scale = 1;
            if (imageRect.width() < cropRect.width())   //图片宽小于裁剪框宽，按框的宽放大图片
                scale = cropRect.width() / imageRect.width();
            if (imageRect.height() < cropRect.height()) //图片高小于裁剪框高,按框的高放大图片(宽高都小于则选较大的放大)
                scale = Math.max(scale, cropRect.height() / imageRect.height());

            float newWidth = imageRect.width() * scale;
            float newHeight = imageRect.height() * scale;
            float newImageLeft = imageRect.centerX() - newWidth / 2;
            float newImageRight = imageRect.centerX() + newWidth / 2;
            float newImageTop = imageRect.centerY() - newHeight / 2;
            float newImageBottom = imageRect.centerY() + newHeight / 2;

            float cropLeft = cropRect.left;
            float cropRight = cropRect.right;
            float cropTop = cropRect.top;
            float cropBottom = cropRect.bottom;

            // The scaled image is at least as large as the frame, so at most one side per axis can
            // leave a gap, and that side is snapped to the frame edge.
            if (newImageLeft > cropLeft) {//图片左侧空出部分大于0，往左边移动图片
                newImageLeft = cropLeft;
                newImageRight = cropLeft + newWidth;
            } else if (newImageRight < cropRight) {//图片右侧空出部分大于0，往右边移动图片
                newImageLeft = cropRight - newWidth;
                newImageRight = cropRight;
            }
            if (newImageTop > cropTop) {//图片顶部空出部分大于0，往上边移动图片
                newImageTop = cropTop;
                newImageBottom = cropTop + newHeight;
            } else if (newImageBottom < cropBottom) {//图片底部空出部分大于0，往下边移动图片
                newImageTop = cropBottom - newHeight;
                newImageBottom = cropBottom;
            }

            // The frame edges passed here equal the current ones, so an animation only moves the
            // image.
            if (animate)  //有动画效果
                animateTo(cropLeft, cropTop, cropRight, cropBottom,
                        newImageLeft, newImageTop, newImageRight, newImageBottom);
            else applyCropRect(cropLeft, cropTop, cropRight, cropBottom,
                    newImageLeft, newImageTop, newImageRight, newImageBottom);
        } else {   //by resize
            float scale;
            float cropLeft, cropRight, cropTop, cropBottom;
            float pivotX = 0, pivotY = 0;
            float deltaX = 0, deltaY = 0;

            // After a corner drag, the frame keeps its ratio but is refitted into the padded area.
            // Example: a 1000x1500 area (ratio 0.667) and a 300x150 frame (ratio 2) give a frame
            // 1000 wide and 500 high, centred vertically, with scale 1000 / 300, about 3.33.
            float viewRatio = availableWidth / (float) availableHeight;
            float cropRatio = cropRect.width() / cropRect.height();
            if (cropRatio > viewRatio) { //裁剪框比可显示默认宽
                cropLeft = padding;
                cropRight = viewWidth - padding;
                cropTop = (viewHeight - availableWidth / cropRatio) / 2;
                cropBottom = cropTop + availableWidth / cropRatio;
            } else {
                cropTop = padding;
                cropBottom = viewHeight - padding;
                cropLeft = (viewWidth - availableHeight * cropRatio) / 2;
                cropRight = cropLeft + availableHeight * cropRatio;
            }

            //根据裁剪框变化尺寸计算出图片尺寸变化
            scale = (cropRight - cropLeft) / cropRect.width();

            // The pivot is the corner opposite the dragged handle, the one that stayed still. The
            // image is scaled about it, then shifted so that corner lands on the matching corner
            // of the new frame, so the same image content stays framed.
            switch (activeHandle) {  //缩放中心即裁剪对角
                case HANDLE_TOP_LEFT:
                    pivotX = cropRect.right;
                    pivotY = cropRect.bottom;
                    deltaX = cropRight - pivotX;
                    deltaY = cropBottom - pivotY;
                    break;
                case HANDLE_TOP_RIGHT:
                    pivotX = cropRect.left;
                    pivotY = cropRect.bottom;
                    deltaX = cropLeft - pivotX;
                    deltaY = cropBottom - pivotY;
                    break;
                case HANDLE_BOTTOM_LEFT:
                    pivotX = cropRect.right;
                    pivotY = cropRect.top;
                    deltaX = cropRight - pivotX;
                    deltaY = cropTop - pivotY;
                    break;
                case HANDLE_BOTTOM_RIGHT:
                    pivotX = cropRect.left;
                    pivotY = cropRect.top;
                    deltaX = cropLeft - pivotX;
                    deltaY = cropTop - pivotY;
                    break;
            }

            // The new image target is computed from a copy of imageRect, so the live rect is only
            // changed through applyCropRect or the animator.
            RectF newRect = new RectF(imageRect);
            Matrix newMatrix = new Matrix();
            newMatrix.setScale(scale, scale, pivotX, pivotY);
            newMatrix.postTranslate(deltaX, deltaY);
            newMatrix.mapRect(newRect);

            if (animate)  //有动画效果
                animateTo(cropLeft, cropTop, cropRight, cropBottom,
                        newRect.left, newRect.top, newRect.right, newRect.bottom);
            else applyCropRect(cropLeft, cropTop, cropRight, cropBottom,
                    newRect.left, newRect.top, newRect.right, newRect.bottom);
        }
    }

    /**
     * 获取原图旋转后展示图片的高度
     */
    public int getRotatedBitmapHeight() {
        // Quarter turns swap the bitmap's width and height. Example: at 270 degrees, 270 % 180 is
        // 90, so the width is returned. A bitmap must already be set.
        if (rotation % 180 == 0)
            return bitmap.getHeight();
        else return bitmap.getWidth();
    }

    /**
     * 获取原图旋转后展示图片的宽度
     */
    public int getRotatedBitmapWidth() {
        if (rotation % 180 == 0)
            return bitmap.getWidth();
        else return bitmap.getHeight();
    }

    /**
     * 根据宽高比计算最小裁剪像素宽高
     */
    public int[] getOutputSize() {
        // Builds the smallest pixel size that keeps the ratio, with the short side at minCropSize,
        // then caps each side at the rotated bitmap size. Example: ratio 1.5 gives 75x50, ratio
        // 0.5 gives 50x100, and free mode gives 50x50. The int cast truncates.
        int width, height;
        if (aspectRatio == 0) {
            width = height = minCropSize;
        } else if (aspectRatio > 1) { // landscape
            width = (int) (minCropSize * aspectRatio);
            height = minCropSize;
        } else {
            width = minCropSize;
            height = (int) (minCropSize / aspectRatio);
        }

        width = Math.min(width, getRotatedBitmapWidth());
        height = Math.min(height, getRotatedBitmapHeight());
        return new int[]{width, height};
    }

    /**
     * 是否正在播放动画
     */
    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /**
     * 设置指定宽高比
     */
    public void setFixedRatio(boolean fixedRatio) {
        // Locks the current frame's ratio without moving anything; false returns to free resizing.
        if (fixedRatio) {
            aspectRatio = cropRect.width() / cropRect.height();
        } else {
            aspectRatio = 0;
        }
    }

    /**
     * 设置旋转角度
     */
    public void rotate90() {
        //顺时针旋转90度
        rotation = (rotation + 90) % 360;
        // Rotates about the frame centre. adjustCropRect then, when no corner is held, enlarges
        // the turned image to cover the frame again, without animation.
        userMatrix.postRotate(90, cropRect.centerX(), cropRect.centerY());
        updateDisplayMatrix();
        adjustCropRect(false);
    }

    /**
     * 设置图片
     */
    public void setBitmap(Bitmap bitmap) {
        // A new bitmap clears flips, rotation, user transforms and the fixed ratio.
        this.bitmap = bitmap;
        flipX = flipY = false;
        rotation = 0;
        userMatrix.reset();
        resetBaseMatrix();
        updateDisplayMatrix();
        aspectRatio = 0;
        // The frame is set to the whole displayed image. The image target equals the current
        // imageRect, so applyCropRect adds an identity step to userMatrix.
        applyCropRect(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom,
                imageRect.left, imageRect.top, imageRect.right, imageRect.bottom);
    }

    /**
     * 根据CropInfo恢复视图的状态
     */
    public void restoreState(CropInfo cropInfo) {
        // The order matters. The ratio shapes the frame first, then flips, rotation and userMatrix
        // are replaced, then imageRect is rebuilt so setCropRect can place the saved pixel rect
        // against it. matrixValues must hold at least nine values.
        setAspectRatio(cropInfo.aspectRatio, false);
        flipX = cropInfo.flipX;
        flipY = cropInfo.flipY;
        rotation = cropInfo.rotation;
        userMatrix.setValues(cropInfo.matrixValues);
        updateDisplayMatrix();
        setCropRect(cropInfo.cropRect);
    }

    /**
     * 设置裁剪框大小位置
     */
    public void setCropRect(Rect cropRect) {
        // The parameter is a pixel rect in the rotated image, while this.cropRect is the on-screen
        // frame. setCropSize first scales the image so the frame spans the requested pixel size.
        setCropSize(cropRect.width(), cropRect.height());

        // Shifts the image so the pixel offset lands on the frame's edge. Example: rotated width
        // 2000, image width 1000 and pixel left 400 give 200 view px. With the frame left at 100
        // and the image left at 50, deltaX = 100 - 200 - 50 = -150, so the image left moves to
        // -100 and the frame starts 200 view px into it.
        float deltaX = this.cropRect.left -
                cropRect.left / (float) getRotatedBitmapWidth() * imageRect.width() - imageRect.left;
        float deltaY = this.cropRect.top -
                cropRect.top / (float) getRotatedBitmapHeight() * imageRect.height();
        deltaY -= imageRect.top;
        float newImageLeft = deltaX + imageRect.left;
        float newImageRight = deltaX + imageRect.right;
        float newImageTop = deltaY + imageRect.top;
        float newImageBottom = deltaY + imageRect.bottom;
        applyCropRect(this.cropRect.left, this.cropRect.top, this.cropRect.right, this.cropRect.bottom,
                newImageLeft, newImageTop, newImageRight, newImageBottom);
    }

    /**
     * 设置裁剪框宽高
     */
    public void setCropSize(int cropWidth, int cropHeight) {
        // In free mode the frame is reshaped to the requested ratio and fitted into the padded
        // area the same way setAspectRatio does. With a fixed ratio the frame is kept and only the
        // image is scaled.
        if (aspectRatio == 0) {  //自由，重新设置裁剪框位置(大小会变更)
            float cropLeft, cropTop, cropRight, cropBottom;
            float viewRatio = availableWidth / (float) availableHeight;
            if (cropWidth / (float) cropHeight > viewRatio) {
                cropLeft = padding;
                cropRight = viewWidth - padding;
                cropTop = (viewHeight - availableWidth / (cropWidth / (float) cropHeight)) / 2;
                cropBottom = cropTop + availableWidth / (cropWidth / (float) cropHeight);
            } else {
                cropTop = padding;
                cropBottom = viewHeight - padding;
                cropLeft = (viewWidth - availableHeight * (cropWidth / (float) cropHeight)) / 2;
                cropRight = cropLeft + availableHeight * (cropWidth / (float) cropHeight);
            }
            cropRect.set(cropLeft, cropTop, cropRight, cropBottom);
        }
        //根据需要的比例大小和裁剪框大小计算出缩放度
        float scale = cropRect.width() * getRotatedBitmapWidth()
                / cropWidth / imageRect.width();
        float newWidth = imageRect.width() * scale;
        float newHeight = imageRect.height() * scale;
        float newImageLeft = imageRect.centerX() - newWidth / 2;
        float newImageRight = imageRect.centerX() + newWidth / 2;
        float newImageTop = imageRect.centerY() - newHeight / 2;
        float newImageBottom = imageRect.centerY() + newHeight / 2;

        float cropLeft = cropRect.left;
        float cropRight = cropRect.right;
        float cropTop = cropRect.top;
        float cropBottom = cropRect.bottom;

        // Same edge snapping as adjustCropRect, so the frame lies on image content where the image
        // is large enough.
        if (newImageLeft > cropLeft) {//图片左侧空出部分大于0，往左边移动图片
            newImageLeft = cropLeft;
            newImageRight = cropLeft + newWidth;
        } else if (newImageRight < cropRight) {//图片右侧空出部分大于0，往右边移动图片
            newImageLeft = cropRight - newWidth;
            newImageRight = cropRight;
        }
        if (newImageTop > cropTop) {//图片顶部空出部分大于0，往上边移动图片
            newImageTop = cropTop;
            newImageBottom = cropTop + newHeight;
        } else if (newImageBottom < cropBottom) {//图片底部空出部分大于0，往下边移动图片
            newImageTop = cropBottom - newHeight;
            newImageBottom = cropBottom;
        }
        applyCropRect(cropLeft, cropTop, cropRect.right, cropRect.bottom,
                newImageLeft, newImageTop, newImageRight, newImageBottom);
    }

    /**
     * 设置裁剪宽高比
     */
    public void setAspectRatio(float aspectRatio, boolean animate) {
        // Zero only records free mode and leaves the frame and image untouched.
        this.aspectRatio = aspectRatio; //记录需要显示的裁剪框宽高比
        if (aspectRatio != 0) {
            float cropLeft, cropTop, cropRight, cropBottom;
            float viewRatio = availableWidth / (float) availableHeight;
            // Fits a frame of the given ratio into the padded area. Example: ratio 1 in a
            // 1000x1500 area gives 1 > 0.667, so a 1000x1000 frame with top = (viewHeight - 1000)
            // / 2.
            if (aspectRatio > viewRatio) { //以宽为基础扩展裁剪框
                cropLeft = padding;
                cropRight = viewWidth - padding;
                cropTop = (viewHeight - availableWidth / aspectRatio) / 2;
                cropBottom = cropTop + availableWidth / aspectRatio;
            } else {
                cropTop = padding;
                cropBottom = viewHeight - padding;
                cropLeft = (viewWidth - availableHeight * aspectRatio) / 2;
                cropRight = cropLeft + availableHeight * aspectRatio;
            }
            float cropWidth = cropRight - cropLeft;
            float cropHeight = cropBottom - cropTop;

            // Enlarges the image, never shrinks it here, so it covers the new frame on both axes.
            float scale = 1;
            if (imageRect.width() < cropWidth)//裁剪框宽大于图片宽度，按比例放大图片(确保图片宽>=裁剪框宽度）
                scale = cropWidth / imageRect.width();
            if (imageRect.height() < cropHeight)//裁剪框高大于图片高度，按比例放大图片(确保图片高>=裁剪框高度）
                scale = max(scale, cropHeight / imageRect.height());

            float newWidth = imageRect.width() * scale;
            float newHeight = imageRect.height() * scale;
            float newImageLeft = imageRect.centerX() - newWidth / 2;
            float newImageRight = imageRect.centerX() + newWidth / 2;
            float newImageTop = imageRect.centerY() - newHeight / 2;
            float newImageBottom = imageRect.centerY() + newHeight / 2;

            float realCropLeft = cropLeft;
            float realCropRight = cropRight;
            float realCropTop = cropTop;
            float realCropBottom = cropBottom;

            if (newImageLeft > realCropLeft) {//图片左侧空出部分大于0，往左边移动图片
                newImageLeft = realCropLeft;
                newImageRight = realCropLeft + newWidth;
            } else if (newImageRight < realCropRight) {//图片右侧空出部分大于0，往右边移动图片
                newImageLeft = realCropRight - newWidth;
                newImageRight = realCropRight;
            }
            if (newImageTop > realCropTop) {//图片顶部空出部分大于0，往上边移动图片
                newImageTop = realCropTop;
                newImageBottom = realCropTop + newHeight;
            } else if (newImageBottom < realCropBottom) {//图片底部空出部分大于0，往下边移动图片
                newImageTop = realCropBottom - newHeight;
                newImageBottom = realCropBottom;
            }

            /*
             经过上面的处理，显示的图片只有一个边是适应裁剪框边缘的，另一个边缘是比裁剪框大的
             此时的操作逻辑，是优先取最小尺寸，使经过裁剪后，能获取裁剪框内有限的图像信息：
             */
            float ratio = 1;
            //图片放大的过程中，要满足裁剪图片至少大于等于minSize
            if (aspectRatio > 1) {  //裁剪框处于横向，处理上下间距
                // For a landscape frame the short side is the height. If the frame would hold
                // fewer than minCropSize pixels vertically, ratio shrinks the image to exactly
                // that count. Example: frame 500, image 1000 and rotated height 80 give 40 px;
                // ratio = 80 / 50 * 500 / 1000 = 0.8, so the image is 800 high and 500 / 800 * 80
                // = 50.
                if (cropHeight / newHeight * getRotatedBitmapHeight() < minCropSize) {
                    ratio = getRotatedBitmapHeight() / (float) minCropSize * cropHeight / newHeight;
                }
            } else {  //裁剪框处于竖向或正方形，处理左右间距
                // For portrait or square frames the width is checked the same way.
                if (cropWidth / newWidth * getRotatedBitmapWidth() < minCropSize) {
                    ratio = getRotatedBitmapWidth() / (float) minCropSize * cropWidth / newWidth;
                }
            }
            // The rescaled image is centred on its previous centre, then its edges are snapped to
            // the frame again.
            if (ratio != 1) {
                RectF rate = new RectF(newImageLeft, newImageTop, newImageRight, newImageBottom);
                float width = rate.width() * ratio;
                float height = rate.height() * ratio;
                newImageLeft = rate.centerX() - width / 2;
                newImageRight = rate.centerX() + width / 2;
                newImageTop = rate.centerY() - height / 2;
                newImageBottom = rate.centerY() + height / 2;

                if (newImageLeft > realCropLeft) {//图片左侧空出部分大于0，往左边移动图片
                    newImageLeft = realCropLeft;
                    newImageRight = realCropLeft + width;
                } else if (newImageRight < realCropRight) {//图片右侧空出部分大于0，往右边移动图片
                    newImageRight = realCropRight;
                    newImageLeft = realCropRight - width;
                }
                if (newImageTop > realCropTop) {//图片顶部空出部分大于0，往上边移动图片
                    newImageTop = realCropTop;
                    newImageBottom = realCropTop + height;
                } else if (newImageBottom < realCropBottom) {//图片底部空出部分大于0，往下边移动图片
                    newImageTop = realCropBottom - height;
                    newImageBottom = realCropBottom;
                }
            }
            if (animate)  //有动画效果
                animateTo(cropLeft, cropTop, cropRight, cropBottom,
                        newImageLeft, newImageTop, newImageRight, newImageBottom);
            else applyCropRect(cropLeft, cropTop, cropRight, cropBottom,
                    newImageLeft, newImageTop, newImageRight, newImageBottom);
        }
    }

    /**
     * 设置裁剪尺寸变化监听
     */
    public void setSizeListener(CropSizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    /**
     * 将图片绘制到视图上
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without a bitmap nothing is drawn, child views included, because the early return skips
        // super.dispatchDraw. The layers go in order: image, dimmed surround, frame, optional grid
        // and label, then children.
        if (bitmap == null) return;
        drawImage(canvas);
        drawOverlay(canvas);
        drawCropFrame(canvas);
        if (showGrid) drawGrid(canvas);
        if (showSizeLabel) drawSizeLabel(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Frame edges come straight from the animated values. A name with no holder returns null
        // and leaves that edge unchanged.
        Float newCropRectLeft = (Float) animation.getAnimatedValue(TAG_NEW_CROP_RECT_LEFT);
        if (newCropRectLeft != null) cropRect.left = newCropRectLeft;
        Float newCropRectTop = (Float) animation.getAnimatedValue(TAG_NEW_CROP_RECT_TOP);
        if (newCropRectTop != null) cropRect.top = newCropRectTop;
        Float newCropRectRight = (Float) animation.getAnimatedValue(TAG_NEW_CROP_RECT_RIGHT);
        if (newCropRectRight != null) cropRect.right = newCropRectRight;
        Float newCropRectBottom = (Float) animation.getAnimatedValue(TAG_NEW_CROP_RECT_BOTTOM);
        if (newCropRectBottom != null) cropRect.bottom = newCropRectBottom;

        // The target starts as the current imageRect, so edges that are not animated stay in
        // place.
        RectF dstRect = new RectF(imageRect);
        Float newImageRectLeft = (Float) animation.getAnimatedValue(TAG_NEW_IMAGE_RECT_LEFT);
        if (newImageRectLeft != null) dstRect.left = newImageRectLeft;
        Float newImageRectTop = (Float) animation.getAnimatedValue(TAG_NEW_IMAGE_RECT_TOP);
        if (newImageRectTop != null) dstRect.top = newImageRectTop;
        Float newImageRectRight = (Float) animation.getAnimatedValue(TAG_NEW_IMAGE_RECT_RIGHT);
        if (newImageRectRight != null) dstRect.right = newImageRectRight;
        Float newImageRectBottom = (Float) animation.getAnimatedValue(TAG_NEW_IMAGE_RECT_BOTTOM);
        if (newImageRectBottom != null) dstRect.bottom = newImageRectBottom;

        // Each frame applies only the step from the current image rect to the animated one.
        // userMatrix therefore accumulates small steps that end at the target rect.
        Matrix diffMatrix = new Matrix();
        diffMatrix.setRectToRect(imageRect, dstRect, Matrix.ScaleToFit.CENTER);
        userMatrix.postConcat(diffMatrix);

        updateDisplayMatrix();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputes the padded area before anything that divides by it runs.
        super.onSizeChanged(w, h, oldw, oldh);
        //重置可显示图片的区域
        viewWidth = w;
        viewHeight = h;
        availableWidth = w - 2 * padding;
        availableHeight = h - 2 * padding;
        // Saves the current crop as a pixel rect of the rotated image, refits the image to the new
        // size, then restores the frame shape and that rect, so the same pixels stay framed after
        // a resize.
        if (bitmap != null) {
            //记录设置前裁剪框相对于图片显示区的裁剪位置
            Rect cropRect = new Rect();
            // With no earlier pixel size, the whole rotated image becomes the crop.
            if (this.cropWidth == 0 || this.cropHeight == 0) {
                cropRect.set(0, 0, getRotatedBitmapWidth(), getRotatedBitmapHeight());
            } else {
                // The frame's offset from the image edge in view px is converted to source pixels
                // and truncated.
                int cropLeft = (int) ((this.cropRect.left - imageRect.left) / imageRect.width() * getRotatedBitmapWidth());
                int cropTop = (int) ((this.cropRect.top - imageRect.top) / imageRect.height() * getRotatedBitmapHeight());
                cropRect.set(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);
            }
            resetBaseMatrix();
            updateDisplayMatrix();
            //重置裁剪框
            setAspectRatio(aspectRatio, false);

            setCropRect(cropRect);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, events are not consumed and no gesture starts.
        if (bitmap == null) return false;
        // The end of a gesture triggers the animated correction before activeHandle is cleared,
        // because adjustCropRect reads it to choose between the cover and refit branches.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {  //手势上抬、取消或触摸发生在窗口外
            adjustCropRect(true);
            touchMode = TOUCH_MODE_IDLE;
            activeHandle = -1;
        }
        // A single finger goes to the gesture detector unless a pinch is under way, since
        // touchMode stays SCALE until the next up or cancel.
        if (event.getPointerCount() == 1 && touchMode != TOUCH_MODE_SCALE) {  //单指操作
            return gestureDetector.onTouchEvent(event);
        } else if (event.getPointerCount() == 2 && activeHandle == -1) {  //双指非操作拖柄情况
            return scaleDetector.onTouchEvent(event);
        }
        return false;
    }

    protected void drawImage(Canvas canvas) {
        canvas.drawBitmap(bitmap, displayMatrix, bitmapPaint);
    }

    protected void drawCropFrame(Canvas canvas) {
        // One paint serves both passes: stroke for the frame outline, then fill for the four
        // corner dots.
        framePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(cropRect, framePaint);
        framePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cropRect.left, cropRect.top, handleRadius, framePaint);
        canvas.drawCircle(cropRect.right, cropRect.top, handleRadius, framePaint);
        canvas.drawCircle(cropRect.right, cropRect.bottom, handleRadius, framePaint);
        canvas.drawCircle(cropRect.left, cropRect.bottom, handleRadius, framePaint);
    }

    protected void drawGrid(Canvas canvas) {
        // Runs for i = 1 and 2, drawing two horizontal and two vertical lines at one third and two
        // thirds of the frame.
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(cropRect.left, cropRect.top + cropRect.height() / 3 * i,
                    cropRect.right, cropRect.top + cropRect.height() / 3 * i, gridPaint);
            canvas.drawLine(cropRect.left + cropRect.width() / 3 * i, cropRect.top,
                    cropRect.left + cropRect.width() / 3 * i, cropRect.bottom, gridPaint);
        }
    }

    protected void drawOverlay(Canvas canvas) {  //绘制裁剪外的半透明阴影
        // Draw translucent overlay in a new layer, then clear the frame rect
        // using PorterDuff.Mode.CLEAR mode.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        overlayPaint.setXfermode(clearMode);
        canvas.drawRect(cropRect, overlayPaint);
        // The xfermode is reset because the same paint fills the full overlay on the next draw.
        overlayPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    protected void drawSizeLabel(Canvas canvas) {
        // Centred in the frame, showing text such as "1000 x 750".
        sizeLabel.draw(canvas, String.format("%d x %d", cropWidth, cropHeight),
                cropRect.centerX(), cropRect.centerY());
    }


    public void flipHorizontal() {
        // Mirrors about the frame centre. An image that covered the frame still covers it, so no
        // adjustment follows. The flag toggled depends on rotation because at a quarter turn the
        // screen's horizontal axis is the bitmap's vertical axis.
        userMatrix.postScale(-1, 1, cropRect.centerX(), cropRect.centerY());
        if (rotation % 180 == 0) {
            flipX = !flipX;
        } else {
            flipY = !flipY;
        }
        updateDisplayMatrix();
        invalidate();
    }

    public void flipVertical() {
        // Same as flipHorizontal, with the axes exchanged.
        userMatrix.postScale(1, -1, cropRect.centerX(), cropRect.centerY());
        if (rotation % 180 == 0) {
            flipY = !flipY;
        } else {
            flipX = !flipX;
        }
        updateDisplayMatrix();
        invalidate();
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void cropBitmap(CropResultListener callback) {
        // Margins between the frame and each image edge, converted to rotated-image pixels and
        // truncated, while cropWidth and cropHeight are rounded.
        int cropLeft = (int) ((cropRect.left - imageRect.left) / imageRect.width() * getRotatedBitmapWidth());
        int cropTop = (int) ((cropRect.top - imageRect.top) / imageRect.height() * getRotatedBitmapHeight());
        int cropRight = (int) ((imageRect.right - cropRect.right) / imageRect.width() * getRotatedBitmapWidth());
        int cropBottom = (int) ((imageRect.bottom - cropRect.bottom) / imageRect.height() * getRotatedBitmapHeight());
        RectF cropRect = new RectF();
        //根据旋转角度调整裁剪尺寸及位置
        if (rotation % 360 == 0) {
            cropRect.set(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);
        } else if (rotation % 360 == 90) {
            cropRect.set(cropTop, cropRight, cropTop + cropHeight, cropRight + cropWidth);
        } else if (rotation % 360 == 180) {
            cropRect.set(cropRight, cropBottom, cropRight + cropWidth, cropBottom + cropHeight);
        } else {  //270
            cropRect.set(cropBottom, cropLeft, cropBottom + cropHeight, cropLeft + cropWidth);
        }
        //根据原图翻转方向调整裁剪尺寸及位置
        Matrix matrix = new Matrix();
        // Flip flags are on the bitmap's axes, so the rect is mirrored about the bitmap centre.
        // Example: width 2000, left 100 and width 500 become 1400 to 1900. mapRect returns sorted
        // bounds.
        if (flipX) {
            matrix.postScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        }
        if (flipY) {
            matrix.postScale(1, -1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        }
        matrix.mapRect(cropRect);
        //根据目标旋转翻转方向调整bitmap
        Matrix ORM = new Matrix(); //原图转成正向显示图的矩阵
        if (flipX) {
            ORM.postScale(-1, 1);
        }
        if (flipY) {
            ORM.postScale(1, -1);
        }
        ORM.postRotate(rotation);
        //裁剪bitmap
        Bitmap cropped;
        // Any exception from the cut, such as a region outside the bitmap, or from onCropped
        // itself, is logged and reported through onError.
        try {
            cropped = Bitmap.createBitmap(bitmap, (int) cropRect.left, (int) cropRect.top,
                    (int) cropRect.width(), (int) cropRect.height(), ORM, true);

            CropInfo cropInfo = new CropInfo();
            cropInfo.aspectRatio = aspectRatio;
            float[] matrixValues = new float[9];
            userMatrix.getValues(matrixValues);
            cropInfo.matrixValues = matrixValues;
            cropInfo.flipX = flipX;
            cropInfo.flipY = flipY;
            cropInfo.rotation = rotation;
            // Stored in rotated-image pixels, the same form that setCropRect takes back through
            // restoreState.
            cropInfo.cropRect = new Rect(cropLeft, cropTop,
                    cropLeft + cropWidth, cropTop + cropHeight);

            callback.onCropped(cropped, cropInfo);
        } catch (Exception e) {
            DebugConfig.log("CropView", e.getMessage());
            callback.onError();
        }
    }

    public int getCropWidth() {
        return cropWidth;
    }

    /**
     * Called by updateCropSize with the crop size in rotated-image pixels.
     */
    public interface CropSizeListener {
        void onCropSizeChanged(int cropWidth, int cropHeight);
    }

    /**
     * Receives the result of cropBitmap; onError is reached from any exception in its try block.
     */
    public interface CropResultListener {
        void onCropped(Bitmap bitmap, CropInfo cropInfo);

        void onError();
    }

    public interface CropCallback {
    }

    /**
     * 用于手势操作
     */
    private class CropGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Recorded in onDown so that onSingleTapUp can hit-test the size label.
         */
        private float downX, downY;

        /**
         * 判断按下手势落到那个拖柄上
         */
        private int findHandleAt(float x, float y) {
            // Hit boxes are 40dp squares centred on each corner, checked top-left, top-right,
            // bottom-right, then bottom-left, so on a small frame where boxes overlap the earlier
            // corner wins.
            RectF handle = new RectF();
            int r = DensityUtil.dp2px(getContext(), 20);
            //检查是否落在左上角拖柄位置
            handle.set(cropRect.left - r, cropRect.top - r,
                    cropRect.left + r, cropRect.top + r);
            if (handle.contains(x, y)) return HANDLE_TOP_LEFT;
            //检查是否落在右上角拖柄位置
            handle.set(cropRect.right - r, cropRect.top - r,
                    cropRect.right + r, cropRect.top + r);
            if (handle.contains(x, y)) return HANDLE_TOP_RIGHT;
            //检查是否落在右下角拖柄位置
            handle.set(cropRect.right - r, cropRect.bottom - r,
                    cropRect.right + r, cropRect.bottom + r);
            if (handle.contains(x, y)) return HANDLE_BOTTOM_RIGHT;
            //检查是否落在左下角拖柄位置
            handle.set(cropRect.left - r, cropRect.bottom - r,
                    cropRect.left + r, cropRect.bottom + r);
            if (handle.contains(x, y)) return HANDLE_BOTTOM_LEFT;
            return -1;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes the detector go on to deliver scroll and tap callbacks.
            downX = e.getX();
            downY = e.getY();
            activeHandle = findHandleAt(downX, downY);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // GestureDetector reports distance as previous minus current, so the negated values
            // move the image with the finger.
            if (activeHandle == -1) { //无操作手柄，则该拖动操作对应image
                touchMode = TOUCH_MODE_DRAG;
                userMatrix.postTranslate(-distanceX, -distanceY);
                updateDisplayMatrix();
                invalidate();
            } else {
                touchMode = TOUCH_MODE_RESIZE;
                float newTop, newBottom, newLeft, newRight;
                //修正手指移动导致的大小改变和实际拖动情况不对应问题，即实际比例应当跟随移动大的方向取值
                if (aspectRatio != 0) {
                    if (abs(distanceX) > abs(distanceY)) { //优先水平方向移动,两个方向有较大幅度移动
                        switch (activeHandle) {
                            case HANDLE_TOP_LEFT:
                                distanceY = distanceX / aspectRatio;
                                break;
                            case HANDLE_TOP_RIGHT:
                            case HANDLE_BOTTOM_LEFT:
                                distanceY = -distanceX / aspectRatio;
                                break;
                            case HANDLE_BOTTOM_RIGHT:
                                distanceY = distanceX / aspectRatio;
                                break;
                        }
                    } else {  //取distanceY
                        switch (activeHandle) {
                            case HANDLE_TOP_LEFT:
                                distanceX = distanceY * aspectRatio;
                                break;
                            case HANDLE_TOP_RIGHT:
                            case HANDLE_BOTTOM_LEFT:
                                distanceX = -distanceY * aspectRatio;
                                break;
                            case HANDLE_BOTTOM_RIGHT:
                                distanceX = distanceY * aspectRatio;
                                break;
                        }
                    }
                }
                //计算裁剪框最小宽高
                float minWidth = max(DensityUtil.dp2px(getContext(), 1),
                        minCropSize / (float) getRotatedBitmapWidth() * imageRect.width());

                float minHeight = max(DensityUtil.dp2px(getContext(), 1),
                        minCropSize / (float) getRotatedBitmapHeight() * imageRect.height());

                newTop = cropRect.top;
                newBottom = cropRect.bottom;
                newLeft = cropRect.left;
                newRight = cropRect.right;

                switch (activeHandle) {
                    case HANDLE_TOP_LEFT:  //左上角拖动操作
                        newLeft -= distanceX;
                        newTop -= distanceY;

                        // The moving corner may not leave the image, and must stay at least the
                        // minimum size away from the fixed opposite corner.
                        float imageLeft = imageRect.left; //避免左侧拖动越界
                        float imageTop = imageRect.top;   //避免顶部拖动越界
                        float maxLeft = cropRect.right - minWidth; //避免左侧拖动过大裁剪框最小宽不足
                        float maxTop = cropRect.bottom - minHeight; //避免顶部拖动过大裁剪最小高不足

                        // In free mode each edge is clamped on its own.
                        if (aspectRatio == 0) { //自由
                            newTop = min(max(newTop, imageTop), maxTop);
                            newLeft = min(max(newLeft, imageLeft), maxLeft);
                        } else {
                            // Left is clamped, top is derived from it by the ratio and clamped,
                            // then left is recomputed from the final top, so the ratio holds
                            // exactly even when top hits a limit.
                            if (aspectRatio < 1) {
                                newLeft = min(max(newLeft, imageLeft), maxLeft);
                                newTop = min(max(cropRect.bottom - (cropRect.right - newLeft) / aspectRatio,
                                        imageTop), maxTop);
                                newLeft = cropRect.right - (cropRect.bottom - newTop) * aspectRatio;
                            } else {
                                newLeft = min(max(newLeft, imageLeft), maxLeft);
                                newTop = min(max(cropRect.bottom - (cropRect.right - newLeft) / aspectRatio,
                                        imageTop), maxTop);
                                newLeft = cropRect.right - (cropRect.bottom - newTop) * aspectRatio;
                            }
                        }
                        break;
                    case HANDLE_TOP_RIGHT: //右上角拖动操作
                        newRight -= distanceX;
                        newTop -= distanceY;

                        imageTop = imageRect.top;
                        float imageRight = imageRect.right;
                        maxTop = cropRect.bottom - minHeight;
                        // Here maxLeft holds the smallest right edge allowed, the fixed left edge
                        // plus the minimum width.
                        maxLeft = cropRect.left + minWidth; //右侧最小不能比原图左侧大过最小边

                        if (aspectRatio == 0) { //自由
                            newTop = min(max(newTop, imageTop), maxTop);
                            newRight = min(max(newRight, maxLeft), imageRight);
                        } else {
                            if (aspectRatio < 1) {
                                newRight = min(max(newRight, maxLeft), imageRight);
                                newTop = min(max(cropRect.bottom - (newRight - cropRect.left) / aspectRatio,
                                        imageTop), maxTop);
                                newRight = cropRect.left + (cropRect.bottom - newTop) * aspectRatio;
                            } else {
                                newRight = min(max(newRight, maxLeft), imageRight);
                                newTop = min(max(cropRect.bottom - (newRight - cropRect.left) / aspectRatio,
                                        imageTop), maxTop);
                                newRight = cropRect.left + (cropRect.bottom - newTop) * aspectRatio;
                            }
                        }
                        break;
                    case HANDLE_BOTTOM_RIGHT: //右下角拖动操作
                        newRight -= distanceX;
                        newBottom -= distanceY;

                        imageRight = imageRect.right;
                        float imageBottom = imageRect.bottom;
                        maxLeft = cropRect.left + minWidth;
                        // maxBottom holds the smallest bottom edge allowed, the fixed top plus the
                        // minimum height.
                        float maxBottom = cropRect.top + minHeight;

                        if (aspectRatio == 0) { //自由
                            newRight = min(max(newRight, maxLeft), imageRight);
                            newBottom = min(max(newBottom, maxBottom), imageBottom);
                        } else {
                            if (aspectRatio < 1) {
                                newRight = min(max(newRight, maxLeft), imageRight);
                                newBottom = min(max(cropRect.top + (newRight - cropRect.left) / aspectRatio,
                                        maxBottom), imageBottom);
                                newRight = cropRect.left + (newBottom - cropRect.top) * aspectRatio;
                            } else {
                                newRight = min(max(newRight, maxLeft), imageRight);
                                newBottom = min(max(cropRect.top + (newRight - cropRect.left) / aspectRatio,
                                        maxBottom), imageBottom);
                                newRight = cropRect.left + (newBottom - cropRect.top) * aspectRatio;
                            }
                        }
                        break;
                    case HANDLE_BOTTOM_LEFT: //左下角拖动操作
                        newLeft -= distanceX;
                        newBottom -= distanceY;
                        imageLeft = imageRect.left;
                        imageBottom = imageRect.bottom;
                        maxLeft = cropRect.right - minWidth;
                        maxBottom = cropRect.top + minHeight;

                        if (aspectRatio == 0) { //自由
                            newLeft = min(max(newLeft, imageLeft), maxLeft);
                            newBottom = min(max(newBottom, maxBottom), imageBottom);
                        } else {
                            if (aspectRatio < 1) {
                                newLeft = min(max(newLeft, imageLeft), maxLeft);
                                newBottom = min(max(cropRect.top + (cropRect.right - newLeft) / aspectRatio,
                                        maxBottom), imageBottom);
                                newLeft = cropRect.right - (newBottom - cropRect.top) * aspectRatio;
                            } else {
                                newLeft = min(max(newLeft, imageLeft), maxLeft);
                                newBottom = min(max(cropRect.top + (cropRect.right - newLeft) / aspectRatio,
                                        maxBottom), imageBottom);
                                newLeft = cropRect.right - (newBottom - cropRect.top) * aspectRatio;
                            }
                        }
                        break;
                }

                // Only the frame moves during a drag; the image stays put until the gesture ends,
                // when adjustCropRect refits it.
                cropRect.set(newLeft, newTop, newRight, newBottom);
                invalidate();
                updateCropSize();
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap that began on the size label is consumed.
            if (showSizeLabel && sizeLabel.contains(downX, downY)) {
                return true;
            }
            return super.onSingleTapUp(e);
        }
    }

    /**
     * 用于手势缩放操作
     */
    private class CropScaleListener implements ScaleDetector.ScaleListener {

        /**
         * Largest image size at which the frame still holds minCropSize source pixels, captured at
         * pinch start. Example: rotated width 2000, a 500 px frame and minimum 50 give 20000 view
         * px, and 500 / 20000 * 2000 = 50.
         */
        private float maxScaleWidth, maxScaleHeight;

        @Override
        public boolean onScale(ScaleDetector detector) {
            touchMode = TOUCH_MODE_SCALE;
            float scaleFactor = detector.getScaleFactor();
            //防止缩放过大，裁剪框不能超过最小值
            if (imageRect.width() * scaleFactor > maxScaleWidth) {
                scaleFactor = maxScaleWidth / imageRect.width();
            }
            if (imageRect.height() * scaleFactor > maxScaleHeight) {
                scaleFactor = maxScaleHeight / imageRect.height();
            }
            // Scales about the pinch focus, so the point between the fingers stays in place.
            userMatrix.postScale(
                    scaleFactor, scaleFactor,
                    detector.getFocusX(), detector.getFocusY()
            );
            updateDisplayMatrix();
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleDetector detector) {
            maxScaleWidth = getRotatedBitmapWidth() / (float) minCropSize * cropRect.width();
            maxScaleHeight = getRotatedBitmapHeight() / (float) minCropSize * cropRect.height();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleDetector detector) {

        }
    }

    /**
     * Saved crop state: userMatrix values, flips and rotation, the ratio, and the pixel rect in
     * rotated-image coordinates.
     */
    public static class CropInfo implements Parcelable {
        public float aspectRatio = 0;
        public float[] matrixValues;
        public boolean flipX, flipY;
        public int rotation;
        public Rect cropRect;

        public CropInfo() {
        }

        /**
         * Fields are read in the same order writeToParcel writes them.
         */
        protected CropInfo(Parcel in) {
            aspectRatio = in.readFloat();
            matrixValues = in.createFloatArray();
            // Booleans travel as single bytes, with non-zero read as true.
            flipX = in.readByte() != 0;
            flipY = in.readByte() != 0;
            rotation = in.readInt();
            cropRect = in.readParcelable(Rect.class.getClassLoader());
        }

        public static final Parcelable.Creator<CropInfo> CREATOR = new Parcelable.Creator<CropInfo>() {
            @Override
            public CropInfo createFromParcel(Parcel in) {
                return new CropInfo(in);
            }

            @Override
            public CropInfo[] newArray(int size) {
                return new CropInfo[size];
            }
        };

        @Override
        public int describeContents() {
            // Holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(aspectRatio);
            dest.writeFloatArray(matrixValues);
            dest.writeByte((byte) (flipX ? 1 : 0));
            dest.writeByte((byte) (flipY ? 1 : 0));
            dest.writeInt(rotation);
            // Written last, matching the final read in the parcel constructor.
            dest.writeParcelable(cropRect, flags);
        }
    }

}
