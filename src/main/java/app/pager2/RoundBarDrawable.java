/*
 * Draws one rounded bar in the indicator color. The bar fills the full height of the bounds and is
 * centered horizontally, and its corner radius is half the constructor height. Tint and
 * color-filter-by-color calls recolor the paint, while setAlpha and setColorFilter(ColorFilter) do
 * nothing.
 */
package app.pager2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.res.ColorIds;

public class RoundBarDrawable extends Drawable
{

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A value of 0 means the bar takes the bounds' width, which is set on the first draw.
     */
    private int barWidth;
    private int barHeight;

    private float left;
    private float right;

    public RoundBarDrawable(Context context, int width, int height)
    {
        paint.setColor(ContextCompat.getColor(context, ColorIds.indicatorColor));
        this.barWidth = width;
        this.barHeight = height;
        setBounds(0, 0, width, height);
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        //y轴方向为全高，x轴方向可以修改width
        left = getBounds().left;
        right = getBounds().right;
        // The radius comes from the constructor height, not from the current bounds height.
        float r = barHeight / 2.0F;
        // Once filled in from the bounds, barWidth stays fixed for every later draw, even if the
        // bounds change.
        if (barWidth == 0) barWidth = (int) (right - left);
        float middle = (left + right) / 2;
        // Nothing is drawn when left is negative, when the bounds are empty, or when the bar is
        // wider than the bounds; for example, bounds 0..40 with barWidth 60 draw nothing.
        if (left < 0 || right <= left || barWidth > right - left)
        {
            //不满足要求 则不划线
        } else
        {
            // Example: with bounds 10..50 and barWidth 20, middle is 30 and the bar spans x
            // 20..40.
            RectF rectF = new RectF(middle - barWidth / 2.0F, getBounds().top, middle + barWidth / 2.0F, getBounds().bottom);
            canvas.drawRoundRect(rectF, r, r, paint);
        }
    }

    @Override
    public void setAlpha(int alpha)
    {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter)
    {

    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode)
    {
        super.setColorFilter(color, mode);
        paint.setColor(color);
    }

    @Override
    public void setTint(int tintColor)
    {
        super.setTint(tintColor);
        paint.setColor(tintColor);
    }
}
