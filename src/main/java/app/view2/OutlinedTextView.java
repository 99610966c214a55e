/*
 * A single-line text view that draws its text centered, then draws it again in a highlight color
 * clipped to a fraction of its width. The ScrollableText callbacks set that fraction and the side
 * it grows from, so the highlight sweeps across the text as scrolling goes on. textBounds is
 * measured in onMeasure, so setText and setTextSize request layout, while the color setters only
 * redraw. The getText methods report the text's extent: vertical positions from font metrics and
 * horizontal ones offset by getLeft.
 */
package app.view2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import app.scroll.ScrollableText;
import util.DensityUtil;

public class OutlinedTextView extends View implements ScrollableText {
    private String text;
    private Paint paint;
    private int textColor;
    private int highlightColor;
    private float progress;
    private boolean fromLeft;
    /**
     * Refreshed only in onMeasure; drawing and getTextLeft/getTextRight use the bounds from the
     * last measure pass.
     */
    private Rect textBounds;

    public OutlinedTextView(Context context) {
        super(context);
        this.textBounds = new Rect();
        init(context);
    }

    private void init(Context context) {
        int textSize = DensityUtil.dp2px(context, 16.0d);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; the text size is 16 dp and the horizontal padding 10
        // dp.
        Paint paint2 = new Paint(1);
        this.paint = paint2;
        paint2.setTextSize((float) textSize);
        int padding = DensityUtil.dp2px(context, 10.0d);
        setPadding(padding, 0, padding, 0);
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST and 0 is UNSPECIFIED; any other mode, EXACTLY,
        // takes the given size as it is.
        if (mode != Integer.MIN_VALUE) {
            return mode != 0 ? size : this.textBounds.height() + getPaddingTop() + getPaddingBottom();
        }
        return Math.min(this.textBounds.height() + getPaddingTop() + getPaddingBottom(), size);
    }

    private void updateTextBounds() {
        // When the text is null an empty string of length 0 is measured, so the bounds come out empty.
        this.paint.getTextBounds(this.text == null ? "" : this.text, 0, this.text == null ? 0 : this.text.length(), this.textBounds);
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode != Integer.MIN_VALUE) {
            return mode != 0 ? size : this.textBounds.width() + getPaddingLeft() + getPaddingRight();
        }
        // For example, text 80 px wide with 10 px padding on each side wants 100; under AT_MOST 90
        // the result is 90, and under UNSPECIFIED it is 100.
        return Math.min(this.textBounds.width() + getPaddingLeft() + getPaddingRight(), size);
    }

    @Override
    public void onPageStart(int index, int count) {
    }

    @Override
    public void onScrolled(int index, int count, float fraction, boolean leftToRight) {
        // The direction and fraction are stored as given; onPageStart and onScrollStateChanged
        // leave the state unchanged.
        this.fromLeft = leftToRight;
        this.progress = fraction;
        invalidate();
    }

    @Override
    public void onScrollStateChanged(int index, int count) {
    }

    @Override
    public void onPageScrolled(int index, int count, float fraction, boolean leftToRight) {
        // Page scrolling runs in the opposite direction, so both the side and the fraction are
        // inverted. For example, fraction = 0.25 highlights 0.75 of the width.
        this.fromLeft = !leftToRight;
        this.progress = 1.0f - fraction;
        invalidate();
    }

    @Override
    public int getTextTop() {
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        // For example, with a height of 100, top -20 and bottom 5, the half-height 12.5 gives 50 -
        // 12.5 = 37.5, truncated to 37; getTextBottom gives 62.
        return (int) (((float) (getHeight() / 2)) - ((fontMetrics.bottom - fontMetrics.top) / 2.0f));
    }

    @Override
    public int getTextBottom() {
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        return (int) (((float) (getHeight() / 2)) + ((fontMetrics.bottom - fontMetrics.top) / 2.0f));
    }

    @Override
    public int getTextLeft() {
        int width = this.textBounds.width();
        // Integer division truncates toward zero, so width / -2 equals -(width / 2). For example,
        // left 40, view width 200 and text 80 give 40 + 100 - 40 = 100.
        return getLeft() + (getWidth() / 2) + (width / -2);
    }

    @Override
    public int getTextRight() {
        int width = this.textBounds.width();
        return getLeft() + (getWidth() / 2) + (width / 2);
    }

    public void setHighlightColor(int color) {
        this.highlightColor = color;
        invalidate();
    }

    public void useMediumTypeface() {
        // Style 0 is Typeface.NORMAL; only the family changes.
        this.paint.setTypeface(Typeface.create("sans-serif-medium", 0));
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Null text draws nothing, but measuring still reserves the padding.
        if (this.text == null) {
            return;
        }
        int x = (getWidth() - this.textBounds.width()) / 2;
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        // For example, with a height of 100, top -20 and bottom 5: (100 - 5 + 20) / 2 = 57.5,
        // truncated to 57, which centers the font's box vertically.
        int baseline = (int) ((((float) getHeight()) - fontMetrics.bottom - fontMetrics.top) / 2.0f);
        this.paint.setColor(this.textColor);
        canvas.drawText(this.text, (float) x, (float) baseline, this.paint);
        // save and restore keep the clip from affecting anything drawn after this view.
        canvas.save();
        // the highlighted copy is clipped to the part covered by the progress
        if (this.fromLeft) {
            // For example, with width 200 and progress 0.75, the clip covers x 0 to 150 from the
            // left, or 50 to 200 from the right.
            canvas.clipRect(0.0f, 0.0f, ((float) getWidth()) * this.progress, (float) getHeight());
        } else {
            canvas.clipRect(((float) getWidth()) * (1.0f - this.progress), 0.0f, (float) getWidth(), (float) getHeight());
        }
        this.paint.setColor(this.highlightColor);
        canvas.drawText(this.text, (float) x, (float) baseline, this.paint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bounds are recomputed first, because both measure helpers read them.
        updateTextBounds();
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public void setTextSize(float size) {
        this.paint.setTextSize(size);
        // A new size changes the text bounds, so a layout pass is needed, not just a redraw.
        requestLayout();
    }
}
