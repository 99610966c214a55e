/*
 * Keeps one stroke in a Path fed by touchDown, touchMove and touchUp, and draws it three ways: as
 * a coloured preview in drawImage while the finger moves, magnified in drawMagnifier, and into a
 * copy of the picture in apply. apply does not check isEditFinished; it draws whatever the path
 * holds, and clearEdit or the next touchDown empties it. The brush width comes from the current
 * mode's size and is divided by the view's zoom wherever it is drawn in picture coordinates.
 */
package editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The brush of the cut-out view: a stroke drawn with the finger either erases the picture (mode 0)
 * or brings erased parts back from the original (mode 1; inverted swaps the two). The brush is
 * drawn getOffsetY pixels above the finger so the finger does not hide it, and a magnifier in a top
 * corner shows the part under the brush. Sizes and strength (the softness of the brush's edge)
 * run from 0 to 100; the erase and restore brushes keep their own size. Stroke points come in the
 * view's unzoomed coordinates; apply draws the finished stroke into the picture.
 */
public class EditEngine {

    private final float density;
    /**
     * The stroke in the view's unzoomed coordinates, shared by the preview, the magnifier and
     * apply.
     */
    private final Path path = new Path();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int mode;
    private boolean inverted;
    private int eraseSize = 30;
    private int restoreSize = 30;
    private int strength = 20;
    private float scale = 1f;
    private boolean hasStroke;
    private boolean finished;
    /** Whether the magnifier sits in the top right corner (the brush is on the left). */
    private boolean magnifierRight;

    public EditEngine(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.WHITE);
    }

    /** How far above the finger the brush is, in pixels. */
    public float getOffsetY() {
        return 60 * density;
    }

    private boolean isErasing() {
        // E.g. mode 1 with inverted set erases, and mode 0 with inverted set restores.
        return (mode == 0) != inverted;
    }

    /** The brush's width on screen: 8dp to 58dp. */
    private float brushWidth() {
        // E.g. size 30 gives 8 + 15 = 23dp, which is 46 pixels at density 2.
        return (8 + (isErasing() ? eraseSize : restoreSize) / 2f) * density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public int getEraseSize() {
        return eraseSize;
    }

    public void setEraseSize(int eraseSize) {
        this.eraseSize = eraseSize;
    }

    public int getRestoreSize() {
        return restoreSize;
    }

    public void setRestoreSize(int restoreSize) {
        this.restoreSize = restoreSize;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    /** The view's zoom, so the brush keeps its size on screen. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Puts the magnifier in the corner away from the brush. */
    public void updatePosition(int viewWidth, float x, float y) {
        // y is not used; e.g. on a 1080-pixel-wide view a finger at x 300 puts the magnifier on
        // the right.
        magnifierRight = x < viewWidth / 2f;
    }

    public void touchDown(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        hasStroke = false;
        finished = false;
    }

    public void touchMove(float x, float y) {
        path.lineTo(x, y);
        hasStroke = true;
    }

    public void touchUp(float x, float y) {
        if (hasStroke) {
            path.lineTo(x, y);
        }
        // A lift without any move leaves finished false, so a tap leaves no stroke waiting.
        finished = hasStroke;
    }

    /** A stroke was drawn and waits for apply. */
    public boolean isEditFinished() {
        return finished;
    }

    public void clearEdit() {
        path.reset();
        hasStroke = false;
        finished = false;
    }

    private Paint brush(float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(width);
        // The blur radius is half the width times the strength percent, e.g. width 40 at strength
        // 20 gives 4; strength 0 skips the filter, since BlurMaskFilter does not accept a radius
        // of 0.
        if (strength > 0) {
            paint.setMaskFilter(new BlurMaskFilter(width / 2f * strength / 100f, BlurMaskFilter.Blur.NORMAL));
        }
        return paint;
    }

    /**
     * The picture (mask, or the untouched source while there is none) with the finished stroke
     * applied; toBitmap maps the stroke's points onto the picture's pixels.
     */
    public Bitmap apply(Bitmap source, Bitmap mask, Matrix toBitmap, Paint paint) {
        // A mutable ARGB_8888 copy, so the bitmap passed in is left unchanged and the caller gets
        // a new one.
        Bitmap result = (mask != null ? mask : source).copy(Bitmap.Config.ARGB_8888, true);
        // Dividing by the zoom keeps the stroke as wide in the picture as it looked on screen,
        // e.g. 46 pixels at zoom 2 become 23.
        Paint brush = brush(brushWidth() / scale);
        if (isErasing()) {
            Canvas canvas = new Canvas(result);
            canvas.concat(toBitmap);
            // CLEAR makes the pixels under the stroke transparent, with the blurred edge clearing
            // only partly.
            brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(path, brush);
        } else {
            // The original's pixels under the stroke are laid back over the picture.
            Bitmap restored = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas layer = new Canvas(restored);
            // The matrix applies only to the stroke; restore drops it before the source is drawn
            // at 0,0, so the source lands pixel for pixel on the picture's grid.
            layer.save();
            layer.concat(toBitmap);
            layer.drawPath(path, brush);
            layer.restore();
            Paint inside = new Paint(paint);
            inside.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // SRC_IN keeps the source only where the stroke has alpha, so the layer holds the
            // original under the stroke with its soft edge.
            layer.drawBitmap(source, 0, 0, inside);
            new Canvas(result).drawBitmap(restored, 0, 0, paint);
            restored.recycle();
        }
        return result;
    }

    /** The picture as it is now, with the stroke being drawn shown in red. */
    public void drawImage(Canvas canvas, int width, int height, Bitmap source, Bitmap mask, Matrix display,
                          Matrix touch, Paint paint) {
        canvas.drawBitmap(mask != null ? mask : source, display, paint);
        if (hasStroke && !finished) {
            canvas.save();
            // touch maps the unzoomed points to the screen, so the width is divided by the zoom to
            // look brushWidth wide.
            canvas.concat(touch);
            strokePaint.setStrokeWidth(brushWidth() / scale);
            strokePaint.setColor(isErasing() ? 0x80FF3B30 : 0x8034C759);
            canvas.drawPath(path, strokePaint);
            canvas.restore();
        }
    }

    /** The brush's outline, offsetY above the finger at (x, y). */
    public void drawPointer(Canvas canvas, float x, float y) {
        // Drawn in screen pixels, so the radius is half of brushWidth with no division by the
        // zoom.
        canvas.drawCircle(x, y - getOffsetY(), brushWidth() / 2f, ringPaint);
    }

    /** The finger's point and the line up to the brush. */
    public void drawPointerOverlay(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, 4 * density, ringPaint);
        // The line starts at the top of the 4dp dot and stops at the bottom of the ring; e.g.
        // density 2, size 30: from y - 8 to y - 120 + 23 = y - 97.
        canvas.drawLine(x, y - 4 * density, x, y - getOffsetY() + brushWidth() / 2f, ringPaint);
    }

    /** A circle in a top corner showing the picture under the brush at twice the size. */
    public void drawMagnifier(Canvas canvas, int width, int height, Bitmap source, Bitmap mask, Matrix display,
                              Matrix touch, Paint paint, float x, float y) {
        float radius = 60 * density;
        float margin = 12 * density;
        // E.g. density 2: radius 120 and margin 24, so the centre is 144 pixels in from the top
        // and from the chosen side.
        float centerX = magnifierRight ? width - margin - radius : margin + radius;
        float centerY = margin + radius;
        canvas.save();
        clip.reset();
        clip.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawColor(Color.LTGRAY);
        // Read bottom up, the three steps move the brush point (x, y - offset) to the origin,
        // double it, then put it at the centre, so the brush sits in the middle of the circle.
        canvas.translate(centerX, centerY);
        canvas.scale(2, 2);
        canvas.translate(-x, -(y - getOffsetY()));
        drawImage(canvas, width, height, source, mask, display, touch, paint);
        canvas.restore();
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        // The brush is brushWidth / 2 in radius on screen and twice that when magnified, so this
        // ring outlines it.
        canvas.drawCircle(centerX, centerY, brushWidth(), ringPaint);
    }
}
