/*
 * Holds one width in pixels and draws a translucent white dot of that diameter, with a 1dp white
 * outline, in the centre. Every size setter ends in setPenWidth, which stores the width and
 * redraws.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the size of the brush while its size is being changed: a dot as wide as the stroke, in the
 * middle of the view. setPenSize takes the size in dp, setPenWidth and updatePreview in pixels.
 */
public class DoodlePenPreviewView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float width;

    public DoodlePenPreviewView(Context context) {
        this(context, null);
    }

    public DoodlePenPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0x88FFFFFF);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /**
     * Converts dp to pixels by density, so 10dp at density 3 gives a 30px dot. The overload is
     * chosen by argument type: an int comes here, and a float is taken as pixels.
     */
    public void setPenSize(int sizeDp) {
        setPenWidth(sizeDp * getResources().getDisplayMetrics().density);
    }

    /** A width already in pixels (the pen settings' getSizePx). */
    public void setPenSize(float widthPx) {
        setPenWidth(widthPx);
    }

    public void setPenWidth(float widthPx) {
        this.width = widthPx;
        invalidate();
    }

    public void updatePreview(float widthPx) {
        setPenWidth(widthPx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the width but at least 1px, so a zero or negative size still shows a
        // dot.
        float radius = Math.max(width / 2f, 1f);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fillPaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
    }
}
