/*
 * Draws nothing of its own: each onDraw asks the bound collage view whether guides are on and, if
 * they are, strokes every item's path with a white dashed 1dp line. The view draws nothing until
 * setCollageView has been called.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import collageitems.CollageItem;
import util.DensityUtil;

/**
 * Laid over the collage view: while the collage's spacing is being adjusted it outlines every cell
 * with a dashed line, so the user sees the cells move. The collage view redraws it whenever it
 * redraws itself.
 */
public class CollageGuideLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CollageView collageView;

    public CollageGuideLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dp2px(context, 1));
        float dash = DensityUtil.dp2px(context, 4);
        // The dashes and the gaps are the same length, 4dp each, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
    }

    public void setCollageView(CollageView collageView) {
        this.collageView = collageView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Guide visibility is read on every draw, so the collage view only has to invalidate this
        // view for the guides to turn on or off.
        if (collageView == null || !collageView.isGuidesVisible()) {
            return;
        }
        for (Object item : collageView.getItems()) {
            // Each path is stroked as it is, with no transform, so it is drawn in this view's own
            // coordinates.
            canvas.drawPath(((CollageItem) item).getPath(), paint);
        }
    }
}
