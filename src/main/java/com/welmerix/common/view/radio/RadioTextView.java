/*
 * Checkable text view that paints its own pill-shaped background and swaps text and background
 * colors between two sets when its checked flag changes. In the selected view state, onDraw also
 * adds a dot below the view whose color follows the checked flag. toggle defers to a parent
 * CheckableGroup, which calls setChecked, so checking goes through the group's single-choice rule.
 */
package com.welmerix.common.view.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import gd.ColorIds;
import gd.Styleable;

import kd.CheckableGroup;
import kd.CheckableItem;

import util.DensityUtil;

public class RadioTextView extends AppCompatTextView implements CheckableItem {

    /**
     * Starts false, so the constructor applies the unchecked colors.
     */
    private boolean checked;
    private Paint dotPaint;
    /**
     * Drawn by hand in onDraw, not set as the view background; bounds and radius are recomputed on
     * every draw.
     */
    private GradientDrawable background;
    private int checkedTextColor;
    private int uncheckedTextColor;
    private int checkedBackgroundColor;
    private int uncheckedBackgroundColor;
    private int checkedDotColor;
    private int uncheckedDotColor;
    private int dotRadius;
    private int dotOffset;

    public RadioTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.RadioTextView);
        this.uncheckedTextColor = typedArray.getColor(Styleable.RadioTextView_uncheckedTextColor, Color.WHITE);
        this.checkedTextColor = typedArray.getColor(Styleable.RadioTextView_checkedTextColor, Color.BLUE);
        this.uncheckedBackgroundColor = typedArray.getColor(Styleable.RadioTextView_uncheckedBackgroundColor, Color.BLACK);
        this.checkedBackgroundColor = typedArray.getColor(Styleable.RadioTextView_checkedBackgroundColor, Color.WHITE);
        this.uncheckedDotColor = typedArray.getColor(Styleable.RadioTextView_uncheckedDotColor, Color.GRAY);
        this.checkedDotColor = typedArray.getColor(Styleable.RadioTextView_checkedDotColor, Color.WHITE);
        // Dimensions are cast to int, dropping fractions; defaults are 2 dp radius and 6 dp
        // offset.
        this.dotRadius = (int) typedArray.getDimension(Styleable.RadioTextView_dotRadius, DensityUtil.dpToPx(this.getContext(), 2.0F));
        this.dotOffset = (int) typedArray.getDimension(Styleable.RadioTextView_dotOffset, DensityUtil.dpToPx(this.getContext(), 6.0F));

        typedArray.recycle();
        background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(ContextCompat.getColor(getContext(), ColorIds.defaultAccent));
        updateCheckedState(checked);
    }

    private void updateCheckedState(boolean checked) {
        this.setTextColor(checked ? this.checkedTextColor : this.uncheckedTextColor);
        background.setColor(checked ? this.checkedBackgroundColor : this.uncheckedBackgroundColor);
        // Forces a redraw so onDraw paints the new background color.
        this.invalidate();
    }

    @Override
    public int getId(){
        return super.getId();
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    // 圆角背景 + 选中时下方圆点
    @Override
    protected void onDraw(Canvas canvas) {
        background.setBounds(0, 0, getWidth(), getHeight());
        // Half the height gives fully round ends: a 40 px tall view gets a 20 px radius.
        background.setCornerRadius(getHeight() / 2f);
        background.draw(canvas);
        // The background is drawn before super so the text lands on top of it.
        super.onDraw(canvas);
        // Selected is the view state, separate from checked; only it decides whether the dot
        // appears.
        if (isSelected()) {
            if (this.checked) {
                dotPaint.setColor(this.checkedDotColor);
            } else {
                dotPaint.setColor(this.uncheckedDotColor);
            }
            // The centre lies dotOffset below the bottom edge, outside the view's bounds, so it
            // shows only where the parent lets children draw past their bounds.
            canvas.drawCircle(getWidth() / 2f, getHeight() + dotOffset, dotRadius, dotPaint);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Skips work when the flag does not change.
        if (this.checked != checked) {
            this.checked = checked;
            updateCheckedState(checked);
        }
    }

    @Override
    public void toggle() {
        // Never flips the flag itself; without a CheckableGroup parent nothing happens.
        ViewParent parent = this.getParent();
        if(parent instanceof CheckableGroup){
            ((CheckableGroup) parent).check(this.getId());
        }
    }

}
