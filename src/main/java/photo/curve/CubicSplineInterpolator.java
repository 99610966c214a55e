/*
 * Evaluates a natural cubic spline through up to 50 integer control points held in points, with
 * pointCount marking how many rows are in use. Callers fill points and pointCount directly, then
 * call interpolate for each x. Each call sorts the points in place and recomputes the whole
 * spline.
 */
package photo.curve;

public class CubicSplineInterpolator {

    /**
     * Row i holds point i as {x, y}; rows at or past pointCount are ignored.
     */
    int[][] points = new int[50][2];
    int pointCount = 0;
    int spareCount = 0;

    public CubicSplineInterpolator() {

    }

    public double interpolate(int x) {

        double[] h = new double[50];
        double[] bAdjoin = new double[50];
        double[] d = new double[50];
        double[] g = new double[50];
        double[] m = new double[50];
        double[] b = new double[50];
        double[] c = new double[50];


        int i, j;
        double dx;

        //sort points by x
        for (i = 0; i < pointCount - 1; i++) {
            for (j = pointCount - 2; j >= i; j--) {

                if (points[j + 1][0] < points[j][0]) {
                    int tmp;
                    tmp = points[j + 1][0];
                    points[j + 1][0] = points[j][0];
                    points[j][0] = tmp;
                    tmp = points[j + 1][1];
                    points[j + 1][1] = points[j][1];
                    points[j][1] = tmp;
                }
            }
        }
        // h holds interval widths; points need distinct x values, since each width is later a
        // divisor.
        for (i = 0; i <= pointCount - 2; i++)
            h[i] = points[i + 1][0] - points[i][0];
        // Forward elimination of the tridiagonal system for the second derivatives b: d is the
        // reduced diagonal, and g the reduced right side built from the slope differences in m.
        d[1] = 2 * (h[0] + h[1]);
        for (i = 2; i <= pointCount - 2; i++) {
            d[i] = 2 * (h[i - 1] + h[i]) - h[i - 1] * h[i - 1] / d[i - 1];
        }
        for (i = 1; i <= pointCount - 1; i++)
            bAdjoin[i] = (points[i][1] - points[i - 1][1]) / h[i - 1];
        for (i = 1; i <= pointCount - 2; i++)
            m[i] = 6 * (bAdjoin[i + 1] - bAdjoin[i]);
        g[1] = m[1];
        for (i = 2; i <= pointCount - 2; i++) {
            g[i] = m[i] - h[i - 1] * g[i - 1] / d[i - 1];
        }
        // Back substitution, then b is set to zero at both ends, which makes the spline natural.
        // With only (0,0) and (255,255), b[0] and b[1] are the only entries touched, and both end
        // at 0.
        b[pointCount - 2] = g[pointCount - 2] / d[pointCount - 2];
        for (i = pointCount - 3; i >= 1; i--)
            b[i] = (g[i] - h[i] * b[i + 1]) / d[i];
        b[0] = 0;
        b[pointCount - 1] = 0;
        // Inputs 0 and 255 map to themselves, whatever the points are.
        if (x == 255 || x == 0)
            return x;
        // Picks the first interval whose right end lies beyond x and evaluates its cubic; e.g.
        // with (0,0) and (255,255), x=100 gives h=255, c=1 and b=0, so the result is 100. An x at
        // or past the last point's x falls through to 0.
        for (i = 0; i <= pointCount - 2; i++) {
            if (x >= points[i + 1][0])
                continue;
            dx = x - points[i][0];
            c[i] = bAdjoin[i + 1] - h[i] * b[i + 1] / 6 - h[i] * b[i] / 3;
            return points[i][1] + c[i] * dx + b[i] * dx * dx / 2 + (b[i + 1] - b[i]) * dx * dx * dx / 6 / h[i];
        }
        return 0;
    }
}
