/*
 * Draws one floating section label in a rounded background over the top of a RecyclerView, taking
 * the text from a GridSpanProvider by adapter position. The constructor fixes default sizes,
 * colours and the background through the setters; later setter calls change the next draw.
 * getItemOffsets reserves no space, so the label overlays items. onDrawOver picks the label to
 * show from the visible children and, at the very top of the list, slides it down as the first
 * item scrolls away.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;
import util.RtlUtils;

public class SectionHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * When null, onDrawOver returns at once and nothing is drawn.
     */
    private final GridSpanProvider labelProvider;
    private final Paint textPaint;
    private Drawable background;

    /**
     * Serves two roles: the y at which the label's text box starts, and the line a following
     * section's first child must reach before its label takes over.
     */
    private int headerOffset;
    private int sideMargin;
    private int bgTopPadding;
    private int bgBottomPadding;
    private int bgHorizontalPadding;
    private int textPadding;
    private int textSize;
    private int textColor = 0xff333333;

    public SectionHeaderDecoration(Context context, GridSpanProvider provider) {
        this.labelProvider = provider;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        setTextSize(DensityUtil.sp(context, 16f));
        setTextColor(textColor);
        setTextPadding(DensityUtil.dp(context, 12.0F));
        setBgHorizontalPadding(DensityUtil.dp(context, 12.0F));
        setBgTopPadding(DensityUtil.dp(context, 4.0F));
        setBgBottomPadding(DensityUtil.dp(context, 4.0F));
        setSideMargin(DensityUtil.dp(context, 4.0F));
        setHeaderOffset(DensityUtil.dp(context, 32.0F));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtil.dp(context, 10.0F));
        drawable.setColor(0xDBFFFFFF);
        setBackground(drawable);
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setSideMargin(int sideMargin) {
        this.sideMargin = sideMargin;
    }

    /**
     * Only calls super, so items get no extra offset and the label is drawn over them.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    public void setHeaderOffset(int headerOffset) {
        this.headerOffset = headerOffset;
    }

    public void setBgBottomPadding(int bgBottomPadding) {
        this.bgBottomPadding = bgBottomPadding;
    }

    public void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
    }

    public void setBgHorizontalPadding(int bgHorizontalPadding) {
        this.bgHorizontalPadding = bgHorizontalPadding;
    }

    public void setBgTopPadding(int bgTopPadding) {
        this.bgTopPadding = bgTopPadding;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();
        // Nothing is drawn without a provider or with no visible children.
        if (labelProvider == null || childCount == 0) return;

        String currentLabel = "";
        View child1 = null;
        String label = "";
        // Find the first child whose label differs from the first visible child's label
        for (int i = 0; i < childCount; i++) {
            child1 = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child1);
            label = labelProvider.getLabel(position);
            // Any visible child with an empty label stops the whole draw.
            if (TextUtils.isEmpty(label)) return;

            if (i == 0) {
                currentLabel = label;
            }
            if (!label.equals(currentLabel)) {
                break;
            }
        }
        if (TextUtils.isEmpty(currentLabel)) return;

        // Once the next section's first child has risen to headerOffset, its label replaces the
        // current one. If no child differed, label already equals currentLabel, so this changes
        // nothing.
        if (child1 != null && child1.getTop() <= headerOffset)
            currentLabel = label;

        int position = parent.getChildAdapterPosition(parent.getChildAt(0));

        int textY;
        int textBottom;
        // At adapter position 0 the label slides in as the first child scrolls up. For example,
        // with textSize 48, headerOffset 96, bgTopPadding 12, a child height of 400 and a top of
        // -200: percent = 200 * 144 / 400 = 72, so textY = 72 - 48 - 12 = 12. At top 0 the box
        // sits above the view.
        if (position == 0) {
            View child = parent.getChildAt(0);
            int height = child.getHeight();
            float percent = -1F * child.getTop() * (headerOffset + textSize) / height;
            textY = (int) percent - textSize - bgTopPadding;
            textBottom = textY + textSize;
        } else {
            textY = headerOffset;
            textBottom = textY + textSize;
        }

        float width = textPaint.measureText(currentLabel);
        // In right-to-left layouts the box is anchored sideMargin from the right edge and grows
        // leftward. Its width is textPadding + text width + bgHorizontalPadding, the same as in
        // the left-to-right branch.
        if (RtlUtils.isRtl(parent)) {
            int right = parent.getWidth() - sideMargin;
            int left = (int) (right - bgHorizontalPadding - width - textPadding);
            if (background != null) {
                background.setBounds(left, textY - bgTopPadding, right, textBottom + bgBottomPadding);
                background.draw(canvas);
            }
            // The baseline comes from DensityUtil.textCenterBaseline at the midpoint of textY and
            // textBottom.
            canvas.drawText(currentLabel, left + textPadding, DensityUtil.textCenterBaseline(textPaint, (textBottom + textY) / 2f), textPaint);
        } else {
            int left = sideMargin;
            // The left-to-right box spans from sideMargin to sideMargin + textPadding + text width
            // + bgHorizontalPadding, and the text starts textPadding inside it.
            int right = (int) (textPadding + sideMargin + width + bgHorizontalPadding);
            if (background != null) {
                background.setBounds(left, textY - bgTopPadding, right, textBottom + bgBottomPadding);
                background.draw(canvas);
            }
            canvas.drawText(currentLabel, left + textPadding, DensityUtil.textCenterBaseline(textPaint, (textBottom + textY) / 2f), textPaint);
        }
    }
}
