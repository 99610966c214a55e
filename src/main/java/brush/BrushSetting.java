/*
 * Builds a stroke paint from a colour, width and alpha, then draws a stroke path with whatever
 * paint it is given. The two calls share no state, so the caller keeps the paint between them and
 * may pass any paint to drawPath.
 */
package brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One brush of the doodle tools: how a stroke is painted. The drawing view asks the brush for a
 * paint in the current colour, width and opacity and lets it draw each stroke path. The plain
 * brush draws a round solid line; subclasses change the paint or stamp images along the path.
 */
public class BrushSetting {

    /** A paint for one stroke; alpha runs from 0 to 255. */
    public Paint createPaint(int color, float width, int alpha) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        // setColor also sets the paint's alpha from the colour's top byte, so setAlpha must come
        // after it or the given opacity would be replaced.
        paint.setAlpha(alpha);
        return paint;
    }

    public void drawPath(Canvas canvas, Path path, Paint paint) {
        canvas.drawPath(path, paint);
    }
}
