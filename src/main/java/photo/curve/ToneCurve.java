/*
 * Holds one channel's tone curve as an editable list of control points plus a 256-entry lookup
 * table mapping input levels to output levels. Callers edit the list from getPoints, then call
 * rebuildLookupTable, which copies the points into the spline and resamples it; the table does not
 * update on its own. A new curve starts as the identity from (0,0) to (255,255).
 */
package photo.curve;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class ToneCurve {

    private int color;
    private float[] lookupTable;
    private List<CurvePoint> points;
    private CubicSplineInterpolator spline;
    private Path path;
    private ChannelType channel;



    public ToneCurve(ChannelType channel) {
        lookupTable = new float[256];
        points = new ArrayList<>();
        this.channel = channel;
        switch (channel) {
            case RGB:
                // Each channel gets a fixed ARGB display color.
                color = 0xffebe9e5;
                break;
            case R:
                color = 0xffff0000;
                break;
            case G:
                color = 0xff00ff00;
                break;
            case B:
                color = 0xff0000ff;
                break;
        }
        path = new Path();
        spline = new CubicSplineInterpolator();
        this.reset();
        this.rebuildLookupTable();
    }

    //get method
    public List<CurvePoint> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float[] getLookupTable() {
        return lookupTable;
    }

    public Path getPath() {
        return path;
    }

    /**
     * True only for exactly the two identity end points.
     */
    public boolean isDefault() {
        return !(points.size() != 2 ||
                points.get(0).getX() != 0 ||
                points.get(0).getY() != 0 ||
                points.get(1).getX() != 255 ||
                points.get(1).getY() != 255);
    }

    public void reset() {
        points.clear();
        points.add(new CurvePoint(0, 0));
        points.add(new CurvePoint(255, 255));
    }

    public void rebuildLookupTable() {
        // Resetting pointCount drops rows from an earlier build; the list must hold at most 50
        // points, the spline's capacity.
        spline.pointCount = 0;
        for (CurvePoint p : points) {
            spline.points[spline.pointCount][0] = p.getX();
            spline.points[spline.pointCount][1] = p.getY();
            spline.pointCount++;
        }
        for (int i = 0; i < lookupTable.length; i++) {
            // Levels 0 and 255 come straight from the first and last points in list order, so the
            // list is expected to keep the end points at its ends.
            if (i == 0) {
                lookupTable[i] = points.get(0).getY();
            } else if (i == 255) {
                lookupTable[i] = points.get(points.size() - 1).getY();
            } else {
                // Interior levels are clamped to 0..255 and truncated to whole values; with the
                // default points each level i maps to i.
                if (spline.interpolate(i) < 0) {
                    lookupTable[i] = 0;
                } else if (spline.interpolate(i) > 255) {
                    lookupTable[i] = 255;
                } else {
                    lookupTable[i] = (int) spline.interpolate(i);

                }
            }
        }
    }
}
