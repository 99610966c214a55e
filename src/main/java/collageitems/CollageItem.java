/*
 * The layout writes bounds, then refresh derives the inset rect, the outline path and the touch
 * region from them, and draw clips the photo to that path. fit builds the image matrix from the
 * rect and the bitmap size, so refresh must run before the first fit; every move, zoom, turn or
 * flip is then posted on top of that matrix. needsFit records that a fit is still owed, because a
 * bitmap can arrive before the cell has a size.
 */
package collageitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * One cell of a collage. Its bounds are set by the layout (CollageLayoutHelper); the cell is drawn
 * inside them, inset by half the spacing, which shows the cell's colour when one is set. It shows
 * the photo at photoIndex (negative for an empty cell, drawn as a placeholder), placed by its image
 * matrix: the photo first fills the cell (centre crop) and can then be moved, zoomed, turned and
 * mirrored. Subclasses say which edges the user may drag.
 */
public abstract class CollageItem {

    private static final int PLACEHOLDER_COLOR = 0xFFE0E0E0;

    private final RectF bounds = new RectF();
    private final RectF rect = new RectF();
    private final Path path = new Path();
    private final Region region = new Region();
    private final Matrix imageMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint placeholderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint colorPaint = new Paint();
    private Bitmap bitmap;
    private int photoIndex = -1;
    /**
     * The full gap between cells in pixels; each cell takes half of it on every side, so two
     * neighbours together leave the whole gap.
     */
    private int spacing;
    /**
     * The turn applied through rotate, in degrees, tracked apart from the matrix so setAngle can
     * turn by the difference.
     */
    private float angle;
    private boolean needsFit = true;

    protected CollageItem() {
        placeholderPaint.setColor(PLACEHOLDER_COLOR);
    }

    public abstract boolean canAdjustLeft();

    public abstract boolean canAdjustTop();

    public abstract boolean canAdjustRight();

    public abstract boolean canAdjustBottom();

    /** The cell's rectangle as laid out, before the spacing; the layout changes it in place. */
    public RectF getBounds() {
        return bounds;
    }

    /** The rectangle the cell is drawn in. */
    public RectF getRect() {
        return rect;
    }

    public Path getPath() {
        return path;
    }

