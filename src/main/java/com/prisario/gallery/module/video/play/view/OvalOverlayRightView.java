/*
 * Mirror of the left overlay: fills the right quarter of the view with translucent white and bows
 * its left edge toward the centre by an amount derived from the screen width. The path is rebuilt
 * on every onDraw from the current size.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import util.ScreenUtil;

public class OvalOverlayRightView extends View {

    private Paint paint;
    private Context context;

    public OvalOverlayRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(0x33ffffff);
        paint.setStrokeWidth(5.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        int w = getWidth();

        Path path = new Path();
        // The path starts at the top-right corner and runs along the top edge to the three-quarter
        // mark.
        path.moveTo(w, 0);
        path.lineTo(3 * w / 4, 0);
        // With width and screen width 1080 and height 600, the curve runs from (810,0) to
        // (810,600) with control (540,300), so it reaches x = 0.25·810 + 0.5·540 + 0.25·810 = 675
        // at mid-height.
        path.quadTo((3 * w / 4) - ScreenUtil.getScreenWidth(context) / 4, h / 2, 3 * w / 4, h);
        path.lineTo(3 * w / 4, h);
        // Closing back to the top-right corner completes the right-edge strip that gets filled.
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);

    }
}
