/*
 * Draws a translucent white shape over the left quarter of the view with a curved right edge that
 * bulges toward the centre. The curve's reach depends on the screen width, not the view width. The
 * path is rebuilt on every onDraw.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import util.ScreenUtil;

public class OvalOverlayLeftView extends View {
    private Paint paint;
    private Context context;

    public OvalOverlayLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        this.context = context;
    }

    private void initPaint() {
        paint = new Paint();
        // Alpha 0x33 is 51 of 255, giving a faint white fill.
        paint.setColor(0x33ffffff);
        paint.setStrokeWidth(5.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        Path path = new Path();
        path.lineTo(0, 0);
        path.lineTo(width / 4, 0);
        // The control point lies a quarter of the screen width right of the edge. With width and
        // screen width 1080 and height 600, the curve runs from (270,0) to (270,600) through
        // control (540,300), so its widest point at mid-height is 0.25·270 + 0.5·540 + 0.25·270 =
        // 405.
        path.quadTo((width / 4) + ScreenUtil.getScreenWidth(context) / 4, height / 2, width / 4, height);
        path.lineTo(width * 4 / 16, height);
        path.lineTo(0, height);
        path.close();

        canvas.drawPath(path, paint);

    }

}
