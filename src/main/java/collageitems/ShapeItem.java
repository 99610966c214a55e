/*
 * refreshShape turns the current bounds into an oval path, and draw only fills that path. The
 * bounds and spacing must be set and refreshShape called before drawing; until then the path is
 * empty and nothing shows.
 */
package collageitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.prisario.photoeditor.view.collage.template.ShapeInfo;

import widget.ShapeDrawable;

/**
 * The decorative shape of a collage template: a round spot laid over the cells where they meet,
 * filled white and kept clear of the cells by half the spacing.
 */
public class ShapeItem extends ShapeDrawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public ShapeItem(Context context, ShapeInfo info) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void refreshShape() {
        rect.set(getBounds());
        // Each inset is capped at half that side, so the rect never turns inside out: bounds of
        // 100 by 60 with spacing 20 give an 80 by 40 oval, while spacing 200 shrinks it to a point
        // at the centre.
        rect.inset(Math.min(spacing / 2f, rect.width() / 2f), Math.min(spacing / 2f, rect.height() / 2f));
        path.reset();
        path.addOval(rect, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
