/*
 * Draws a row of equal-width colour cells in the lower half of the view, with progress used
 * directly as the cell index. The first cell is a transparent "no color" entry drawn as a red
 * outline with a diagonal, and every other cell is filled with a colour from the resource array.
 * When the indicator is on, a bar in the selected colour is drawn above the selected cell. Cell
 * width, half height and the outline path are all set in onSizeChanged, so draw only shows the
 * cells correctly after a size has been assigned.
 */
package com.prisario.photoeditor.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import androidx.appcompat.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.prisario.photoeditor.ArrayResources;
import util.DensityUtil;

public class ColorSeekBar extends AppCompatSeekBar
{
    private Paint paint;
    private int[] colors;
    private float halfHeight;
    private int cellWidth;
    private Path path;
    private int strokeWidth;
    private boolean indicatorShown;

    public ColorSeekBar(Context context)
    {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // With the background, thumb and progress drawable removed, super.draw paints nothing of
        // the standard bar, and only the cells drawn in draw are visible.
        setBackground(null);
        setThumb(null);
        setProgressDrawable(null);
        paint = new Paint();
        int[] intArray = getResources().getIntArray(ArrayResources.seekBarColors);
        // The first entry is the "no color" cell
        colors = new int[intArray.length + 1];
        colors[0] = Color.TRANSPARENT;
        System.arraycopy(intArray, 0, colors, 1, intArray.length);
        // Max is one less than the cell count, so every progress value from 0 to max indexes
        // colors directly; for example, 8 resource colours give 9 cells and a max of 8.
        setMax(colors.length - 1);
        // One dp in pixels, used for the outline stroke and as the indicator's padding.
        strokeWidth = DensityUtil.dp2px(context, 1.0F);
        paint.setStrokeWidth(strokeWidth);
        path = new Path();
    }

    public final int getColor(int position)
    {
        // Position is expected to be a progress value, 0 to colors.length - 1; anything outside
        // throws ArrayIndexOutOfBoundsException.
        return colors[position];
    }

    public final void setIndicatorShown(boolean indicatorShown)
    {
        this.indicatorShown = indicatorShown;
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        for (int i = 0; i < colors.length; i++)
            if (i == 0)
            {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.RED);
                canvas.drawPath(path, paint);
            }
            else
            {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colors[i]);
                // Cell i spans x from i*cellWidth to (i+1)*cellWidth and y from halfHeight to the
                // bottom.
                canvas.drawRect(i * cellWidth, halfHeight, (i + 1) * cellWidth, getHeight(),
                        paint);
            }
        if (indicatorShown)
        {
            paint.setColor(colors[getProgress()]);
            // The indicator is the selected cell widened by one stroke on each side, running from
            // the top to three strokes above the cells; with cellWidth 40, stroke 3 and progress 2
            // it spans x 77 to 123 and y 0 to halfHeight - 9.
            canvas.drawRect(getProgress() * cellWidth - strokeWidth, 0,
                    (getProgress() + 1) * cellWidth + strokeWidth, halfHeight - strokeWidth * 3,
                    paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // This is integer division, so leftover pixels stay empty to the right of the last cell;
        // for example, a width of 500 with 9 colours gives cells of 55 and 5 spare pixels.
        cellWidth = getWidth() / colors.length;
        halfHeight = getHeight() * 0.5f;
        // Outline of the first cell with a diagonal through it
        path.moveTo(0, halfHeight);
        // The -1 offsets keep the outline's right and bottom edges inside the first cell's pixel
        // bounds.
        path.lineTo(cellWidth - 1, halfHeight);
        path.lineTo(cellWidth - 1, getHeight() - 1);
        path.lineTo(0, halfHeight);
        path.lineTo(0, getHeight() - 1);
        path.lineTo(cellWidth - 1, getHeight() - 1);
    }
}
