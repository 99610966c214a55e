/*
 * Keeps a bitmap together with strokes drawn over it; where a stroke is opaque, the bitmap is
 * hidden. startPath, extendPath and commitPath build one stroke in layer coordinates and push a
 * copy onto the undo stack. undo and redo move strokes between the undo and redo stacks, and
 * commitUndoStack moves them for good into committedPaths. draw renders the committed, undoable
 * and in-progress strokes into an offscreen layer, then lays the bitmap over them with SRC_OUT, so
 * the bitmap shows only where no stroke is. Crop values live in a CropHelper that each apply call
 * replaces.
 */
package app.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.Pair;

import crop.CropHelper;

import com.welmerix.crop.CropConfig;

import java.util.Stack;

import util.DensityUtil;
import util.ScreenUtil;

import sticker.Sticker;

import app.filter.AdjustFilter;
import filter.Filter;

/**
 * 路径图层，用于实现多次擦除橡皮擦以及改变画笔颜色的图层
 */
public class /*路径*/PathLayer extends Sticker {
        private Bitmap bitmap;// 贴纸内容
        private String sourcePath;// 图片路径
        private String label;// 贴纸标签

        /**
         * All three stacks hold Pair entries of a Path and the Paint it is drawn with, both copies
         * made in commitPath.
         */
        private final Stack committedPaths; //已提交的路径池
        private final Stack undoStack;//撤销池
        private final Stack redoStack;//重做池
        private final Path currentPath;//当前路径
        private Paint pathPaint;//当前路径的画笔

        private Xfermode clearMode;// 混合模式
        private Paint maskPaint;//绘制位图的画笔
        private float lastX,  lastY, lastAngle;//上次点的位置与上次的旋转角度
        private boolean hasMask;// 是否存在擦除/绘制层
        private CropHelper cropState;// 裁剪状态
        private int type;//图层类型

        private CropConfig cropConfig;//图片裁剪后的图片配置信息

        /**
         * @param bitmap 图层bitmap
         * @param sourcePath 图层路径
         * @param type 图层类型
         */
        public PathLayer(Context context, Bitmap bitmap, String sourcePath, int type) {
                committedPaths = new Stack();
                undoStack = new Stack();
                redoStack = new Stack();
                currentPath = new Path();

                this.bitmap = bitmap;
                this.sourcePath = sourcePath;
                this.label = sourcePath;
                this.type = type;

                padding = DensityUtil.dpToPx(context, 0);
                maxSize = ScreenUtil.getScreenWidth(context) * 3;

                // Type 0 starts without a mask; every other value, for example 1 or -1, starts
                // with one.
                if(type == 0) {
                        this.hasMask = false;
                } else {
                        this.hasMask = true;
                }

                this.initBounds();//计算边界
                this.initMatrix();//计算图层矩阵
                this.cropState = new CropHelper(context);//裁剪状态

                this.clearMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);//设置混合模式为SRC_OUT，即在Src外的部分（在drawBitmap时）
                this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        /**
         * 设置maskPaint的透明度
         * @param alpha 透明度 0至255
         */
        @Override
        public void setAlpha(int alpha) {
                // This alpha is applied only when the bitmap is composited in draw; the strokes
                // themselves are never shown.
                maskPaint.setAlpha(alpha);
        }

        /**
         * Strokes still on the undo stack are dropped and vanish from draw; only strokes already
         * moved by commitUndoStack remain.
         */
        public void clearHistory() {
                undoStack.clear();
                redoStack.clear();
        }

        public Filter getPrimaryRect() {
                return cropState.getPrimaryRect();
        }

        /**
         * 获取图层类型
         */
        public int getType() {
                return type;
        }

        /**
         * 获取图片裁剪后的图片配置信息
         */
        public CropConfig getCropConfig() {
                return cropConfig;
        }

        public String getLabel() {
                return label;
        }

        public Filter getSecondaryRect() {
                return cropState.getSecondaryRect();
        }

        public int getCropMode() {
                return cropState.getCropMode();
        }

        public Filter getTertiaryRect() {
                return cropState.getTertiaryRect();
        }

        public String getSourcePath() {
                return sourcePath;
        }

        public CropHelper getCropState() {
                return cropState;
        }

        public boolean hasMask() {
                return hasMask;
        }

        /**
         * The paint is kept by reference until commitPath copies it, so startPath must run before
         * extendPath and commitPath. Mapping through the inverse matrix puts the touch point in
         * the space draw uses after concatenating getMatrix, so the stroke stays on the same spot
         * of the image when the layer is transformed.
         */
        public void startPath(float x, float y, Paint paint) {
                pathPaint = paint;
                float[] point = { x, y };
                getInverseMatrix().mapPoints(point);
                currentPath.moveTo(point[0], point[1]);
                lastX = point[0];
                lastY = point[1];
        }

        public void extendPath(float x, float y) {
                float[] point = { x, y };
                getInverseMatrix().mapPoints(point);
                // The previous mapped point serves as the control point, and the new mapped point
                // is the end point.
                currentPath.quadTo(lastX, lastY, point[0], point[1]);
                lastX = point[0];
                lastY = point[1];
        }

        public void commitPath() {
                // Copies are stored because currentPath is reset and reused, and the caller may
                // change its paint later; a new stroke also makes the undone strokes unreachable.
                undoStack.push(new Pair(new Path(currentPath), new Paint(pathPaint)));
                //清空重做池
                redoStack.clear();
                currentPath.reset();
        }

