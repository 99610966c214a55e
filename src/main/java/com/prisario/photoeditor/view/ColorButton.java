/*
 * Draws a colour-list swatch according to its type and shape. The none type is an outline with a
 * diagonal stroke, the picker type is an outline with either a small circle or the picked colour
 * set inside, and any other type is a filled shape. All outlines use the default colour and a 2dp
 * stroke. Each setter stores its value and redraws, and onDraw works out the bounds again from the
 * current size every time.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch of the colour lists. Its type says what the slot is: 0 the "no colour" slot
 * (crossed out), 1 the picker slot (a ring, or the picked colour inside the ring once a colour was
 * picked), 3 a plain colour. The shape is 1 for a circle and anything else for a rounded square.
 */
public class ColorButton extends View {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_PICKER = 1;
    public static final int TYPE_COLOR = 3;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float corner;
    /**
     * Any type other than 0 or 1 draws as a plain fill, so 3, the default, and any unknown value
     * look the same.
     */
    private int type = TYPE_COLOR;
    private int shape = 1;
    private int color;
    private int defaultColor = Color.LTGRAY;
    private boolean picked;

    public ColorButton(Context context) {
        this(context, null);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Corner radius of the rounded-square shape, 4dp in pixels.
        corner = 4 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    /**
     * setMode and setButtonType are other names for setType.
     */
    public void setMode(int mode) {
        setType(mode);
    }

    public void setButtonType(int type) {
        setType(type);
    }

    public void setShape(int shape) {
        this.shape = shape;
        invalidate();
    }

    /** The colour of the outlines of the none and picker slots. */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    /** The swatch's colour; for the picker slot, picked shows it inside the ring. */
    public void setColor(int color, boolean picked) {
        this.color = color;
        this.picked = picked;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    private void drawShape(Canvas canvas, Paint paint) {
        if (shape == 1) {
            canvas.drawOval(rect, paint);
        } else {
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rect is inset by the stroke width so outlines are not clipped at the view's edge. At
        // density 2, a 100px view gets a rect from 4 to 96.
        float inset = linePaint.getStrokeWidth();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        linePaint.setColor(defaultColor);
        if (type == TYPE_NONE) {
            drawShape(canvas, linePaint);
            // A diagonal from lower left to upper right, kept 20% inside each edge of the rect.
            canvas.drawLine(rect.left + rect.width() * 0.2f, rect.bottom - rect.height() * 0.2f,
                    rect.right - rect.width() * 0.2f, rect.top + rect.height() * 0.2f, linePaint);
        } else if (type == TYPE_PICKER) {
            drawShape(canvas, linePaint);
            if (picked) {
                fillPaint.setColor(color);
                // Shrinks the shared rect by 18% of its size on each side for the inner fill. The
                // rect is set again at the start of each onDraw, so the shrinking does not add up
                // across draws.
                rect.inset(rect.width() * 0.18f, rect.height() * 0.18f);
                drawShape(canvas, fillPaint);
            } else {
                // Before a colour is picked, a small outline circle marks the slot, with a radius
                // of 12% of the width.
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() * 0.12f, linePaint);
            }
        } else {
            fillPaint.setColor(color);
            drawShape(canvas, fillPaint);
        }
    }
}
