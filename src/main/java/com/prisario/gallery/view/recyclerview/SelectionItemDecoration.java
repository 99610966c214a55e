package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.theme2.ThemeManager;
import util.DensityUtil;

/**
 * Keeps the title of the section at the top of a sectioned image grid pinned while its images
 * scroll under it; the next section's title row pushes it up. With a top bar and the content view
 * it slides in, the pinned title sits below the part of the bar that covers the list.
 */
public class SelectionItemDecoration extends RecyclerView.ItemDecoration {
    private final GridSpanProvider titles;
    private final DragHelper rows;
    private final View topBar;
    private final View content;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final int height;
    private final int padding;

    public SelectionItemDecoration(Context context, GridSpanProvider titles, DragHelper rows) {
        this(context, null, null, titles, rows);
    }

    public SelectionItemDecoration(Context context, View topBar, View content, GridSpanProvider titles, DragHelper rows) {
        this.titles = titles;
        this.rows = rows;
        this.topBar = topBar;
        this.content = content;
        this.height = DensityUtil.dp(context, 40.0f);
        this.padding = DensityUtil.dp(context, 16.0f);
        textPaint.setTextSize(DensityUtil.sp(context, 14.0f));
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    /**
     * How much of the list's top the top bar covers: the bar's visible bottom edge measured from
     * the content's top, never below zero.
     */
    private int getCoveredTop() {
        if (topBar == null || content == null) {
            return 0;
        }
        float barBottom = topBar.getBottom() + topBar.getTranslationY();
        float contentTop = content.getTop() + content.getTranslationY();
        return Math.max(0, (int) (barBottom - contentTop));
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        int top = getCoveredTop() + parent.getPaddingTop();
        View first = parent.findChildViewUnder(parent.getWidth() / 2f, top + 1);
        if (first == null) {
            first = parent.getChildAt(0);
        }
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        String title = titles.getItemTitle(position);
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // The next title row coming up pushes the pinned title out of its way.
        float offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition > position && rows.isImageItem(childPosition)) {
                float childTop = child.getTop() + child.getTranslationY();
                if (childTop < top + height) {
                    offset = Math.min(offset, childTop - top - height);
                }
                break;
            }
        }
        int background = ThemeManager.getInstance().getTheme().isLightBackground() ? 0xFFFFFFFF : 0xFF1A1A1A;
        backgroundPaint.setColor(background);
        textPaint.setColor(ThemeManager.getInstance().getTextColor());
        float drawTop = top + offset;
        canvas.drawRect(0, drawTop, parent.getWidth(), drawTop + height, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = drawTop + height / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(title, padding, baseline, textPaint);
    }
}
