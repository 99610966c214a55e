/*
 * Keeps all placement in one Matrix over content coordinates: flips and turns are pre-applied
 * about the content centre, and the canvas positions of the centre or corners are found by mapping
 * through that matrix. The bounds and centre come from the subclass's size, so initBounds or
 * updateBounds has to run once the size is known and before any flip or turn, since those pivot on
 * the centre. Opacity calls go straight to the subclass's getAlpha and setAlpha.
 */
package sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A layer on the sticker canvas: its content is width x height in its own coordinates, and its
 * matrix places it on the canvas (moved, scaled, turned and mirrored). Subclasses draw the
 * content through the matrix and give its size (getWidth/getHeight, or getWidth2/getHeight2) and
 * opacity. minSize and maxSize bound how small or large a layer may be scaled, padding is the
 * space kept around its content.
 */
public abstract class Sticker {

    protected int minSize;
    protected int maxSize;
    protected int padding;

    private final Matrix matrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final Rect bounds = new Rect();
    private final PointF center = new PointF();
    private boolean flippedHorizontally;
    private boolean flippedVertically;
    /**
     * Holds the angle last passed to setAlphaValue, starting at 0, so the next call can turn by
     * the difference.
     */
    private float alphaValue;

    public abstract void draw(Canvas canvas, int canvasWidth, int canvasHeight);

    /** The opacity, 0 to 255. */
    public abstract int getAlpha();

    public abstract void setAlpha(int alpha);

    /** What the layer shows: a bitmap or a drawable. */
    public abstract Object getContent();

    public int getWidth() {
        // Falls back to getWidth2, which returns 0 here; unless a subclass overrides one of them,
        // the bounds become an empty rectangle at the origin.
        return getWidth2();
    }

    public int getHeight() {
        return getHeight2();
    }

    public int getWidth2() {
        return 0;
    }

    public int getHeight2() {
        return 0;
    }

    public int getOpacity() {
        return getAlpha();
    }

    /** The opacity, 0 to 255. */
    public void setOpacity(int opacity) {
        setAlpha(opacity);
    }

    /**
     * Turns the layer about its centre to angle degrees, measured from where it stood when the
     * angle was last 0 (each call turns it by the change since the previous one).
     */
    public void setAlphaValue(float angle) {
        // For example, from 0, setAlphaValue(30) turns by 30 and then setAlphaValue(45) turns by
        // 15 more; preRotate applies the turn before the existing placement, pivoting on the
        // content centre.
        matrix.preRotate(angle - alphaValue, center.x, center.y);
        alphaValue = angle;
    }

    /** The content when it is a drawable, else null. */
    public Drawable getDrawable() {
        Object content = getContent();
        return content instanceof Drawable ? (Drawable) content : null;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    /** Maps canvas points back into the layer's own coordinates. */
    public Matrix getInverseMatrix() {
        // Recomputed from the current matrix on every call; when the matrix cannot be inverted,
        // for example when it is scaled to zero, invert returns false and leaves the previous
        // inverse untouched.
        matrix.invert(inverseMatrix);
        return inverseMatrix;
    }

    /** The content's rectangle in the layer's coordinates, from (0, 0). */
    public Rect getBounds() {
        return bounds;
    }

    /** Sizes the bounds to the content. */
    protected void initBounds() {
        // The centre is refreshed from the new bounds; for example, 200 by 100 content gives a
        // centre of (100, 50).
        bounds.set(0, 0, getWidth(), getHeight());
        updateCenter();
    }

    protected void updateBounds() {
        initBounds();
    }

    /** Starts the layer untransformed at the canvas origin. */
    protected void initMatrix() {
        matrix.reset();
        flippedHorizontally = false;
        flippedVertically = false;
    }

    protected void updateCenter() {
        center.set(bounds.exactCenterX(), bounds.exactCenterY());
    }

    /** The centre of the content in the layer's coordinates. */
    public PointF getCenter() {
        return center;
    }

    public PointF getCenterPoint() {
        // A copy, unlike getCenter, so the caller can change it without moving the layer.
        return new PointF(center.x, center.y);
    }

    /** Writes the centre as placed on the canvas into dst. */
    public void getMappedCenterPoint(PointF dst) {
        float[] point = {center.x, center.y};
        // mapPoints transforms the array in place, which is why the centre is copied into a
        // temporary array first.
        matrix.mapPoints(point);
        dst.set(point[0], point[1]);
    }

    /**
     * Writes the four corners as placed on the canvas into points (8 values: top left, top right,
     * bottom left, bottom right).
     */
    public void getBoundPoints(float[] points) {
        // The corners are stored row by row, not around the rectangle, so drawing the outline
        // joins points 0, 1, 3, 2.
        points[0] = bounds.left;
        points[1] = bounds.top;
        points[2] = bounds.right;
        points[3] = bounds.top;
        points[4] = bounds.left;
        points[5] = bounds.bottom;
        points[6] = bounds.right;
        points[7] = bounds.bottom;
        matrix.mapPoints(points);
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flipped) {
        // Changes only the flag and leaves the matrix as it is, so the flag matches the matrix
        // only if the caller keeps the two in step.
        this.flippedHorizontally = flipped;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public void setFlippedVertically(boolean flipped) {
        this.flippedVertically = flipped;
    }

    /** Mirrors the layer left to right about its centre. */
    public void flipHorizontal() {
        // Mirroring in content coordinates about the centre keeps the layer in place on the
        // canvas; flipping twice returns both the matrix and the flag to where they started.
        matrix.preScale(-1, 1, center.x, center.y);
        flippedHorizontally = !flippedHorizontally;
    }

    /** Mirrors the layer top to bottom about its centre. */
    public void flipVertical() {
        matrix.preScale(1, -1, center.x, center.y);
        flippedVertically = !flippedVertically;
    }
}
