/*
 * Measures the text, sizes a rounded plate around it from the padding, draws the plate and then
 * the text, and keeps the plate rectangle so that later contains calls test against the last drawn
 * position.
 */
package app.resources;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import util.DensityUtil;

/**
 * The size shown in the middle of the crop frame ("W x H" on a dark rounded plate). It remembers
 * where it was drawn last, so a tap on it can be told apart.
 */
public class SizeLabel {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint platePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final RectF plate = new RectF();
    private final float padding;
    private final float corner;

    /**
     * Sizes are converted from dp once here, so a label keeps the density of the context it was
     * made with.
     */
    public SizeLabel(Context context) {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.dp2px(context, 14));
        platePaint.setColor(0x99000000);
        padding = DensityUtil.dp2px(context, 8);
        corner = DensityUtil.dp2px(context, 4);
    }

    /** Draws text centred on (centerX, centerY). */
    public void draw(Canvas canvas, String text, float centerX, float centerY) {
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float halfWidth = textBounds.width() / 2f + padding;
        float halfHeight = textBounds.height() / 2f + padding;
        plate.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        canvas.drawRoundRect(plate, corner, corner, platePaint);
        // The offsets undo the glyph bounds' own offset from the baseline: with bounds top -20 and
        // bottom 5 (height 25), y is centerY + 12.5 - 5, so the glyphs span centerY - 12.5 to
        // centerY + 12.5.
        canvas.drawText(text, centerX - textBounds.width() / 2f - textBounds.left,
                centerY + textBounds.height() / 2f - textBounds.bottom, textPaint);
    }

    /**
     * Tests the plate from the last draw; before any draw the plate is empty and RectF.contains
     * returns false.
     */
    public boolean contains(float x, float y) {
        return plate.contains(x, y);
    }
}
