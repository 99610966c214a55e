/*
 * A ViewGroup that owns exactly four image views and lays them out itself as a 2x2 grid separated
 * by a fixed gap. setCovers loads the first four albums' covers into the cells in order and clears
 * the cells it has no album for. stopPreview cancels the pending loads. onMeasure sizes the cells
 * equally from the available space, and onLayout places them by index.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

import app.imageload.ImageLoaderUtil;
import util.DensityUtil;

/**
 * Cover of a group of albums: the covers of its first four albums in a 2x2 grid, empty cells for
 * a group with fewer albums. A tap makes the grid shrink a little and spring back.
 */
public class GroupCoverView extends android.view.ViewGroup {
    private static final int CELLS = 4;
    /**
     * The cells are created once and reused, so their count never changes after construction.
     */
    private final ImageView[] cells = new ImageView[CELLS];
    /**
     * The gap between cells in pixels (2dp), used both between the columns and between the rows.
     */
    private final int gap;

    public GroupCoverView(Context context) {
        this(context, null);
    }

    public GroupCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = DensityUtil.dp(context, 2.0f);
        for (int i = 0; i < CELLS; i++) {
            cells[i] = new AppCompatImageView(context);
            cells[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A translucent grey background stays visible in cells that have no cover.
            cells[i].setBackgroundColor(0x1A888888);
            addView(cells[i]);
        }
    }

    /**
     * Shows the covers of the group's first albums.
     */
    public void setCovers(Context context, List<GroupEntity> albums) {
        for (int i = 0; i < CELLS; i++) {
            // A null list is treated like an empty one, and every cell is cleared.
            if (albums != null && i < albums.size()) {
                ImageLoaderUtil.loadGroupCover(context, albums.get(i), cells[i]);
            } else {
                // Clearing cancels a pending load for the cell, so an album shown earlier cannot
                // appear there late; the drawable is then removed as well.
                Glide.with(this).clear(cells[i]);
                cells[i].setImageDrawable(null);
            }
        }
    }

    /**
     * Stops the cover loads still running, for a holder being recycled.
     */
    public void stopPreview() {
        for (ImageView cell : cells) {
            Glide.with(this).clear(cell);
        }
    }

    /**
     * The same shrink and spring-back as ClickAnimImageView: 92% scale, 120 ms each way.
     */
    public void playClickAnimation() {
        animate().cancel();
        animate().scaleX(0.92f).scaleY(0.92f).setDuration(120)
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(120).start())
                .start();
    }

    /**
     * Alias that only forwards to playClickAnimation.
     */
    public void playAnimation() {
        playClickAnimation();
    }

    /**
     * Alias that only forwards to playClickAnimation.
     */
    public void onClicked() {
        playClickAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no height limit the view is square; otherwise the spec's height is used as given.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : MeasureSpec.getSize(heightMeasureSpec);
        // Example: width 200 and gap 4 give cells of 98, since 98 + 4 + 98 = 200. An odd width of
        // 201 also gives 98 and leaves one pixel free on the right. Sizes below the gap clamp to
        // 0.
        int cellWidth = Math.max(0, (width - gap) / 2);
        int cellHeight = Math.max(0, (height - gap) / 2);
        for (ImageView cell : cells) {
            cell.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All cells share one measured size, so the first cell's size stands for all of them.
        int cellWidth = cells[0].getMeasuredWidth();
        int cellHeight = cells[0].getMeasuredHeight();
        for (int i = 0; i < CELLS; i++) {
            // i % 2 picks the column and i / 2 the row; with 98px cells and a 4px gap, cell 3 goes
            // to left 102, top 102. Positions are relative to this view, so l and t are not
            // needed.
            int left = (i % 2) * (cellWidth + gap);
            int top = (i / 2) * (cellHeight + gap);
            cells[i].layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}
