/*
 * Draws a rounded button whose look follows an int state and a float progress, kept in step by the
 * two setters, each of which redraws. In state 1 onDraw paints a partly filled track with a
 * percent label, and in any other state a full accent button with a text label.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prisario.gallery.R;

/**
 * The download button of a material group or a font: "Download" (state 0), a bar filling with the
 * progress while it downloads (state 1), "Use" once it is on the device (state 2). Setting a
 * progress (0 to 100) shows the bar, and a progress of 100 turns the button into "Use".
 */
public class ButtonProgressView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final int accentColor;
    private final int trackColor;
    private final float corner;
    private int state;
    private float progress;

    public ButtonProgressView(Context context) {
        this(context, null);
    }

    public ButtonProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        accentColor = ContextCompat.getColor(context, R.color.shop_accent);
        trackColor = ContextCompat.getColor(context, R.color.shop_button_background);
        // Corner radius and text size are in dp, scaled by the screen density; at density 2 the
        // corners are 32 px.
        corner = 16 * density;
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // State 2 shows a full bar and any other state an empty one, so setting state 1 starts the
        // bar at 0%.
        progress = state == 2 ? 100 : 0;
        invalidate();
    }

    /** The percent downloaded, from 0 to 100. */
    public void setProgress(float progress) {
        // Values are clamped: 150 becomes 100 and turns the state to 2, and -5 becomes 0 with
        // state 1.
        this.progress = Math.max(0, Math.min(100, progress));
        state = this.progress >= 100 ? 2 : 1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 96 by 32 dp, which resolveSize shrinks to fit an AT_MOST limit or replaces with
        // an EXACTLY size.
        int width = resolveSize((int) (96 * density), widthMeasureSpec);
        int height = resolveSize((int) (32 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        String text;
        if (state == 1) {
            fillPaint.setColor(trackColor);
            canvas.drawRoundRect(bounds, corner, corner, fillPaint);
            canvas.save();
            // The accent shape is clipped at the progress width, e.g. 40% of 300 px cuts at x =
            // 120, so the filled part keeps the left rounded corners.
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            fillPaint.setColor(accentColor);
            canvas.drawRoundRect(bounds, corner, corner, fillPaint);
            canvas.restore();
            textPaint.setColor(Color.DKGRAY);
            // The cast drops the fraction, so 99.6 shows as 99%.
            text = (int) progress + "%";
        } else {
            fillPaint.setColor(accentColor);
            canvas.drawRoundRect(bounds, corner, corner, fillPaint);
            textPaint.setColor(Color.WHITE);
            // Every state other than 1 and 2, including 0, shows the download text.
            text = getContext().getString(state == 2 ? R.string.shop_use : R.string.shop_download);
        }
        // Centers the text vertically: ascent is negative, so with ascent -30, descent 8 and
        // height 64 the baseline is 32 + 11 = 43.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
