/*
 * Keeps one bitmap layer of strokes and a matrix pair between view and layer, so touches become
 * layer pixels and the layer is shown fitted on screen. A stroke is shown live in onDraw while the
 * finger is down, then painted into the layer and handed to DoodleManager. Undo, redo, clear and
 * resize all rebuild the layer by erasing it, drawing the committed snapshot and replaying the
 * stroke list. The layer exists only once a photo is set or the view has a size, and every entry
 * point checks for it.
 */
package com.welmerix.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.brush.MosaicShader;
import app.doodle.BrushConfig;
import app.doodle.DoodleManager;
import brush.BrushSetting;

/**
 * The canvas of the doodle and mosaic tools. Over a photo (setBitmap) it draws in the photo's
 * pixels and shows the photo fitted in the view; without one it is a transparent layer over the
 * screen below. While drawing is enabled a finger paints a stroke with the brush (how the stroke
 * looks) and the brush config (width, colour, opacity); each finished stroke goes into the
 * DoodleManager's history, and after an undo or redo the view is given the strokes still drawn.
 * Committing keeps the strokes drawn so far for good.
 */
public class DrawView extends View {

    /** One finished stroke: its path in layer pixels and how it was painted. */
    private static final class Stroke {
        /**
         * The brush is kept beside its paint because replay calls that brush's drawPath again with
         * both.
         */
        final Path path;
        final Paint paint;
        final BrushSetting brush;

        Stroke(Path path, Paint paint, BrushSetting brush) {
            this.path = path;
            this.paint = paint;
            this.brush = brush;
        }
    }

    /**
     * Kept as inverses of each other: layerToView places the layer on screen, viewToLayer turns
     * touch points into layer pixels, and both change only in updateMatrix.
     */
    private final Matrix layerToView = new Matrix();
    private final Matrix viewToLayer = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final List<Stroke> strokes = new ArrayList<>();
    private Bitmap source;
    private Bitmap committed;
    private Bitmap layer;
    private Canvas layerCanvas;
    private BrushSetting brush = new BrushSetting();
    private BrushConfig config = new BrushConfig();
    private boolean drawEnabled;
    private Path currentPath;
    private Paint currentPaint;
    private float lastX, lastY;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    // ---- setup

    /** The photo drawn on; null draws on a transparent layer as large as the view. */
    public void setBitmap(Bitmap bitmap) {
        source = bitmap;
        resetLayer();
    }

    public void setSourceBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public void setBrush(BrushSetting brush) {
        this.brush = brush;
    }

    public BrushSetting getBrush() {
        return brush;
    }

    public void setBrushSetting(BrushSetting brush) {
        setBrush(brush);
    }

    public BrushSetting getBrushSetting() {
        return getBrush();
    }

    public void setBrushConfig(BrushConfig config) {
        this.config = config;
    }

    public void setPenConfig(BrushConfig config) {
        setBrushConfig(config);
    }

    public void setDrawEnabled(boolean enabled) {
        this.drawEnabled = enabled;
    }

    public void setDrawingEnabled(boolean enabled) {
        setDrawEnabled(enabled);
    }

    public void setEditMode(boolean enabled) {
        setDrawEnabled(enabled);
    }

    // ---- history

    /** Draws the committed layer and then strokes (the ones still drawn after an undo or redo). */
    public void applyStroke(List drawn) {
        strokes.clear();
        if (drawn != null) {
            for (Object stroke : drawn) {
                // Elements must be Stroke objects this view gave to DoodleManager; any other
                // object throws ClassCastException here.
                strokes.add((Stroke) stroke);
            }
        }
        redrawLayer();
    }

    public void applyHistory(List drawn) {
        applyStroke(drawn);
    }

    public void applyDoodle(List drawn) {
        applyStroke(drawn);
    }

    /** Back to the committed layer plus drawn (null: none of the strokes since the last commit). */
    public void restoreDoodle(List drawn) {
        applyStroke(drawn);
    }

