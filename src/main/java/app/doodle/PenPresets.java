/*
 * Builds a new list of four brushes on every call, in the order the brush list shows them. Two of
 * them are anonymous BrushSetting subclasses that take the base paint from super.createPaint and
 * add one effect to it. The last one is the image brush, built with the given context.
 */
package app.doodle;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import app.brush.ImageBrush;
import brush.BrushSetting;

/**
 * The brushes of the doodle tools, in the order of their icons in the brush list: a solid pen, a
 * dashed pen, a glowing pen and the image brush. The first is the brush a tool starts with.
 */
public class PenPresets {

    public static List getPresets(Context context) {
        List<BrushSetting> brushes = new ArrayList<>();
        brushes.add(new BrushSetting());
        brushes.add(new BrushSetting() {
            @Override
            public Paint createPaint(int color, float width, int alpha) {
                Paint paint = super.createPaint(color, width, alpha);
                // Dash and gap are both twice the stroke width, so a width of 5 gives 10 px drawn
                // and then 10 px skipped, starting at phase 0.
                paint.setPathEffect(new DashPathEffect(new float[]{width * 2, width * 2}, 0));
                return paint;
            }
        });
        brushes.add(new BrushSetting() {
            @Override
            public Paint createPaint(int color, float width, int alpha) {
                Paint paint = super.createPaint(color, width, alpha);
                // The blur radius is half the width but never below 1, because BlurMaskFilter
                // needs a positive radius. A width of 1 gives 0.5, which is raised to 1. SOLID
                // keeps the stroke solid and adds a soft edge outside it.
                paint.setMaskFilter(new BlurMaskFilter(Math.max(width / 2, 1f), BlurMaskFilter.Blur.SOLID));
                return paint;
            }
        });
        brushes.add(new ImageBrush(context));
        return brushes;
    }

    public static List createBrushes(Context context) {
        return getPresets(context);
    }
}
