/*
 * Keeps a piece's geometry in one matrix from bitmap coordinates to view coordinates and derives
 * everything else from it. The corners, centre, size, outline and hit region are mapped through it
 * on each call. An original piece records its undo point on the first call to getFramePoints. A
 * copy records it when copy builds it.
 */
package cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Region;

/**
 * One cut-out picture placed on the cut-out editing view: the bitmap, where it is (matrix, from
 * bitmap to view) and its opacity (alpha, 0 to 100). The view moves, turns and scales it through
 * the matrix; undo puts it back where it was first shown, and copy makes a second piece a little
 * beside it. Points come as 8 floats: top left, top right, bottom left, bottom right.
 */
public class CutoutPiece {

    public Bitmap bitmap;
    /**
     * Changed in place by the view; copy gives each new piece its own Matrix, so moving one piece
     * does not move the other.
     */
    public Matrix matrix = new Matrix();
    public int alpha = 100;

    private final Context context;
    /** The matrix the piece was first shown with; taken when its frame is first drawn. */
    private Matrix placed;

    /**
     * @param copied true for a copy of another piece, which starts where copy puts it instead of
     *               where the view first places it
     */
    public CutoutPiece(Context context, Bitmap bitmap, boolean copied) {
        this.context = context;
        this.bitmap = bitmap;
        // A copy gets an empty placed matrix now for copy to fill; an original's stays null until
        // its frame is first drawn.
        if (copied) {
            placed = new Matrix();
        }
    }

    /** A second piece of the same picture and opacity, shifted by a tenth of its size. */
    public CutoutPiece copy() {
        CutoutPiece piece = new CutoutPiece(context, bitmap, true);
        piece.alpha = alpha;
        piece.matrix = new Matrix(matrix);
        // Example: a longer side of 400px at scale 1 gives a size of 400 and a 40px shift right
        // and down.
        float shift = getSize() / 10f;
        piece.matrix.postTranslate(shift, shift);
        // The shifted position becomes the copy's undo point.
        piece.placed.set(piece.matrix);
        return piece;
    }

    /** Puts the piece back where it was first shown. */
    public void undo() {
        // An original piece has no placed matrix before its frame is first drawn, so until then
        // undo does nothing.
        if (placed != null) {
            matrix.set(placed);
        }
    }

    /** The bitmap's corners on the view. */
    public float[] getCorners() {
        // Ordered top-left, top-right, bottom-left, bottom-right, x before y.
        float[] points = {0, 0, bitmap.getWidth(), 0, 0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /** The corners of the frame drawn around the piece, 8dp outside the bitmap's corners. */
    public float[] getFramePoints() {
        // Records the matrix as it stands when the frame is first drawn; later moves do not change
        // it.
        if (placed == null) {
            placed = new Matrix(matrix);
        }
        float[] center = getCenter();
        float[] points = getCorners();
        float padding = 8 * context.getResources().getDisplayMetrics().density;
        // Pushes each corner away from the centre, along its own direction, by padding pixels. A
        // corner lying on the centre stays in place, which avoids dividing by zero.
        for (int i = 0; i < points.length; i += 2) {
            float dx = points[i] - center[0];
            float dy = points[i + 1] - center[1];
            float length = (float) Math.hypot(dx, dy);
            if (length > 0) {
                points[i] += dx / length * padding;
                points[i + 1] += dy / length * padding;
            }
        }
        return points;
    }

    /** The closed outline through the 4 points (in the order of getCorners). */
    public Path getOutlinePath(float[] points) {
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        // Bottom right (6,7) comes before bottom left (4,5), so the path runs round the edge
        // instead of crossing itself.
        path.lineTo(points[6], points[7]);
        path.lineTo(points[4], points[5]);
        path.close();
        return path;
    }

    /** The area the piece covers on the view, within clip. */
    public Region getRegion(Region clip) {
        Region region = new Region();
        // Region.setPath clips to clip, so the result is empty when the piece lies outside it.
        region.setPath(getOutlinePath(getCorners()), clip);
        return region;
    }

    public float[] getCenter() {
        float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    /** The length of the piece's longer side on the view. */
    public float getSize() {
        // mapRadius gives the length a radius takes under the matrix's scale, so half the longer
        // side is mapped and then doubled. Example: a 300x200 bitmap scaled by 2 gives 600.
        return matrix.mapRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2f) * 2;
    }
}
