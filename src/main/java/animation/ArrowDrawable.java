/*
 * Draws a speech-bubble shape: a small triangular arrow along the top edge and a rounded rectangle
 * filling the rest of the bounds, both in one paint color. Sizes are converted from dp once in the
 * constructor. The arrow sits a fixed inset from the left edge in RTL layouts and from the right
 * edge otherwise.
 */
package animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import hd.LayoutDirection;
import util.DensityUtil;

/**
 * 绘制气泡中的箭头和气泡
 */
public class ArrowDrawable extends Drawable {
    /**
     * Fill paint shared by the arrow and the body, so the alpha and color filter set through the
     * Drawable overrides affect both.
     */
    private Paint paint;
    private int arrowWidth;
    private int arrowHeight;
    private int arrowInset;
    private int cornerRadius;
    private Path path;

    public ArrowDrawable(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFF24A);
        path = new Path();
        cornerRadius = DensityUtil.dpToPx(context, 5.0F);
        arrowHeight = DensityUtil.dpToPx(context, 8.0F);
        arrowWidth = DensityUtil.dpToPx(context, 16.0F);
        // Distance of the arrow's base from the left edge in RTL layouts, or from the right edge
        // otherwise.
        arrowInset = DensityUtil.dpToPx(context, 40.0F);

    }

    @Override
    public void draw(Canvas canvas) {
        path.reset();
        // 上面三角形
        if (LayoutDirection.isRtl()) {
            // The base runs from arrowInset to arrowInset+arrowWidth at y=arrowHeight, and the tip
            // is at x=arrowInset+arrowHeight; with 16dp width and 8dp height the tip lands over
            // the base midpoint.
            path.moveTo(arrowInset, arrowHeight);
            path.lineTo(arrowInset + arrowWidth, arrowHeight);
            path.lineTo(arrowInset + arrowHeight, 0);
        } else {
            // Mirror of the RTL case, measured from the right edge: with a 300px width at density
            // 1, the base runs from 260 to 244 and the tip is at x=252.
            path.moveTo(getBounds().width() - arrowInset, arrowHeight);
            path.lineTo(getBounds().width() - arrowInset - arrowWidth, arrowHeight);
            path.lineTo(getBounds().width() - arrowInset - arrowHeight, 0);
        }
        path.close();
        canvas.drawPath(path, paint);
        //绘制矩形
        RectF rectF = new RectF();
        // The body starts at y=arrowHeight, so the arrow's base lies on the rectangle's top edge.
        rectF.set(0, arrowHeight, getBounds().width(), getBounds().height());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