    /** Keeps the strokes drawn so far for good; they can no longer be undone. */
    public void commitDrawing() {
        ensureLayer();
        if (layer != null) {
            // A mutable copy, because redrawLayer erases layer in place and would otherwise wipe
            // the snapshot too.
            committed = layer.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Cleared because these strokes now live in the snapshot; replaying them as well would
        // draw them twice.
        strokes.clear();
    }

    public void saveDrawing() {
        commitDrawing();
    }

    /** Removes everything drawn, committed or not. */
    public void clear() {
        committed = null;
        strokes.clear();
        redrawLayer();
    }

    /** The photo (if any) with what was drawn over it, at the photo's (or the view's) size. */
    public Bitmap getResultBitmap() {
        ensureLayer();
        if (layer == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (source != null) {
            canvas.drawBitmap(source, 0, 0, bitmapPaint);
        }
        canvas.drawBitmap(layer, 0, 0, bitmapPaint);
        return result;
    }

    // ---- layer

    private void resetLayer() {
        layer = null;
        committed = null;
        strokes.clear();
        ensureLayer();
        invalidate();
    }

    private void ensureLayer() {
        if (layer != null) {
            return;
        }
        // With a photo the layer takes its size, so strokes keep full photo resolution however
        // small the view is; otherwise it takes the view's size.
        int width = source != null ? source.getWidth() : getWidth();
        int height = source != null ? source.getHeight() : getHeight();
        // Before layout a view without a photo measures 0, so no layer is made yet; onSizeChanged
        // makes it once the view has a size.
        if (width <= 0 || height <= 0) {
            return;
        }
        layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        updateMatrix();
    }

    private void redrawLayer() {
        ensureLayer();
        if (layer == null) {
            return;
        }
        layer.eraseColor(0);
        if (committed != null) {
            layerCanvas.drawBitmap(committed, 0, 0, null);
        }
        for (Stroke stroke : strokes) {
            stroke.brush.drawPath(layerCanvas, stroke.path, stroke.paint);
        }
        invalidate();
    }

    /** Fits the layer in the middle of the view. */
    private void updateMatrix() {
        if (layer == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 2000x1000 layer in a 1000x1000 view scales by 0.5 and shows as 1000x500, 250
        // pixels down; a touch at (500, 500) maps back to (1000, 500).
        layerToView.setRectToRect(new RectF(0, 0, layer.getWidth(), layer.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        layerToView.invert(viewToLayer);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without a photo the layer follows the view, so a new size throws it away and rebuilds it
        // at that size from the snapshot and strokes, which keep their old pixel positions; with a
        // photo only the matrix is refitted.
        if (source == null && layer != null && (layer.getWidth() != w || layer.getHeight() != h)) {
            layer = null;
            redrawLayer();
        }
        ensureLayer();
        updateMatrix();
    }

    private float layerScale() {
        float[] values = new float[9];
        layerToView.getValues(values);
        // CENTER fit scales both axes alike, so X stands for both; 0 falls back to 1 so the width
        // division can't divide by zero.
        return values[Matrix.MSCALE_X] == 0 ? 1f : values[Matrix.MSCALE_X];
    }

    /** A paint for a new stroke: the brush's, at the config's width shown on screen. */
    private Paint createStrokePaint() {
        // Dividing by the scale keeps the width as seen on screen: with the layer shown at 0.5, a
        // size of 20 pixels becomes 40 layer pixels.
        float width = config.getSizePx() / layerScale();
        // Opacity is scaled from a percent to a 0..255 alpha, so 100 gives 255.
        Paint paint = brush.createPaint(config.getColor(), width, config.getOpacity() * 255 / 100);
        // A stretched mosaic shader is scaled from its bitmap to the whole layer, e.g. by 20 and
        // 10 for a 100x100 bitmap over a 2000x1000 layer; layer is non-null here because only
        // onTouchEvent calls this, after its check.
        if (brush instanceof MosaicShader && ((MosaicShader) brush).isStretched() && paint.getShader() != null) {
            Bitmap shader = ((MosaicShader) brush).getShaderBitmap();
            Matrix matrix = new Matrix();
            matrix.setScale((float) layer.getWidth() / shader.getWidth(), (float) layer.getHeight() / shader.getHeight());
            Shader stretched = paint.getShader();
            stretched.setLocalMatrix(matrix);
        }
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawEnabled) {
            return false;
        }
        ensureLayer();
        if (layer == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        viewToLayer.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke gets its own path and paint, so later changes to the config leave
                // earlier strokes unchanged when replayed.
                currentPath = new Path();
                currentPath.moveTo(point[0], point[1]);
                currentPaint = createStrokePaint();
                lastX = point[0];
                lastY = point[1];
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    // Curves to the midpoint of the last two samples with the last sample as
                    // control point, which rounds corners: from (0, 0) toward a new (10, 20) it
                    // ends at (5, 10).
                    currentPath.quadTo(lastX, lastY, (point[0] + lastX) / 2, (point[1] + lastY) / 2);
                    lastX = point[0];
                    lastY = point[1];
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    currentPath.lineTo(point[0], point[1]);
                    Stroke stroke = new Stroke(currentPath, currentPaint, brush);
                    strokes.add(stroke);
                    brush.drawPath(layerCanvas, stroke.path, stroke.paint);
                    currentPath = null;
                    DoodleManager.getInstance().addStroke(stroke);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                currentPath = null;
                invalidate();
                break;
            default:
                break;
        }
        // True for every action, so the view keeps getting the moves and the up that follow a
        // down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer == null) {
            return;
        }
        canvas.save();
        canvas.concat(layerToView);
        if (source != null) {
            canvas.drawBitmap(source, 0, 0, bitmapPaint);
        }
        if (currentPath != null) {
            // The stroke being drawn is shown on a copy of the layer, so an eraser stroke clears
            // only what lies under it.
            int saved = canvas.saveLayer(0, 0, layer.getWidth(), layer.getHeight(), null);
            canvas.drawBitmap(layer, 0, 0, bitmapPaint);
            // The live stroke goes only to the screen on each frame, not into the layer, until the
            // finger lifts.
            brush.drawPath(canvas, currentPath, currentPaint);
            canvas.restoreToCount(saved);
        } else {
            canvas.drawBitmap(layer, 0, 0, bitmapPaint);
        }
        canvas.restore();
    }
}
