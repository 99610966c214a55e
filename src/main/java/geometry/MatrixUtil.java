/*
 * Reads scale and rotation from the matrix's first column (MSCALE_X, MSKEW_Y), the image of the x
 * axis, and wraps invert and mapPoints.
 */
package geometry;

import android.graphics.Matrix;

/**
 * Reads the scale and rotation out of a Matrix, and inverts and maps with it.
 */
public class MatrixUtil {

    public static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Scale 2 with rotation 90 makes the column (0, 2), so getScale gives 2 and getRotation
        // atan2(2, 0) = 90.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * The rotation in degrees, as postRotate gave it (-180 to 180).
     */
    public static float getRotation(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    /**
     * Puts the inverse of matrix into inverse; false when matrix cannot be inverted.
     */
    public static boolean invert(Matrix matrix, Matrix inverse) {
        return matrix.invert(inverse);
    }

    public static void mapPoints(Matrix matrix, float[] points) {
        matrix.mapPoints(points);
    }
}
