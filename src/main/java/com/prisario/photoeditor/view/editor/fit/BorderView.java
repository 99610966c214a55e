/*
 * The view keeps the photo, a textured layer composed from it, and a list of erase strokes stored
 * in the photo's pixels. onDraw stretches the photo to the view, then draws the textured layer in
 * a separate layer and clears it along the strokes. Touches are mapped back through the inverse
 * matrix to build the strokes. undo and redo move strokes between two stacks, and getResult
 * replays them at the photo's own size. setBitmaps has to come first, since drawing and touches do
 * nothing without a photo.
 */
package com.prisario.photoeditor.view.editor.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import util.BitmapFileWriter;

/**
 * The border editor of a texture: shows the photo with the texture's two layers laid over it
 * (setBitmaps), and lets the finger wipe the texture off where it should not be, so the photo
 * shows through. Each stroke can be undone and redone; getResult gives the photo at its own size
 * with the texture as edited.
 */
public class BorderView extends View {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * With CLEAR and round caps and joins, each stroke turns the covered pixels fully transparent
     * and has rounded ends.
     */
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    /**
     * strokes holds the visible wipes in drawing order, and undone is the redo stack. Both are
     * emptied by setBitmaps, and undone is also emptied by each new stroke.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private final float brushSize;
    private Bitmap original;
    private Bitmap textured;
    private Stroke current;

    /** One wipe, in the photo's pixels. */
    private static class Stroke {
        final Path path = new Path();
        final float width;

        Stroke(float width) {
            this.width = width;
        }
    }

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The brush is 24 dp on the screen and is converted to photo pixels when a stroke begins.
        brushSize = 24 * getResources().getDisplayMetrics().density;
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /** The photo and the texture's screen and multiply layers; the strokes start empty. */
    public void setBitmaps(Bitmap original, Bitmap render, Bitmap mask) {
        this.original = original;
        this.textured = BitmapFileWriter.compose(original, render, mask);
        strokes.clear();
        undone.clear();
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // The newest stroke moves to the redo stack; with no strokes, nothing happens.
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    /** The photo with the texture as edited, at the photo's size. */
    public Bitmap getResult() {
        // Working on copies leaves original and textured untouched, so the result can be asked for
        // again and the strokes stay undoable. The temporary layer is recycled once it has been
        // drawn onto the result.
        Bitmap result = original.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap layer = textured.copy(Bitmap.Config.ARGB_8888, true);
        drawStrokes(new Canvas(layer));
        new Canvas(result).drawBitmap(layer, 0, 0, paint);
        layer.recycle();
        return result;
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : strokes) {
            erasePaint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, erasePaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (original == null) {
            return;
        }
        // The photo is stretched over the view, which its panel sizes to the texture's shape.
        matrix.setRectToRect(new RectF(0, 0, original.getWidth(), original.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.FILL);
        // The inverse is kept for onTouchEvent and matches the size drawn last.
        matrix.invert(inverse);
        canvas.drawBitmap(original, matrix, paint);
        // The separate layer confines the CLEAR strokes to the texture, so holes show the photo
        // drawn below it; drawn straight onto the canvas, they would wipe the photo as well.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.concat(matrix);
        canvas.drawBitmap(textured, 0, 0, paint);
        drawStrokes(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (original == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The brush width is converted to photo pixels. For example, a photo 2000 px wide
                // shown 1000 px wide turns a 48 px brush into 96.
                current = new Stroke(inverse.mapRadius(brushSize));
                current.path.moveTo(point[0], point[1]);
                // A zero-length segment is drawn as a dot because of the round cap, so a single
                // tap also erases.
                current.path.lineTo(point[0], point[1]);
                strokes.add(current);
                // A new stroke drops the redo stack, so redo cannot bring back strokes from a
                // branch that no longer exists.
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(point[0], point[1]);
                }
                break;
            default:
                // UP, CANCEL and any other action, a second finger included, end the stroke. MOVE
                // events are then ignored until the next DOWN.
                current = null;
                break;
        }
        invalidate();
        return true;
    }
}
