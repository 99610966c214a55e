/*
 * A white ground with grey squares on alternating 8 dp cells is painted before the layout's own
 * content, and the children draw over it.
 */
package com.prisario.photoeditor.view.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that shows a grey and white checkerboard behind its children, so the parts of a picture
 * that are transparent (or erased) can be seen as such.
 */
public class TransparentFrameLayout extends FrameLayout {

    private final Paint paint = new Paint();
    private final int cell;

    public TransparentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout would otherwise skip onDraw, and no checkerboard would appear.
        setWillNotDraw(false);
        cell = Math.round(8 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFCCCCCC);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFFFFFFF);
        for (int y = 0; y * cell < getHeight(); y++) {
            // Each row starts at column y % 2 and steps by two, so row 1 begins one square to the
            // right of row 0.
            for (int x = y % 2; x * cell < getWidth(); x += 2) {
                canvas.drawRect(x * cell, y * cell, (x + 1) * cell, (y + 1) * cell, paint);
            }
        }
        super.onDraw(canvas);
    }
}