        /**
         * Returns the most recently undone stroke to the undo stack; does nothing when nothing has
         * been undone.
         */
        public void redo() {
                if (redoStack.size() > 0) {
                        Pair redoFragment = (Pair) redoStack.pop();
                        if (redoFragment != null) {
                                undoStack.push(redoFragment);
                        }
                }
        }

        public void resetRotation() {
                lastAngle = 0.0F;
        }

        /**
         * 把Undo栈的内容添加到已提交的路径池中
         */
        public void commitUndoStack() {
                // Stack.addAll appends from bottom to top, which keeps the drawing order; after
                // this call the strokes can no longer be undone or redone.
                committedPaths.addAll(undoStack);
                undoStack.clear();
                redoStack.clear();
        }

        public void applyCropPreset(Context context, AdjustFilter preset) {
                // Each crop call replaces cropState with the helper it returns, so the rect and
                // mode getters read from that new helper.
                cropState = cropState.applyPreset(context, preset);
        }

        /**
         * 设置配置信息
         */
        public void setCropConfig(CropConfig cropConfig) {
                this.cropConfig = cropConfig;
        }

        public void setBitmap(Object bitmap) {
                // Anything other than a Bitmap fails here with a ClassCastException; getWidth and
                // getHeight report the new bitmap from now on.
                this.bitmap = (Bitmap) bitmap;
                this.initBounds();//重新计算边界
                this.initMatrix();//重新计算图层矩阵
        }

        public void setLabel(String label) {
                this.label = label;
        }

        /**
         * 先绘制路径，再以SRC_OUT模式叠加位图
         */
        @Override
        public void draw(Canvas canvas, int canvasWidth, int canvasHeight) {
                // The offscreen layer holds only this layer's strokes, so the SRC_OUT step below
                // works against those strokes and not against what is already on the canvas;
                // restoreToCount composites the result down.
                int j = canvas.saveLayer(0.0F, 0.0F, canvasWidth, canvasHeight, null, Canvas.ALL_SAVE_FLAG);
                canvas.save();
                canvas.concat(getMatrix());
                //把已提交的路径池绘制到canvas中
                for(Pair pathPair : (Stack<Pair>) committedPaths) {
                        Path path = (Path) pathPair.first;
                        if (path != null) {
                                canvas.drawPath(path, (Paint) pathPair.second);
                        }
                }
                //把撤销池中的路径也绘制到canvas中
                for(Pair pathPair : (Stack<Pair>) undoStack) {
                        Path path = (Path) pathPair.first;
                        if (path != null) {
                                canvas.drawPath(path, (Paint) pathPair.second);
                        }
                }
                if (!currentPath.isEmpty()) {//当前路径不为空则绘制到canvas中
                        canvas.drawPath(currentPath, pathPaint);
                }

                canvas.restore();

                // This canvas-sized bitmap uses 4 bytes per pixel and is created on every draw;
                // 1080 by 1920 takes 8,294,400 bytes.
                Bitmap blank = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                Canvas blankCanvas = new Canvas(blank);
                blankCanvas.drawBitmap(bitmap, getMatrix(), new Paint(Paint.ANTI_ALIAS_FLAG));

                //maskPaint重新设置成mode是实现擦除的技术
                maskPaint.setXfermode(clearMode);//用完后还原混合模式
                // With SRC_OUT, the result alpha is the bitmap alpha times one minus the stroke
                // alpha, further scaled by the maskPaint alpha. A stroke of alpha 255 removes the
                // bitmap under it; a stroke of alpha 128 leaves about half.
                canvas.drawBitmap(blank, 0.0f, 0.0f, maskPaint);
                maskPaint.setXfermode(null);

                canvas.restoreToCount(j);
        }

        public void applyCropRatio(Context context, Filter rect, int mode) {
                cropState = cropState.applyRatio(context, rect, mode);
        }

        @Override
        public int getAlpha() {
                return maskPaint.getAlpha();
        }

        public void applyCropRect(Context context, Filter rect) {
                cropState = cropState.applyRect(context, rect);
        }

        public void rotate(float rotate) {
                // rotate takes an absolute angle: after rotate(30), a call to rotate(45) adds only
                // 15 degrees around getCenter. After resetRotation, the same call turns the full
                // 45.
                float deltaRotation = rotate - lastAngle;
                lastAngle = rotate;//更新lastAngle
                PointF centerOrigin = getCenter();
                getMatrix().postRotate(deltaRotation, centerOrigin.x, centerOrigin.y);
        }

        public void setHasMask(boolean hasMask) {
                this.hasMask = hasMask;
        }

        /**
         * Moves the newest undoable stroke to the redo stack; committed strokes cannot be undone,
         * and an empty stack is a no-op.
         */
        public void undo() {
                if (undoStack.size() > 0) {
                        Pair undoFragment = (Pair) undoStack.pop();
                        if (undoFragment != null) {
                                redoStack.push(undoFragment);
                        }
                }
        }

        @Override
        public Object getContent() {
                return bitmap;
        }

        @Override
        public int getHeight() {
                return bitmap.getHeight();
        }

        @Override
        public int getWidth() {
                return bitmap.getWidth();
        }
}
