package com.prisario.photoeditor.puzzle.editor.template;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class TableLayout extends ViewGroup {
    private int columns;
    private TableLayoutHelper delegate = new TableLayoutHelper(this);
    private int rows;
    private float scale;
    private int spacing;

    public TableLayout(Context context) {
        super(context);
    }

    public final FrameLayout getContainer() {
        return this.delegate.getContainer();
    }

    /**
     * Scale is only read in onLayout, and this setter does not request a layout.
     */
    public final void setScale(float scale) {
        this.scale = scale;
        requestFocus();
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
        requestLayout();
    }

    public final void setGrid(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        requestLayout();
    }

    public final void setTemplate(TableTemplate template) {
        this.delegate.setTemplate(template);
    }

    public final void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    @Override
    protected final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected final ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    /**
     * Every touch is intercepted, so children never get touch events; the delegate handles them
     * all.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    /**
     * Cells are width minus spacing over max(columns, 1), and height is cell width times scale (1
     * when scale is 0 or less). Each child is inset by spacing at its top-left only; its right and
     * bottom edges sit on the grid. With width 310, spacing 10 and 3 columns, a cell is 100 wide.
     */
    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // The column count divides the width; the guard keeps a zero count from
        // dividing by zero.
        int max = Math.max(this.columns, 1);
        float ratio = this.scale > 0.0f ? this.scale : 1.0f;
        int available = width - this.spacing;
        float cellWidth = ((float) available) / ((float) max);
        float cellHeight = ratio * cellWidth;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
            childAt.layout(((int) (layoutParams.column * cellWidth)) + this.spacing, ((int) (layoutParams.row * cellHeight)) + this.spacing, (int) ((layoutParams.columnSpan + layoutParams.column) * cellWidth), (int) ((layoutParams.rowSpan + layoutParams.row) * cellHeight));
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the width spec is used for both dimensions
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return this.delegate.onTouchEvent(motionEvent);
    }

    /** Where a child sits in the grid: its first column and row, and how many of each it spans. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int column;
        public int row;
        public int columnSpan = 1;
        public int rowSpan = 1;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
