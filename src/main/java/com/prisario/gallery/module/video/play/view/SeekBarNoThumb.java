package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A level bar without a thumb for the brightness and volume panels: the progress drawable's level
 * shows progress out of the maximum (100 unless set).
 */
public class SeekBarNoThumb extends View {

    private Drawable progressDrawable;
    private int maxProgress = 100;
    private int progress;

    public SeekBarNoThumb(Context context) {
        super(context);
    }

    public SeekBarNoThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyProgressDrawable(Drawable drawable) {
        this.progressDrawable = drawable;
        updateLevel();
    }

    public void setMaxValue(int maxValue) {
        this.maxProgress = Math.max(1, maxValue);
        updateLevel();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Clamped to 0..max.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(maxProgress, progress));
        updateLevel();
    }

    public int getCurrentProgress() {
        return progress;
    }

    private void updateLevel() {
        if (progressDrawable != null) {
            // Drawable levels run from 0 to 10000.
            progressDrawable.setLevel((int) (10000L * progress / maxProgress));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressDrawable != null) {
            progressDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            progressDrawable.draw(canvas);
        }
    }
}
