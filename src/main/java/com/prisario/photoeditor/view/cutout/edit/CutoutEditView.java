/*
 * Shows a background, either a solid color or a fitted bitmap, with stacked cutout pieces on top,
 * lets the user move, scale and rotate the last piece by touch, and renders the result into a
 * cropped bitmap. The list order is the stacking order, and the last entry is the active piece.
 * onDraw frames that piece and places its four corner icons, and handleTouchDown tests those icons
 * or moves a tapped piece to the end of the list. handleTouchMove routes each gesture step through
 * snapTranslation, clampScale and snapRotation, which post changes to the active piece's matrix.
 * onSizeChanged must run before pieces are added, since it fills viewWidth, viewHeight and the
 * hit-test region; on release, a piece whose center has left the view slides back through
 * onAnimationUpdate.
 */
package com.prisario.photoeditor.view.cutout.edit;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import cutout.CutoutListener;
import cutout.CutoutPiece;

import com.prisario.photoeditor.entity.ServerImage;

import geometry.GeometryUtil;
import math.MathUtil;
import geometry.MatrixUtil;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;
import util.VersionUtil;

import app.resources2.ColorIds;
import app.resources2.ResourceIds;

public class CutoutEditView extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Set on both the screen canvas and the export canvas so that scaled and rotated bitmaps are
     * drawn with anti-aliasing and bitmap filtering.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    // 背景
    private Object background;
    // 背景反转
    private boolean invertBackground;
    // 在线背景
    private ServerImage serverImage;
    // 在线背景或相册背景路径
    private String imagePath;
    // 背景是否来自带路径的图片
    private boolean serverBackground;
    // 控件区域
    private final Region clipRegion = new Region();
    // 分块
    private List<CutoutPiece> pieces = new ArrayList<>();
    // 剪切路径
    private Path clipPath = new Path();
    /**
     * Handle returned by saveLayer in onDraw and restored right after each piece, so the clip
     * never carries over to the next piece or to the frame.
     */
    private int saveLayerId = 0;
    /**
     * Despite its name, this is the paint used to draw the bitmap background in both onDraw and
     * createResultBitmap.
     */
    private Paint unusedPaint;
    private Paint bitmapPaint;
    /**
     * Maps the background bitmap into view coordinates; updateBackgroundMatrix rebuilds it
     * whenever the size or the bitmap changes.
     */
    private Matrix backgroundMatrix;
    private Paint outlinePaint;
    /**
     * The bounds that onDraw gives these icons also serve as hit areas in handleTouchDown, so a
     * tap only registers where an icon was last drawn.
     */
    private Drawable deleteIcon;
    private Drawable undoIcon;
    private Drawable copyIcon;
    private Drawable rotateIcon;
    private Paint guidePaint;
    private Drawable horizontalGuideIcon;
    private Drawable verticalGuideIcon;
    // 点击事件分发
    private CutoutListener listener;
    // 手势状态
    private final PointF downPoint = new PointF();
    private final PointF secondPoint = new PointF();

    // 平移、旋转、缩放增量及吸附累计
    private float deltaX;
    /**
     * Motion summed while the piece's center is locked on the view's center; translation resumes
     * once the magnitude of this sum reaches 40 px.
     */
    private float snapAccumX;
    private float deltaY;
    private float snapAccumY;
    /**
     * Rotation step for the current move event in degrees, possibly replaced by snapRotation
     * before it is applied.
     */
    private float rotateAngle;
    private float snapAccumRotate;
    /**
     * Multiplicative scale step for the current move event; clampScale may reduce it.
     */
    private float scaleFactor;
    // 手势中
    private boolean dragging;
    /**
     * Set by pressing the rotate icon; single-finger moves then scale and rotate the piece instead
     * of translating it.
     */
    private boolean rotating;
    private boolean showGuide;
    // 拖动到边界回弹
    private float backOffsetX;
    /**
     * Part of the rebound offset not yet applied; onAnimationUpdate consumes it frame by frame.
     */
    private float backOffsetY;
    private ValueAnimator animator;
    // 控件尺寸
    private int viewWidth;
    private int viewHeight;

    public CutoutEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // When VersionUtil.isAtLeast(21) is false, the view is drawn in a software layer.
        if (!VersionUtil.isAtLeast(21)) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unusedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundMatrix = new Matrix();
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(ContextCompat.getColor(context, ColorIds.frameColor));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DensityUtil.dp2px(context, 2.0f));
        deleteIcon = ContextCompat.getDrawable(context, ResourceIds.iconDelete);
        undoIcon = ContextCompat.getDrawable(context, ResourceIds.iconUndo);
        copyIcon = ContextCompat.getDrawable(context, ResourceIds.iconCopy);
        rotateIcon = ContextCompat.getDrawable(context, ResourceIds.iconRotate);
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setColor(ContextCompat.getColor(context, ColorIds.frameColor));
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(DensityUtil.dp2px(context, 2.0f));
        // Dashes are 10 px drawn and 5 px skipped.
        guidePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        horizontalGuideIcon = ContextCompat.getDrawable(context, ResourceIds.guideHorizontal);
        verticalGuideIcon = ContextCompat.getDrawable(context, ResourceIds.guideVertical);
        // A LightingColorFilter with the frame color as multiplier and zero added tints the guide
        // icons toward the frame color.
        horizontalGuideIcon.setColorFilter(new LightingColorFilter(ContextCompat.getColor(context, ColorIds.frameColor), 0));
        verticalGuideIcon.setColorFilter(new LightingColorFilter(ContextCompat.getColor(context, ColorIds.frameColor), 0));
        // Created with no values; animateBack supplies the property holders before each start, and
        // this view receives every frame.
        animator = ValueAnimator.ofFloat();
        animator.setDuration(150);
        animator.addUpdateListener(this);
    }

    /**
     * 添加分块
     *
     * @param bitmap 裁剪出来的分块
     */
    public void setCutoutBitmap(Bitmap bitmap) {
        CutoutPiece piece = new CutoutPiece(getContext(), bitmap, false);
        // Opacity uses a 0..100 scale, the same scale setProgress uses, so new pieces start fully
        // opaque.
        piece.alpha = 100;
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 宽高比
        float ratio = width * 1.0f / height;
        // Fits the bitmap inside the view and centers it. For example, a 500x500 bitmap in a
        // 1000x2000 view has ratio 1 ≥ 0.5, so factor 2 gives 1000x1000, shifted down by
        // (2000-1000)/2 = 500.
        if (ratio >= (float) viewWidth / viewHeight) {
            // 图片比控件更宽，按宽度铺满
            float factor = viewWidth * 1.0f / width;
            matrix.setScale(factor, factor);
            // 图片居中
            matrix.postTranslate(0, (viewHeight - (float) viewWidth / ratio) / 2);
        } else {
            // 图片比控件更高，按高度铺满
            float factor = viewHeight * 1.0f / height;
            matrix.setScale(factor, factor);
            // 图片居中
            matrix.postTranslate((viewWidth - (float) viewHeight * ratio) / 2, 0);
        }
        // 以控件中心缩小一半
        matrix.postScale(0.5f, 0.5f, viewWidth / 2.0f, viewHeight / 2.0f);
        piece.matrix = matrix;
        // The piece is appended last, so it becomes the active piece that gestures and setProgress
        // act on.
        pieces.add(piece);
        invalidate();
    }

    /**
     * 生成保存的图片
     */
    public Bitmap createResultBitmap() {
        // 图片铺满控件大小
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Repeats the onDraw layering at view size, without the background clip, the frame, the
        // icons or the guides.
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(drawFilter);
        // 绘制背景
        if (background instanceof Integer) {
            canvas.drawColor((Integer) background);
        } else if (background instanceof Bitmap) {
            canvas.drawBitmap((Bitmap) background, backgroundMatrix, unusedPaint);
        }
        // 绘制切片
        for (CutoutPiece piece : pieces) {
            // Maps the 0..100 opacity to 0..255; for example, 50 becomes 127 after truncation.
            bitmapPaint.setAlpha((int) (piece.alpha * 255 / 100f));
            canvas.drawBitmap(piece.bitmap, piece.matrix, bitmapPaint);
        }
        // 纯色背景直接返回
        if (background instanceof Integer) {
            // A color fills the whole view, so the full view-size bitmap is returned uncropped.
            return bitmap;
        }
        // 图片背景裁剪到原图比例
        int left = 0;
        int right;
        int top;
        int bottom;
        if (background instanceof Bitmap) {
            // Crops to the same fitted rectangle that updateBackgroundMatrix computes. For
            // example, a 2:1 image in a 1000x1000 view gives top 250, bottom 750 and the full
            // width.
            float ratio = ((Bitmap) background).getWidth() * 1f / ((Bitmap) background).getHeight();
            if (ratio > (float) getWidth() / getHeight()) {
                right = getWidth();
                top = (int) ((getHeight() - (float) getWidth() / ratio) / 2);
                bottom = (int) ((getHeight() + (float) getWidth() / ratio) / 2);
            } else {
                left = (int) ((getWidth() - (float) getHeight() * ratio) / 2);
                right = (int) ((getWidth() + (float) getHeight() * ratio) / 2);
                top = 0;
                bottom = getHeight();
            }
            return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        }
        // 无背景，切片裁剪到最小矩形
        float minX = getWidth();
        float minY = getHeight();
        float maxX = 0;
        float maxY = 0;
        for (CutoutPiece piece : pieces) {
            float[] array = piece.getCorners();
            // Corner arrays hold x values at even indices and y values at odd indices.
            minX = Math.min(minX, MathUtil.min(array[0], array[2], array[4], array[6]));
            minY = Math.min(minY, MathUtil.min(array[1], array[3], array[5], array[7]));
            maxX = Math.max(maxX, MathUtil.max(array[0], array[2], array[4], array[6]));
            maxY = Math.max(maxY, MathUtil.max(array[1], array[3], array[5], array[7]));
        }
        // The box is clamped to the view, since pieces may extend past its edges.
        left = (int) Math.max(0, minX);
        top = (int) Math.max(0, minY);
        right = (int) Math.min(getWidth(), maxX);
        bottom = (int) Math.min(getHeight(), maxY);
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    public Object getBackgroundValue() {
        return background;
    }

    public String getImagePath() {
        return imagePath;
    }

    public ServerImage getServerImage() {
        return serverImage;
    }

    /**
     * True only after setImageBackground; a server image background leaves this false.
     */
    public boolean isImageBackground() {
        return serverBackground;
    }

    /**
     * Returns the invert flag stored by setColorBackground, which is false after either bitmap
     * setter.
     */
    public boolean isColorBackground() {
        return invertBackground;
    }

    /**
     * Fits the bitmap inside width×height, centered, and records the covered rectangle in clipPath
     * so that onDraw can hide piece pixels outside the image. For example, a 2000x1000 bitmap in a
     * 1000x1000 view gets factor 0.5, offsetY 250 and the clip (0,250,1000,750).
     */
    public void updateBackgroundMatrix(int width, int height) {
        if (background instanceof Bitmap) {
            Bitmap srcBitmap = (Bitmap) background;
            backgroundMatrix.reset();
            float ratio = srcBitmap.getWidth() * 1f / srcBitmap.getHeight();
            if (ratio > width * 1f / height) {
                // 图片比控件更宽，按宽度铺满
                float factor = width * 1f / srcBitmap.getWidth();
                float offsetY = (height - srcBitmap.getHeight() * factor) / 2f;
                backgroundMatrix.postScale(factor, factor);
                backgroundMatrix.postTranslate(0, offsetY);
                clipPath.reset();
                clipPath.addRect(0, offsetY, width, offsetY + width / ratio, Path.Direction.CW);
            } else {
                // 图片比控件更高，按高度铺满
                float factor = height * 1f / srcBitmap.getHeight();
                float offsetX = (width - srcBitmap.getWidth() * factor) / 2f;
                backgroundMatrix.postScale(factor, factor);
                backgroundMatrix.postTranslate(offsetX, 0);
                clipPath.reset();
                clipPath.addRect(offsetX, 0, offsetX + ratio * height, height, Path.Direction.CW);
            }
        } else {
            // An empty clipPath tells onDraw to skip the extra layer and the clip.
            clipPath.reset();
        }
    }

    public void setColorBackground(int colors, boolean invert) {
        background = colors;
        invertBackground = invert;
        serverImage = null;
        imagePath = null;
        serverBackground = false;
        // A color covers the whole view, so any clip left from an earlier bitmap background is
        // cleared.
        clipPath.reset();
        invalidate();
    }

    public void setImageBackground(Bitmap bitmap, String path) {
        background = bitmap;
        invertBackground = false;
        serverImage = null;
        imagePath = path;
        serverBackground = true;
        // Uses the current size; onSizeChanged refits the bitmap again when the view is laid out.
        updateBackgroundMatrix(getWidth(), getHeight());
        invalidate();
    }

    public void setServerImageBackground(Bitmap bitmap, ServerImage serverImage) {
        background = bitmap;
        invertBackground = false;
        this.serverImage = serverImage;
        // The stored path is the server image's unzip directory plus "/picture".
        imagePath = serverImage.getUnzipPath().concat("/picture");
        serverBackground = false;
        updateBackgroundMatrix(getWidth(), getHeight());
        invalidate();
    }

    public void setListener(CutoutListener listener) {
        this.listener = listener;
    }

    /**
     * @param alpha 透明度 0 ~ 100
     */
    public void setProgress(int alpha) {
        // Changes only the active piece; the value uses the 0..100 scale and needs at least one
        // piece in the list.
        pieces.get(pieces.size() - 1).alpha = alpha;
        invalidate();
    }

    private void placeIcon(Drawable drawable, float centerX, float centerY) {
        // A 16 dp half-width gives a 32 dp square centered on the given corner.
        float halfWidth = DensityUtil.dp2px(getContext(), 16.0f);
        drawable.setBounds((int) (centerX - halfWidth), (int) (centerY - halfWidth), (int) (centerX + halfWidth),
                (int) (centerY + halfWidth));
    }

    /**
     * Called on each single-finger drag step with deltaX and deltaY already set to the finger's
     * motion since the previous event.
     */
    private void snapTranslation() {
        CutoutPiece piece = pieces.get(pieces.size() - 1);
        float[] array = piece.getCenter();
        float centerX = viewWidth / 2.0f;
        float centerY = viewHeight / 2.0f;
        // X 轴吸附中心
        if (deltaX > 0) {
            // If the step moves the center toward the view center and the center is within 20 px
            // of it, the step becomes the exact remaining gap. For example, center x 495, view
            // center 500 and deltaX 3 make deltaX 5, landing on 500.
            if (array[0] < centerX && array[0] > centerX - 20) {
                deltaX = centerX - array[0];
            }
        } else {
            if (array[0] > centerX && array[0] < centerX + 20) {
                deltaX = centerX - array[0];
            }
        }
        // Y 轴吸附中心
        if (deltaY > 0) {
            if (array[1] < centerY && array[1] > centerY - 20) {
                deltaY = centerY - array[1];
            }
        } else {
            if (array[1] > centerY && array[1] < centerY + 20) {
                deltaY = centerY - array[1];
            }
        }
        // 吸附中心减速度
        if (MathUtil.isEqual(array[0], centerX)) {
            snapAccumX += deltaX;
            if (Math.abs(snapAccumX) < 40) {
                deltaX = 0;
            }
        } else {
            snapAccumX = 0;
        }
        if (MathUtil.isEqual(array[1], centerY)) {
            snapAccumY += deltaY;
            if (Math.abs(snapAccumY) < 40) {
                deltaY = 0;
            }
        } else {
            snapAccumY = 0;
        }
        // 平移切片
        piece.matrix.postTranslate(deltaX, deltaY);
        invalidate();
    }

    /**
     * Takes the current angle rounded to three decimals and may replace rotateAngle before
     * rotating the piece about (px,py).
     */
    private void snapRotation(float px, float py) {
        CutoutPiece piece = pieces.get(pieces.size() - 1);
        float angle = MathUtil.round(MatrixUtil.getRotation(piece.matrix), 3);
        // 吸附到水平和垂直
        if (rotateAngle > 0) {
            // For certain 5-degree bands around 0, ±90 and ±180, the step is replaced by the
            // distance to that axis, signed with the gesture direction. For example, an angle of
            // -3 with a positive step gives a step of 3, landing on 0.
            if (angle > -5 && angle < 0) {
                rotateAngle = Math.abs(angle);
            } else if (angle > 0 && angle < 5) {
                rotateAngle = Math.abs(angle);
            } else if (angle > 85 && angle < 90) {
                rotateAngle = Math.abs(angle - 90);
            } else if (angle > 90 && angle < 95) {
                rotateAngle = Math.abs(angle - 90);
            } else if (angle > 175 && angle < 180) {
                rotateAngle = Math.abs(angle - 180);
            } else if (angle > -180 && angle < -175) {
                rotateAngle = Math.abs(angle + 180);
            } else if (angle > -90 && angle < -85) {
                rotateAngle = Math.abs(angle + 90);
            } else if (angle > -95 && angle < -90) {
                rotateAngle = Math.abs(angle + 90);
            }
        } else {
            if (angle > -5 && angle < 0) {
                rotateAngle = -Math.abs(angle);
            } else if (angle > 0 && angle < 5) {
                rotateAngle = -Math.abs(angle);
            } else if (angle > 85 && angle < 90) {
                rotateAngle = -Math.abs(angle - 90);
            } else if (angle > 90 && angle < 95) {
                rotateAngle = -Math.abs(angle - 90);
            } else if (angle > 175 && angle < 180) {
                rotateAngle = -Math.abs(angle - 180);
            } else if (angle > -180 && angle < -175) {
                rotateAngle = -Math.abs(angle + 180);
            } else if (angle > -90 && angle < -85) {
                rotateAngle = -Math.abs(angle + 90);
            } else if (angle > -95 && angle < -90) {
                rotateAngle = -Math.abs(angle + 90);
            }
        }
        // 吸附减速度
        if (MathUtil.isEqual(angle % 90, 0)) {
            snapAccumRotate += rotateAngle;
            if (Math.abs(snapAccumRotate) < 10) {
                rotateAngle = 0;
            }
        } else {
            snapAccumRotate = 0;
        }
        // 旋转切片
        piece.matrix.postRotate(rotateAngle, px, py);
        invalidate();
    }

    /**
     * Limits the resulting scale to 0.1..8. For example, a current scale of 6 with a step of 1.5
     * would give 9, so the step becomes 8/6 ≈ 1.333 and the scale lands on 8.
     */
    private void clampScale(float px, float py) {
        CutoutPiece piece = pieces.get(pieces.size() - 1);
        float scale = MatrixUtil.getScale(piece.matrix);
        if (scaleFactor * scale > 8) {
            // 最大 8 倍
            scaleFactor = 8 / scale;
        } else if (scaleFactor * scale < 0.1f) {
            // 最小 0.1 倍
            scaleFactor = 0.1f / scale;
        }
        piece.matrix.postScale(scaleFactor, scaleFactor, px, py);
        invalidate();
    }

    /**
     * Cancels any rebound still running, then starts a new one only if at least one axis needs to
     * move.
     */
    private void animateBack(PropertyValuesHolder x, PropertyValuesHolder y) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        List<PropertyValuesHolder> holders = new ArrayList<>();
        if (x != null) {
            holders.add(x);
        }
        if (y != null) {
            holders.add(y);
        }
        if (holders.isEmpty()) {
            return;
        }
        animator.setValues(holders.toArray(new PropertyValuesHolder[0]));
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated values run from the full offset down to 0. Each frame applies the
        // difference from the previous value, so the moves add up to exactly the offset. For
        // example, 50→40→0 posts 10 and then 40.
        float dx = 0;
        float dy = 0;
        // These property names must match the holders created in handleTouchUp; the value is null
        // for an axis that has no holder.
        Object x = animation.getAnimatedValue("translateX");
        if (x != null) {
            float offsetX = (Float) x;
            dx = backOffsetX - offsetX;
            backOffsetX = offsetX;
        }
        Object y = animation.getAnimatedValue("translateY");
        if (y != null) {
            float offsetY = (Float) y;
            dy = backOffsetY - offsetY;
            backOffsetY = offsetY;
        }
        // Skips invalidation on frames that produce no movement.
        if (!(dx == 0 && dy == 0)) {
            CutoutPiece piece = pieces.get(pieces.size() - 1);
            piece.matrix.postTranslate(dx, dy);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // 绘制背景
        if (background instanceof Integer) {
            canvas.drawColor((Integer) background);
        } else if (background instanceof Bitmap) {
            canvas.drawBitmap((Bitmap) background, backgroundMatrix, unusedPaint);
        }
        // 绘制切片
        for (CutoutPiece piece : pieces) {
            bitmapPaint.setAlpha((int) (piece.alpha * 255 / 100f));
            // 绘制带透明度的切片
            if (!clipPath.isEmpty()) {
                saveLayerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                canvas.clipPath(clipPath);
            }
            canvas.drawBitmap(piece.bitmap, piece.matrix, bitmapPaint);
            if (!clipPath.isEmpty()) {
                canvas.restoreToCount(saveLayerId);
            }
        }
        // 只绘制最后一个切片的边框
        if (pieces.size() > 0) {
            CutoutPiece piece = pieces.get(pieces.size() - 1);
            // 计算顶点
            float[] array = piece.getFramePoints();
            // 绘制轮廓
            Path path = piece.getOutlinePath(array);
            canvas.drawPath(path, outlinePaint);
            // 左上角删除图标
            if (pieces.size() > 1) {
                placeIcon(deleteIcon, array[0], array[1]);
                deleteIcon.draw(canvas);
            }
            // 右上角撤销图标
            placeIcon(undoIcon, array[2], array[3]);
            undoIcon.draw(canvas);
            // 左下角复制图标
            placeIcon(copyIcon, array[4], array[5]);
            copyIcon.draw(canvas);
            // 右下角旋转图标
            placeIcon(rotateIcon, array[6], array[7]);
            rotateIcon.draw(canvas);
            // 水平线/垂直线参考线
            if (showGuide) {
                float[] centerArray = piece.getCenter();
                // 是否水平在中心
                if (MathUtil.isEqual(centerArray[0], getWidth() / 2.0f)) {
                    horizontalGuideIcon.setBounds((int) centerArray[0] - 5, 0, (int) centerArray[0] + 5, 100);
                    horizontalGuideIcon.draw(canvas);
                    horizontalGuideIcon.setBounds((int) centerArray[0] - 5, getHeight() - 100,
                            (int) centerArray[0] + 5, getHeight());
                    horizontalGuideIcon.draw(canvas);
                }
                // 是否竖直在中心
                if (MathUtil.isEqual(centerArray[1], getHeight() / 2.0f)) {
                    verticalGuideIcon.setBounds(0, (int) centerArray[1] - 5, 100, (int) centerArray[1] + 5);
                    verticalGuideIcon.draw(canvas);
                    verticalGuideIcon.setBounds(getWidth() - 100, (int) centerArray[1] - 5, getWidth(),
                            (int) centerArray[1] + 5);
                    verticalGuideIcon.draw(canvas);
                }
                // 是否旋转到水平或垂直
                float angle = MathUtil.round(MatrixUtil.getRotation(piece.matrix), 3);
                // At an exact multiple of 90 degrees, a dashed cross with arms of half
                // piece.getSize() is drawn from the center.
                if (MathUtil.isEqual(angle % 90, 0)) {
                    float scaleHSize = piece.getSize() / 2f;
                    canvas.drawLine(centerArray[0], centerArray[1], centerArray[0] - scaleHSize, centerArray[1],
                            guidePaint);
                    canvas.drawLine(centerArray[0], centerArray[1], centerArray[0] + scaleHSize, centerArray[1],
                            guidePaint);
                    canvas.drawLine(centerArray[0], centerArray[1], centerArray[0], centerArray[1] - scaleHSize,
                            guidePaint);
                    canvas.drawLine(centerArray[0], centerArray[1], centerArray[0], centerArray[1] + scaleHSize,
                            guidePaint);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewWidth and viewHeight feed setCutoutBitmap and the snap targets; the region bounds
        // the areas used for hit testing in handleTouchDown.
        viewWidth = w;
        viewHeight = h;
        // 限制到控件区域
        clipRegion.set(new Rect(0, 0, viewWidth, viewHeight));
        updateBackgroundMatrix(getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // What handleTouchDown returns decides whether this view keeps receiving the rest of
            // the gesture.
            case MotionEvent.ACTION_DOWN: {
                dragging = false;
                rotating = false;
                // 处理按下事件
                return handleTouchDown(event);
            }
            // Stores both fingers as the baseline for two-finger moves and clears both modes.
            // After the second finger lifts, the remaining finger therefore only updates downPoint
            // and no longer moves the piece.
            case MotionEvent.ACTION_POINTER_DOWN: {
                downPoint.x = event.getX(0);
                downPoint.y = event.getY(0);
                secondPoint.x = event.getX(1);
                secondPoint.y = event.getY(1);
                dragging = false;
                rotating = false;
                showGuide = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 处理移动事件
                handleTouchMove(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                handleTouchUp(event);
                break;
            }
            default: {
                break;
            }
        }
        // Every later event is reported as consumed.
        return true;
    }

    /**
     * Checks the icons in order (rotate, copy, undo, delete), then hit-tests the pieces. The
     * one-shot icon actions return false, so the rest of that gesture is not delivered to this
     * view.
     */
    private boolean handleTouchDown(MotionEvent event) {
        downPoint.x = event.getX(0);
        downPoint.y = event.getY(0);
        // 点击旋转图标
        if (rotateIcon.getBounds().contains((int) downPoint.x, (int) downPoint.y)) {
            rotating = true;
            showGuide = true;
            return true;
        }
        // 点击复制图标
        if (copyIcon.getBounds().contains((int) downPoint.x, (int) downPoint.y)) {
            // The copy is appended last and becomes the active piece.
            CutoutPiece piece = pieces.get(pieces.size() - 1).copy();
            pieces.add(piece);
            invalidate();
            return false;
        }
        // 点击撤销图标
        if (undoIcon.getBounds().contains((int) downPoint.x, (int) downPoint.y)) {
            CutoutPiece piece = pieces.get(pieces.size() - 1);
            piece.undo();
            invalidate();
            return false;
        }
        // 点击删除图标
        if (pieces.size() > 1 && deleteIcon.getBounds().contains((int) downPoint.x, (int) downPoint.y)) {
            pieces.remove(pieces.size() - 1);
            invalidate();
            return false;
        }
        // 选中按下位置最上层的切片
        CutoutPiece maxPiece = null;
        // The last piece that contains the point is chosen; since later pieces are drawn on top,
        // this is the topmost piece under the finger.
        for (CutoutPiece piece : pieces) {
            Region r = piece.getRegion(clipRegion);
            if (r.contains((int) downPoint.x, (int) downPoint.y)) {
                maxPiece = piece;
            }
        }
        if (maxPiece != null) {
            // Moving the chosen piece to the end both raises it in the stacking order and makes it
            // active.
            pieces.remove(maxPiece);
            pieces.add(maxPiece);
            // The listener must be set before a piece can be selected, because it is called
            // without a null check.
            listener.onPieceSelected(maxPiece);
            dragging = true;
            showGuide = true;
            invalidate();
        }
        return true;
    }

    private void handleTouchMove(MotionEvent event) {
        // downPoint is reset at the end of each move, so every delta is relative to the previous
        // event, not to the original press.
        if (event.getPointerCount() == 1) {
            if (dragging) {
                // 拖动自由移动
                deltaX = event.getX(0) - downPoint.x;
                deltaY = event.getY(0) - downPoint.y;
                snapTranslation();
            } else if (rotating) {
                // 当前切片
                CutoutPiece piece = pieces.get(pieces.size() - 1);
                // 图块中心坐标
                float[] array = piece.getCenter();
                // 以切片中心计算手势缩放比例
                scaleFactor = GeometryUtil.calcScale(array[0], array[1], downPoint.x, downPoint.y,
                        event.getX(0), event.getY(0));
                // 限制缩放范围
                clampScale(array[0], array[1]);
                // 以切片中心计算手势旋转角度
                rotateAngle = GeometryUtil.calcRotation(array[0], array[1], downPoint.x, downPoint.y,
                        event.getX(0), event.getY(0));
                // 吸附到水平线和垂直线
                snapRotation(array[0], array[1]);
            }
            downPoint.x = event.getX(0);
            downPoint.y = event.getY(0);
        } else if (event.getPointerCount() == 2) {
            // 双指触摸
            scaleFactor = GeometryUtil.calcTwoFingerScale(downPoint.x, downPoint.y, secondPoint.x, secondPoint.y,
                    event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            // 限制缩放范围
            clampScale((downPoint.x + secondPoint.x) / 2.0f, (downPoint.y + secondPoint.y) / 2.0f);
            // Rotation and scale both pivot on the midpoint of the two fingers' previous
            // positions.
            rotateAngle = GeometryUtil.calcTwoFingerRotation(downPoint.x, downPoint.y, secondPoint.x, secondPoint.y,
                    event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            snapRotation((downPoint.x + secondPoint.x) / 2.0f, (downPoint.y + secondPoint.y) / 2.0f);
            // Both fingers become the baseline for the next two-finger move.
            downPoint.x = event.getX(0);
            downPoint.y = event.getY(0);
            secondPoint.x = event.getX(1);
            secondPoint.y = event.getY(1);
        }
    }

    /**
     * Ends the gesture and hides the guides. If the active piece's center lies outside the view,
     * it slides back so that the center rests on the nearest edge.
     */
    private void handleTouchUp(MotionEvent event) {
        dragging = false;
        rotating = false;
        showGuide = false;
        invalidate();
        // 处理拖动到边界回弹
        CutoutPiece piece = pieces.get(pieces.size() - 1);
        // 图块中心坐标
        float[] array = piece.getCenter();
        float offsetX = 0;
        float offsetY = 0;
        if (array[0] < 0) {
            // For example, a center at x = -50 gives offsetX 50, which is animated from 50 down to
            // 0.
            offsetX = 0 - array[0];
        } else if (array[0] > getWidth()) {
            offsetX = getWidth() - array[0];
        }
        if (array[1] < 0) {
            offsetY = 0 - array[1];
        } else if (array[1] > getHeight()) {
            offsetY = getHeight() - array[1];
        }
        PropertyValuesHolder valuesX = null;
        PropertyValuesHolder valuesY = null;
        if (offsetX != 0) {
            valuesX = PropertyValuesHolder.ofFloat("translateX", offsetX, 0);
        }
        if (offsetY != 0) {
            valuesY = PropertyValuesHolder.ofFloat("translateY", offsetY, 0);
        }
        // Seeds onAnimationUpdate's running value so that the first frame's difference is measured
        // from the full offset.
        backOffsetX = offsetX;
        backOffsetY = offsetY;
        animateBack(valuesX, valuesY);
    }

}
