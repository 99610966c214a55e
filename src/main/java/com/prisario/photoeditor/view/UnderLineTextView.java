/*
 * A tab label that draws a bar under itself in its current text colour while it is selected;
 * setSelected asks for a redraw, and onDraw adds the bar after the text when the view is selected.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tab label that is underlined (a short bar under the text, in the text's colour) while it is
 * selected.
 */
public class UnderLineTextView extends AppCompatTextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineHeight = 2 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The redraw is what makes the bar appear or disappear when the state changes.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            paint.setColor(getCurrentTextColor());
            // The whole text is measured as one line and the bar is centred horizontally to match
            // it; a view 200 wide with text 80 wide gets a bar from 60 to 140.
            float textWidth = getPaint().measureText(getText().toString());
            float left = (getWidth() - textWidth) / 2f;
            // The bar covers the bottom lineHeight pixels of the view (2dp) and takes the colour
            // from the text each time it is drawn.
            canvas.drawRect(left, getHeight() - lineHeight, left + textWidth, getHeight(), paint);
        }
    }
}
