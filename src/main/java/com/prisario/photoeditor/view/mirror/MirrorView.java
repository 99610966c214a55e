/*
 * Renders a square mirror collage from a source bitmap and a LayoutItem. drawContent is shared by
 * onDraw and createResultBitmap, so the export matches the screen: cellsOf splits the square by
 * orientation, drawCropped fills each cell with the centre-cropped photo flipped per getPart, and
 * for perspective layouts applyPerspective tilts each cell with a Camera before it is drawn.
 * Without a layout the whole photo is shown centre-cropped.
 */
package com.prisario.photoeditor.view.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.layout.model.LayoutItem;

/**
 * The mirror tool's preview: a square in which the photo is repeated in two halves or four
 * quarters, each part flipped as the layout says (LayoutItem.getPart). A perspective layout
 * (type 1) tilts the parts towards each other by its rotate angle and puts them over its
 * background picture; a flat layout lays its picture over the parts.
 */
public class MirrorView extends View {
    private static final int TYPE_PERSPECTIVE = 1;
    private static final float PERSPECTIVE_SCALE = 0.8f;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();
    private Bitmap source;
    private Bitmap overBitmap;
    private LayoutItem item;

    public MirrorView(Context context) {
        super(context);
    }

    public MirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MirrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.source = bitmap;
        invalidate();
    }

    /** Shows the layout; over is its picture (null for none). */
    public void setMirrorItem(Bitmap over, LayoutItem layoutItem) {
        this.overBitmap = over;
        this.item = layoutItem;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller measured side is used for both, keeping the preview square.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas, getWidth(), getHeight());
    }

    /**
     * Draws the preview at the view's size scaled by scaleX and scaleY into a new width x height
     * bitmap. Safe to call off the main thread.
     */
    public Bitmap createResultBitmap(float scaleX, float scaleY, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Drawing uses the view's own size under a scale, e.g. an 800 px view scaled 2.5 fills a
        // 2000 px bitmap, so the layout math is the same as on screen.
        canvas.scale(scaleX, scaleY);
        drawContent(canvas, getWidth(), getHeight());
        return result;
    }

    private void drawContent(Canvas canvas, int width, int height) {
        // Nothing is drawn before the source is set, after it is recycled, or before layout gives
        // a size; an export then stays transparent.
        if (source == null || source.isRecycled() || width <= 0 || height <= 0) {
            return;
        }
        if (item == null) {
            drawCropped(canvas, new RectF(0, 0, width, height), 0);
            return;
        }
        boolean perspective = item.getType() == TYPE_PERSPECTIVE;
        // Perspective layouts draw their picture (or black) first, under the tilted parts; flat
        // ones draw it last, over them.
        if (perspective) {
            if (overBitmap != null) {
                drawBitmapCropped(canvas, overBitmap, new RectF(0, 0, width, height));
            } else {
                canvas.drawColor(Color.BLACK);
            }
        }
        RectF[] cells = cellsOf(item.getOrientation(), width, height);
        for (int i = 0; i < cells.length; i++) {
            // Each part's tilt is undone before the next part, since applyPerspective concatenates
            // onto the canvas.
            int save = canvas.save();
            if (perspective) {
                applyPerspective(canvas, i, width, height);
            }
            drawCropped(canvas, cells[i], item.getPart(i));
            canvas.restoreToCount(save);
        }
        if (!perspective && overBitmap != null) {
            drawBitmapCropped(canvas, overBitmap, new RectF(0, 0, width, height));
        }
    }

    private static RectF[] cellsOf(int orientation, float width, float height) {
        float halfW = width / 2f;
        float halfH = height / 2f;
        switch (orientation) {
            // Orientation 1 is top and bottom halves, 2 is four quarters (e.g. 400 x 400 each in
            // an 800 px square), anything else is left and right halves.
            case 1:
                return new RectF[]{new RectF(0, 0, width, halfH),
                        new RectF(0, halfH, width, height)};
            case 2:
                return new RectF[]{new RectF(0, 0, halfW, halfH),
                        new RectF(halfW, 0, width, halfH),
                        new RectF(0, halfH, halfW, height),
                        new RectF(halfW, halfH, width, height)};
            default:
                return new RectF[]{new RectF(0, 0, halfW, height),
                        new RectF(halfW, 0, width, height)};
        }
    }

    /** Tilts part index about the middle seam: the first part one way, the next the other. */
    private void applyPerspective(Canvas canvas, int index, int width, int height) {
        float cx = width / 2f;
        float cy = height / 2f;
        float angle = item.getRotate();
        boolean first = index % 2 == 0;
        camera.save();
        // The camera distance grows with the larger side, e.g. 720 px gives z = -20.
        camera.setLocation(0, 0, -Math.max(width, height) / 36f);
        if (item.getOrientation() == 1) {
            // Top and bottom halves tip about the horizontal axis in opposite directions;
            // otherwise even parts turn one way about the vertical axis and odd parts the other.
            camera.rotateX(index == 0 ? -angle : angle);
        } else {
            camera.rotateY(first ? angle : -angle);
        }
        camera.getMatrix(matrix);
        // Restoring the camera keeps each part's rotation from adding onto the previous one.
        camera.restore();
        // Shifting before and after moves the rotation's pivot from the origin to the view's
        // centre.
        matrix.preTranslate(-cx, -cy);
        matrix.postTranslate(cx, cy);
        // Shrinking to 80% about the centre leaves a margin around the tilted parts.
        matrix.postScale(PERSPECTIVE_SCALE, PERSPECTIVE_SCALE, cx, cy);
        canvas.concat(matrix);
    }

    /**
     * Draws the source centre-cropped into cell, flipped by flip (bit 1 left-right, bit 2 upside
     * down).
     */
    private void drawCropped(Canvas canvas, RectF cell, int flip) {
        int save = canvas.save();
        // Clipping keeps the flipped photo inside its cell; scaling by -1 about the cell's centre
        // mirrors it in place, and flip 3 flips both ways.
        canvas.clipRect(cell);
        float sx = (flip & 1) != 0 ? -1f : 1f;
        float sy = (flip & 2) != 0 ? -1f : 1f;
        canvas.scale(sx, sy, cell.centerX(), cell.centerY());
        drawBitmapCropped(canvas, source, cell);
        canvas.restoreToCount(save);
    }

    private void drawBitmapCropped(Canvas canvas, Bitmap bitmap, RectF target) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        float scale = Math.max(target.width() / bw, target.height() / bh);
        float srcW = target.width() / scale;
        float srcH = target.height() / scale;
        // E.g. a 1000 x 500 bitmap into a 400 x 400 cell: scale max(0.4, 0.8) = 0.8, so a 500 x
        // 500 source area from (250, 0) is used, cutting the sides.
        int left = Math.round((bw - srcW) / 2f);
        int top = Math.round((bh - srcH) / 2f);
        Rect src = new Rect(left, top, Math.round(left + srcW), Math.round(top + srcH));
        canvas.drawBitmap(bitmap, src, target, paint);
    }
}
