/*
 * A frame layout that paints its own backdrop beneath its children. Four flags decide what is
 * drawn: alphaVisible and hasBackground can switch it off, alphaMode picks the checkerboard or
 * plain white, and inverted picks light or dark squares. Every setter and toggle redraws.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The backdrop behind a cut-out picture: a checkerboard where the picture is transparent (light,
 * or dark when inverted, which helps to see light edges). It is left out while hidden
 * (setAlphaVisible) or while the picture has a background of its own; without a background it
 * shows white unless alpha mode (toggleAlphaMode) asks for the checkerboard.
 */
public class AlphaFrameLayout extends FrameLayout {

    private final Paint paint = new Paint();
    private final int cell;
    private boolean inverted;
    private boolean alphaVisible = true;
    private boolean alphaMode = true;
    private boolean hasBackground;

    public AlphaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, and this call makes the backdrop paint.
        setWillNotDraw(false);
        // The square's side is 10 dp in pixels, for example 30 at density 3.
        cell = Math.round(10 * getResources().getDisplayMetrics().density);
    }

    public boolean isInverted() {
        return inverted;
    }

    public void toggleAlpha() {
        inverted = !inverted;
        invalidate();
    }

    public void setAlphaVisible(boolean visible) {
        alphaVisible = visible;
        invalidate();
    }

    public boolean isAlphaMode() {
        return alphaMode;
    }

    public void toggleAlphaMode() {
        alphaMode = !alphaMode;
        invalidate();
    }

    public void setHasBackground(boolean hasBackground) {
        this.hasBackground = hasBackground;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (alphaVisible && !hasBackground) {
            if (alphaMode) {
                // A base colour is filled, then darker squares are drawn on every other cell, and
                // the children are drawn afterwards on top.
                canvas.drawColor(inverted ? 0xFF333333 : Color.WHITE);
                paint.setColor(inverted ? 0xFF555555 : 0xFFDDDDDD);
                for (int y = 0; y * cell < getHeight(); y++) {
                    // Row y starts at column y % 2 and steps by two, so the squares alternate both
                    // ways: row 0 fills columns 0, 2, 4 and row 1 fills columns 1, 3, 5. A square
                    // that runs past the edge is cut off by the canvas.
                    for (int x = y % 2; x * cell < getWidth(); x += 2) {
                        canvas.drawRect(x * cell, y * cell, (x + 1) * cell, (y + 1) * cell, paint);
                    }
                }
            } else {
                canvas.drawColor(Color.WHITE);
            }
        }
        super.onDraw(canvas);
    }
}
