/*
 * Erases by drawing the base brush's stroke with the CLEAR transfer mode, which wipes the pixels
 * under it.
 */
package app.brush;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import brush.BrushSetting;

/**
 * The doodle eraser: a round stroke that clears what was drawn under it, whatever colour is set.
 */
public class EraserBrush extends BrushSetting {

    public EraserBrush(Context context) {
    }

    @Override
    public Paint createPaint(int color, float width, int alpha) {
        // Alpha is forced to 255 whatever the caller asks, so the stroke clears fully and never
        // only partly.
        Paint paint = super.createPaint(color, width, 255);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }
}
