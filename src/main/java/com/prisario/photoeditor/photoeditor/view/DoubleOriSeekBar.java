/*
 * Draws a seek bar whose coloured fill grows from the centre toward the current progress, to the
 * right above the midpoint and to the left below it. The constructor keeps a separate copy of the
 * progress drawable as the track and a solid-colour drawable as the fill. onDraw paints the track,
 * then the fill, then the thumb. Turning custom drawing off with setCustomDraw(false) falls back
 * to the standard drawing.
 */
package com.prisario.photoeditor.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.prisario.photoeditor.ColorResources;
import util.DensityUtil;

public class DoubleOriSeekBar extends AppCompatSeekBar
{
    private boolean customDraw;
    private Drawable colorDrawable;
    private Drawable progressDrawable;
    private int barHeight;

    public DoubleOriSeekBar(Context context)
    {
        super(context);
    }

    public DoubleOriSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // newDrawable gives a separate instance whose bounds can be set here without moving the
        // bar's own progress drawable.
        progressDrawable = getProgressDrawable().getConstantState().newDrawable();
        colorDrawable = new ColorDrawable(context.getResources().getColor(ColorResources.seekBarProgress));
        barHeight = DensityUtil.dp2px(context, 2.0F);
        // The fill is 2dp tall when the progress drawable's intrinsic height is exactly 2dp in
        // pixels, and 3dp otherwise.
        if (getProgressDrawable().getIntrinsicHeight() != barHeight)
            barHeight = DensityUtil.dp2px(context, 3.0F);
        customDraw = true;
    }

    public final void setCustomDraw(boolean customDraw)
    {
        this.customDraw = customDraw;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        if (customDraw)
        {
            // Track width inside the horizontal padding.
            int width = getWidth() - getPaddingRight() - getPaddingLeft();
            // Centres the fill strip vertically; for example, a height of 48 and a barHeight of 6
            // give a top of 21.
            int top = (getHeight() - barHeight) / 2;
            // If the drawable's intrinsic height differs from barHeight, the track is stretched to
            // the full view height; otherwise it occupies the same strip as the fill.
            if (getProgressDrawable().getIntrinsicHeight() != barHeight)
                progressDrawable.setBounds(getPaddingLeft(), 0, width + getPaddingLeft(),
                        getHeight());
            else
                progressDrawable.setBounds(getPaddingLeft(), top, width + getPaddingLeft(),
                        top + barHeight);
            progressDrawable.draw(canvas);
            // Fill from the center towards the current progress
            float progress = (float) getProgress() / getMax();
            // With max 100, width 400 and left padding 20, progress 75 fills x 220 to 320 and
            // progress 25 fills 120 to 220. Progress equal to max/2 (integer division) takes the
            // else branch, which gives a zero-width fill.
            if (getProgress() > getMax() / 2)
                colorDrawable.setBounds(width / 2 + getPaddingLeft(), top,
                        (int) (progress * width) + getPaddingLeft(), top + barHeight);
            else
                colorDrawable.setBounds((int) (progress * width) + getPaddingLeft(), top,
                        width / 2 + getPaddingLeft(), top + barHeight);
            colorDrawable.draw(canvas);
            if (getThumb() != null)
            {
                // Saving and restoring the canvas limits the translation to the thumb.
                int count = canvas.save();
                canvas.translate(getPaddingRight() - getThumbOffset(), getPaddingTop());
                getThumb().draw(canvas);
                canvas.restoreToCount(count);
            }
        }
        else
            super.onDraw(canvas);
    }
}
