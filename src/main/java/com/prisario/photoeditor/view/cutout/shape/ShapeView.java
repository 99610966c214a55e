/*
 * Draws one preset shape through LayoutRatio.createShapePath from an EffectLevel's level and
 * scale. setShape and setHighlighted store their value and redraw, and nothing is drawn until a
 * shape has been set.
 */
package com.prisario.photoeditor.view.cutout.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.effect.EffectLevel;
import util.LayoutRatio;
import util.DensityUtil;

/**
 * An entry of the cut-out tool's shape list: the outline of one preset shape (its level names the
 * shape, its scale the corner size), drawn filled and brighter while it is the shape in use.
 */
public class ShapeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private EffectLevel shape;
    private boolean highlighted;

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 2 dp wide, and the inset in onDraw is derived from it.
        paint.setStrokeWidth(DensityUtil.dpToPx(context, 2f));
    }

    public void setShape(EffectLevel shape) {
        this.shape = shape;
        invalidate();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shape == null) {
            return;
        }
        // The inset is twice the stroke width, so the half of the stroke that lies outside the
        // path stays inside the view. A 2 dp stroke at density 3 is 6 px, which gives a 12 px
        // margin.
        float inset = paint.getStrokeWidth() * 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The corners are drawn at the list's small size, a quarter of their size on the picture.
        Path path = LayoutRatio.createShapePath(getContext(), shape.getLevel(), rect,
                DensityUtil.dpToPx(getContext(), shape.getScale()) / 4f);
        // With fill and stroke together, the highlighted shape covers the same extent as its plain
        // outline, so switching does not change its size.
        paint.setStyle(highlighted ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        paint.setColor(highlighted ? Color.WHITE : 0xFF9E9E9E);
        canvas.drawPath(path, paint);
    }
}
