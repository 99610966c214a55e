/*
 * Clips its children's drawing to a rounded rectangle the size of the view, with corner radii read
 * once from XML attributes in the constructor and the clip path rebuilt on every size change;
 * drawing uses a software layer.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Arrays;

import app.resources2.ResourceIds4;

public class CornerFrameLayout extends FrameLayout {
    private final Path clipPath = new Path();
    /**
     * Four x/y radius pairs in the clockwise order top-left, top-right, bottom-right, bottom-left
     * that Path.addRoundRect expects.
     */
    private final float[] cornerRadii = new float[8];

    public CornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attributes every radius stays 0, so the clip is a plain rectangle.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds4.CornerFrameLayout);
            // A single radius attribute wins and applies to all four corners; the per-corner
            // attributes are read only when it is absent, each defaulting to 0 for a square
            // corner.
            if (array.hasValue(ResourceIds4.CornerFrameLayout_radius)) {
                Arrays.fill(cornerRadii, array.getDimension(ResourceIds4.CornerFrameLayout_radius, 0.0f));
            }
            else {
                float topLeft = array.getDimension(ResourceIds4.CornerFrameLayout_topLeftRadius, 0f);
                float topRight = array.getDimension(ResourceIds4.CornerFrameLayout_topRightRadius, 0f);
                float bottomLeft = array.getDimension(ResourceIds4.CornerFrameLayout_bottomLeftRadius, 0f);
                float bottomRight = array.getDimension(ResourceIds4.CornerFrameLayout_bottomRightRadius, 0f);
                cornerRadii[0] = topLeft;
                cornerRadii[1] = topLeft;
                cornerRadii[2] = topRight;
                cornerRadii[3] = topRight;
                cornerRadii[4] = bottomRight;
                cornerRadii[5] = bottomRight;
                cornerRadii[6] = bottomLeft;
                cornerRadii[7] = bottomLeft;
            }
            array.recycle();
        }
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
        clipPath.reset();
        // Uses the new width and height; the radii do not change after construction.
        clipPath.addRoundRect(new RectF(0.0f, 0.0f, i, i2), cornerRadii, Path.Direction.CW);
    }
}