    public Region getRegion() {
        return region;
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    /** The placement of the photo, for a copy drawn apart from the cell. */
    public Matrix getPreviewMatrix() {
        // A copy, so changes the caller makes to it do not move the photo in the cell.
        return new Matrix(imageMatrix);
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    public int getIndex() {
        return photoIndex;
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Shows bitmap; a new photo is first fitted to fill the cell. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // With needsFit false the matrix is kept, so a new bitmap keeps the user's current
        // placement.
        if (bitmap != null && needsFit) {
            fit();
        }
    }

    /** The cell's photo was replaced: the next bitmap is fitted again. */
    public void onPhotoReplaced() {
        needsFit = true;
    }

    /**
     * The colour round the photo, across the spacing (the style list hands it on as the collage's
     * radius); 0 for none.
     */
    public void setRadius(int color) {
        colorPaint.setColor(color);
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        refresh();
    }

    public void init() {
        refresh();
    }

    /** Recomputes the drawn rectangle, outline and touch region from the bounds. */
    public void refresh() {
        rect.set(bounds);
        // The inset is capped at half the size, so a cell narrower than the spacing shrinks to
        // zero width instead of turning inside out; spacing 20 and width 8 give min(10, 4) = 4 on
        // each side.
        rect.inset(Math.min(spacing / 2f, rect.width() / 2f), Math.min(spacing / 2f, rect.height() / 2f));
        path.reset();
        path.addRect(rect, Path.Direction.CW);
        Rect clip = new Rect();
        rect.roundOut(clip);
        // The clip is the rect rounded out to whole pixels, so the region also covers the cell's
        // fractional edges.
        region.setPath(path, new Region(clip));
    }

    public void updatePath() {
        refresh();
    }

    /** The collage was resized: the outline is rebuilt and the photo fitted again. */
    public void resize(int width, int height) {
        refresh();
        if (bitmap != null) {
            fit();
        } else {
            needsFit = true;
        }
    }

    /** Centre-crops the photo into the cell and drops its rotation. */
    private void fit() {
        imageMatrix.reset();
        angle = 0;
        // With no bitmap or an empty rect, needsFit stays set so the next setBitmap or resize
        // tries again; meanwhile the matrix stays at identity.
        if (bitmap == null || rect.isEmpty()) {
            needsFit = true;
            return;
        }
        // The larger ratio makes the photo cover both sides. A 300 by 200 rect and a 600 by 300
        // bitmap give max(0.5, 0.667) = 0.667, so the image is 400 by 200, and the translate
        // centres it, cropping 50 on each side.
        float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(rect.centerX() - bitmap.getWidth() * scale / 2f,
                rect.centerY() - bitmap.getHeight() * scale / 2f);
        needsFit = false;
    }

    /** A double tap puts the photo back as first fitted. */
    public void onDoubleTap() {
        fit();
    }

    public void translate(float dx, float dy) {
        imageMatrix.postTranslate(dx, dy);
    }

    public void scale(float scale, float px, float py) {
        imageMatrix.postScale(scale, scale, px, py);
    }

    public void rotate(float degrees, float px, float py) {
        imageMatrix.postRotate(degrees, px, py);
        // Java's % keeps the sign, so the angle stays between -360 and 360; -90 from 0 stays -90.
        angle = (angle + degrees) % 360;
    }

    public float getAngle() {
        return angle;
    }

    /** Turns the photo to the given angle about the cell's centre. */
    public void setAngle(float angle) {
        // Rotates by the difference from the current angle: setAngle(30) after 90 turns by -60.
        rotate(angle - this.angle, rect.centerX(), rect.centerY());
    }

    public void resetAngle() {
        setAngle(0);
    }

    public void rotate90() {
        rotate(90, rect.centerX(), rect.centerY());
    }

    public void rotateRight() {
        rotate90();
    }

    public void rotateLeft() {
        rotate(-90, rect.centerX(), rect.centerY());
    }

    public void flipHorizontal() {
        imageMatrix.postScale(-1, 1, rect.centerX(), rect.centerY());
    }

    public void mirrorHorizontal() {
        flipHorizontal();
    }

    public void flipVertical() {
        imageMatrix.postScale(1, -1, rect.centerX(), rect.centerY());
    }

    public void mirrorVertical() {
        flipVertical();
    }

    public void zoomIn() {
        scale(1.1f, rect.centerX(), rect.centerY());
    }

    public void zoomOut() {
        // The exact reciprocal step, so one zoomIn followed by one zoomOut restores the scale.
        scale(1 / 1.1f, rect.centerX(), rect.centerY());
    }

    public PointF getLeftHandlePoint() {
        return new PointF(rect.left, rect.centerY());
    }

    public PointF getTopHandlePoint() {
        return new PointF(rect.centerX(), rect.top);
    }

    public PointF getRightHandlePoint() {
        return new PointF(rect.right, rect.centerY());
    }

    public PointF getBottomHandlePoint() {
        return new PointF(rect.centerX(), rect.bottom);
    }

    /** Draws the photo clipped to the cell, or, for an empty cell, the placeholder when asked. */
    public void draw(Canvas canvas, boolean showPlaceholder) {
        // The colour fills the full bounds beneath the photo, so it shows only in the spacing
        // margin around the inset rect; a colour of 0 skips it.
        if (colorPaint.getColor() != 0) {
            canvas.drawRect(bounds, colorPaint);
        }
        // A recycled bitmap cannot be drawn, so such a cell is treated like an empty one.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.save();
            canvas.clipPath(path);
            canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
            canvas.restore();
        } else if (showPlaceholder) {
            canvas.drawPath(path, placeholderPaint);
        }
    }
}
