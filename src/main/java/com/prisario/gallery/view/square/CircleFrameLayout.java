/*
 * Clips everything its children draw to the largest circle centred in the view, rebuilt from the
 * new size on each size change; drawing uses a software layer.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CircleFrameLayout extends FrameLayout {
    private final Path clipPath = new Path();

    public CircleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // The radius is half the shorter side: 200 by 100 gives a circle of radius 50 centred at
        // (100, 50).
        int min = Math.min(i, i2) / 2;
        clipPath.reset();
        clipPath.addCircle(i / 2, i2 / 2, min, Path.Direction.CW);
    }
}
