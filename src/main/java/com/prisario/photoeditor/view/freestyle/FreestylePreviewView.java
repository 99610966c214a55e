/*
 * Draws a miniature of a template's photo places inside the largest square that fits the padded
 * view. For each LayoutInfo, fractions of that square give the centre and width, the shape's own
 * bounds give the height, and ShapeUtil builds the outline, which is turned about the place's
 * centre; the selected state switches both colour and fill.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.view.freestyle.template.LayoutInfo;
import com.prisario.photoeditor.view.freestyle.template.Template;

import app.shape.ShapeBounds;
import app.shape.ShapeUtil;

/**
 * The thumbnail of a freestyle template in the template list: each photo place drawn as its frame
 * shape at its position, size and turn, in a square; a selected template is drawn in the accent
 * colour and filled.
 */
public class FreestylePreviewView extends View {
    private static final int NORMAL_COLOR = 0xffffffff;
    private static final int SELECTED_COLOR = 0xff4c8dff;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private Template template;

    public FreestylePreviewView(Context context) {
        this(context, null);
    }

    public FreestylePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
    }

    public void setTemplate(Template template) {
        this.template = template;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        // Redrawn on selection because colour and fill style depend on isSelected.
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (template == null || template.getLayoutInfo() == null) {
            return;
        }
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = (getWidth() - side) / 2f;
        // The square is centred in the whole view, e.g. 200 x 120 with padding 10 gives side
        // min(180, 100) = 100, left 50, top 10.
        float top = (getHeight() - side) / 2f;
        paint.setColor(isSelected() ? SELECTED_COLOR : NORMAL_COLOR);
        paint.setStyle(isSelected() ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        for (LayoutInfo info : template.getLayoutInfo()) {
            ShapeBounds bounds = ShapeUtil.getShapeBounds(getContext(), info.getType());
            float width = side * info.getSize();
            // Height keeps the shape's aspect ratio: a shape twice as tall as wide, at size 0.4 in
            // a 100 px square, is 40 x 80.
            float height = width * bounds.getHeight() / bounds.getWidth();
            float cx = left + side * info.getCenterX();
            float cy = top + side * info.getCenterY();
            rect.set(cx - width / 2f, cy - height / 2f, cx + width / 2f, cy + height / 2f);
            Path path = ShapeUtil.createShapePath(getContext(), info.getType(), rect, info.getRadius());
            // Saved and restored per place so each turn applies to one shape only.
            canvas.save();
            canvas.rotate(info.getRotate(), cx, cy);
            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }
}
