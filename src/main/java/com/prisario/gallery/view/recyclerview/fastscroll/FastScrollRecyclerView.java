/*
 * A vertical RecyclerView that draws and drives a FastScroller thumb and a jump button over its
 * content. When the adapter is an ItemFlagProvider, it builds cumulative scroll offsets per
 * position from one height per view type, taken either from a bound view or from adapter.getFlags.
 * Otherwise it estimates from a single child's height. updateThumbPosition maps the current scroll
 * offset onto the track, and scrollToFraction maps a track fraction back to a position and a
 * label. Touches that start on the thumb or jump button are taken over in onInterceptTouchEvent
 * and handled in onTouchEvent. Both caches are cleared on any adapter change, configuration change
 * or height change.
 */
package com.prisario.gallery.view.recyclerview.fastscroll;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.GridSpanProvider;

import app.gallery.core.AppConfig;
import app.decor.OffsetDecoration;
import app.ui.marker.ItemFlagProvider;
import app.resources2.ResourceIds4;
import util.DensityUtil;
import util.RtlUtils;

/**
 * A RecyclerView which is scrollable by dragging on a vertical handle that is built-in.
 */
public class FastScrollRecyclerView extends RecyclerView {

    /**
     * Created only after the styled attributes are read, and must exist before setThumbOnStart,
     * which forwards to it.
     */
    private final FastScroller fastScroller;

    // Set while a press that started on the scroller's jump button is in progress.
    private boolean thumbPressed = false;

    // Whether the track takes the view's padding into account.
    private boolean clipToPadding = true;

    /**
     * Track margins at the start and at the end.
     */
    private int trackMargin, trackMarginEnd;


    /**
     * Whether the jump button is kept hidden.
     */
    private boolean thumbHidden = false;

    /**
     * Together with AppConfig.picReverse, this decides whether the jump button targets the last
     * item or the first.
     */
    private boolean thumbOnStart = true;

    /**
     * When false, draw neither updates nor draws the scroller. setLayoutManager sets it false for
     * horizontal linear layouts.
     */
    private boolean fastScrollActive;

    /**
     * The height at the last cache clear; 0 means no layout has happened yet.
     */
    private int lastHeight;
    /**
     * Recomputed by getScrollDistanceToPosition or updateThumbPosition. It gates drawing the
     * scroller and capturing touches.
     */
    private boolean canScroll;
    /**
     * Adapter position to scroll distance from the list top to that item's top, filled lazily.
     */
    private final SparseIntArray positionOffsets;
    /**
     * Keyed by view type, so every item of one type is assumed to have the same height until the
     * cache is cleared.
     */
    private final SparseIntArray heightCache;
    /**
     * Registered with whichever adapter setAdapter installs, so data changes clear both caches.
     */
    private final DataObserver dataObserver;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds4.FastScrollRecyclerView,
            defStyle, 0);
        try {
            /** Scroller thumb preferences **/
            fastScrollActive = array.getBoolean(ResourceIds4.fastScrollActive, true);
            thumbOnStart = array.getBoolean(ResourceIds4.thumbOnStart, true);
            trackMargin = array.getInt(ResourceIds4.trackMargin, DensityUtil.dp(context, 10.0F));
            trackMarginEnd = array.getInt(ResourceIds4.trackMarginEnd, DensityUtil.dp(context, 10.0F));
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            array.recycle();
        }
        fastScroller = new FastScroller(context, this, attrs);
        setThumbOnStart(thumbOnStart);

        dataObserver = new DataObserver();

        positionOffsets = new SparseIntArray();
        heightCache = new SparseIntArray();
        // Turns off the platform scrollbar so only the fast scroller's thumb appears.
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Invalidate the all stored row heights and their cumulative offsets
     */
    static void invalidateCachesOf(FastScrollRecyclerView recyclerView) {
        recyclerView.clearCaches();
    }

    /**
     * Returns the traveled distance of the entire list for the current data. Will
     * get the number of items from {@link RecyclerView.Adapter#getItemCount()} and
     * calculate the scroll distance for all of those items.
     */
    private int getTotalScrollDistance() {
        // Throws NullPointerException with no adapter, and IllegalStateException if the adapter is
        // not an ItemFlagProvider.
        return getScrollDistanceToPosition(getAdapter().getItemCount());
    }

    private int getScrollDistanceToPosition(int position) {
        if (!(getAdapter() instanceof ItemFlagProvider))
            throw new IllegalStateException("calculateScrollDistanceToPosition() should only be called"
                + " where the RecyclerView.Adapter is an instance of ItemHeightGetter");

        // A miss stores offsets for every index below position, so later lookups of smaller
        // positions are cache hits.
        if (positionOffsets.indexOfKey(position) >= 0) {
            return positionOffsets.get(position);
        }

        final ItemFlagProvider adapter = (ItemFlagProvider) getAdapter();
        final boolean isGrid = getLayoutManager() instanceof GridLayoutManager;
        final GridLayoutManager gridLayoutManager = isGrid ? (GridLayoutManager) getLayoutManager() : null;
        final int spanCount = isGrid ? gridLayoutManager.getSpanCount() : 1;

        int totalOffset = 0;
        int accumulatedSpan = 0;
        int itemHeight = 0;

        for (int i = 0; i < position; i++) {
            // Each offset is stored before the item's own height is added, so it marks that item's
            // top.
            positionOffsets.put(i, totalOffset);

            final int itemFlags = getAdapter().getItemViewType(i);

            // estimate every view height offset
            if (gridLayoutManager == null) {
                itemHeight = getItemHeight(adapter, findViewHolderForAdapterPosition(i), itemFlags);
            } else {
                // In a grid, a row's height is added once, at the item that closes the row.
                // itemHeight stays 0 there except at the last adapter item. For example, with
                // spanCount 3 and spans 1, 1, 1, the third item brings accumulatedSpan to 3 and
                // adds a row. With span 1 followed by a span-3 header, 1 + 3 > 3 closes the row
                // early.
                final int itemSpan = gridLayoutManager.getSpanSizeLookup().getSpanSize(i);

                if (i == getAdapter().getItemCount() - 1) {
                    itemHeight = getItemHeight(adapter, findViewHolderForAdapterPosition(i), itemFlags);
                } else {
                    final int nextSpan = gridLayoutManager.getSpanSizeLookup().getSpanSize(i + 1);
                    accumulatedSpan += itemSpan;

                    // a row is complete: add its height once
                    if ((accumulatedSpan == spanCount) || (accumulatedSpan + nextSpan > spanCount)) {
                        totalOffset += getItemHeight(adapter, findViewHolderForAdapterPosition(i), itemFlags);
                        accumulatedSpan = 0;
                    }
                }
            }

            // add item height to total height
            totalOffset += itemHeight;
        }

        positionOffsets.put(position, totalOffset);

        // Scrolling counts as possible only when the content exceeds the view height plus the last
        // itemHeight, which is 0 for most grid rows.
        canScroll = totalOffset > getHeight() + itemHeight;

        return totalOffset;
    }

    /**
     * Maps a fraction of the list to an adapter position.
     *
     * @param fraction Position of the cursor along the track... 0.5 = 50%, 0 = 0%, etc.
     * @return Position under the cursor given the current fraction.
     */
    private float getPositionForFraction(float fraction) {
        if (getAdapter() instanceof ItemFlagProvider) {
            ItemFlagProvider adapter = (ItemFlagProvider) getAdapter();

            final int totalScrollDistance = getTotalScrollDistance();

            // Converts the fraction into a target distance within the total content height.
            final int fractionScrollDistance = (int) (totalScrollDistance * fraction);

            // Linear scan over item ranges [start, start + height). The last item's range includes
            // its end so a fraction of 1 still matches.
            for (int i = 0; i < getAdapter().getItemCount(); i++) {
                int lastScrollDistance = getScrollDistanceToPosition(i);
                final int itemFlags = getAdapter().getItemViewType(i);

                int calculatedHeight = getItemHeight(adapter, findViewHolderForAdapterPosition(i), itemFlags) + lastScrollDistance;

                // check if we are in the current item scroll offset range
                if (i == getAdapter().getItemCount() - 1) {
                    if (fractionScrollDistance >= lastScrollDistance && fractionScrollDistance <= calculatedHeight) {
                        return i;
                    }
                } else if (fractionScrollDistance >= lastScrollDistance && fractionScrollDistance < calculatedHeight) {
                    return i;
                }
            }

            // With no matching range, it falls back to a proportional, possibly fractional,
            // position.
            return fraction * getAdapter().getItemCount();
        } else if (getAdapter() == null) {
            // With no adapter, the fraction itself is returned.
            return fraction;
        } else {
            return fraction * getAdapter().getItemCount();
        }
    }

    /**
     * Same range scan as getPositionForFraction, but for a pixel offset. It returns 0 if no item
     * range contains the offset.
     */
    private int findPositionForOffset(int offset) {
        if (!(getAdapter() instanceof ItemFlagProvider))
            throw new IllegalStateException("findMeasureAdapterFirstVisiblePosition() should only be called"
                + " where the RecyclerView.Adapter is an instance of ItemHeightGetter");

        final ItemFlagProvider adapter = (ItemFlagProvider) getAdapter();

        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            int lastScrollDistance = getScrollDistanceToPosition(i);
            int calculatedHeight = getItemHeight(adapter, findViewHolderForAdapterPosition(i), getAdapter().getItemViewType(i)) + lastScrollDistance;

            // check if we are in the current item scroll offset range
            if (i == getAdapter().getItemCount() - 1) {
                if (offset >= lastScrollDistance && offset <= calculatedHeight) {
                    return i;
                }
            } else {
                if (offset >= lastScrollDistance && offset < calculatedHeight) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Lookup order: a positive cached height for the view type; otherwise the adapter's getFlags
     * value when no holder is bound; otherwise the bound view's height plus its top and bottom
     * decoration. A cached 0 does not count as a hit, so it is asked for again each time.
     */
    private int getItemHeight(ItemFlagProvider adapter, RecyclerView.ViewHolder holder, int itemFlags) {
        final int cachedFlags = heightCache.get(itemFlags);
        if (cachedFlags > 0) {
            return cachedFlags;
        } else if (holder == null) {
            final int providedFlags = adapter.getFlags(this, itemFlags);
            heightCache.put(itemFlags, providedFlags);
            return providedFlags;
        } else {
            int deco = 0;
            if (getLayoutManager() != null) {
                deco = getLayoutManager().getTopDecorationHeight(holder.itemView) + getLayoutManager().getBottomDecorationHeight(holder.itemView);
            }
            // The OffsetDecoration start space is removed from the decoration only when the
            // decoration exceeds it, so the result never goes below 0.
            final int offsetDecor = getDecorationStartSpace();
            if (deco > offsetDecor) {
                deco -= offsetDecor;
            }
            int height = holder.itemView.getHeight() + deco;
            // A view not yet laid out measures 0, so the adapter estimate is used instead.
            if (height <= 0) {
                height = adapter.getFlags(this, itemFlags);
            }
            heightCache.put(itemFlags, height);
            return height;
        }
    }

    private void clearCaches() {
        positionOffsets.clear();
        heightCache.clear();
    }

    /**
     * Gets the height of the track along which the thumb can move.
     */
    protected int getScrollableTrackHeight() {
        // Track length over which the thumb's top may move: the view height minus both margins,
        // the thumb height and, with clipToPadding, the vertical padding.
        return clipToPadding ? getHeight() - getPaddingTop() - getPaddingBottom() - trackMargin - trackMarginEnd - fastScroller.getThumbHeight()
            : getHeight() - trackMargin - trackMarginEnd - fastScroller.getThumbHeight();
    }

    /**
     * Gets the scrollable range for the given content height.
     */
    protected int computeScrollRange(int scrollRange) {
        // Scrollable range is the content height plus vertical padding minus the viewport, plus
        // the OffsetDecoration start space. For example, 5000 + 0 - 2000 + 100 = 3100. Content
        // that fits the view gives a value at or below 0, which hides the thumb.
        int total = scrollRange + getPaddingTop() + getPaddingBottom() - getHeight();
        total += getDecorationStartSpace();
        return total;
    }

    /**
     * The track end must be adjusted if paddings is set on the RecyclerView
     *
     * @return The end of the track for the scroller
     */
    public int getTrackEnd() {
        return (clipToPadding ? getHeight() - getPaddingBottom() : getHeight()) - trackMarginEnd;
    }

    /**
     * The track start must be adjusted if paddings is set on the RecyclerView
     *
     * @return The start of the track for the scroller
     */
    public int getTrackStart() {
        return clipToPadding ? getPaddingTop() + trackMargin : trackMargin;
    }

    /**
     * Gets the height of the thumb of the scroller
     */
    public int getThumbHeight() {
        return fastScroller.getThumbHeight();
    }

    /**
     * Gets the width of the thumb of the scroller
     */
    public int getThumbWidth() {
        return fastScroller.getThumbWidth();
    }

    /**
     * Sums getStartSpace over OffsetDecoration instances only; other decorations add nothing.
     */
    protected int getDecorationStartSpace() {
        final int decorationCount = getItemDecorationCount();
        int total = 0;
        for (int i = 0; i < decorationCount; i++) {
            ItemDecoration itemDecoration = getItemDecorationAt(i);
            if (itemDecoration instanceof OffsetDecoration) {
                total += ((OffsetDecoration) itemDecoration).getStartSpace();
            }
        }
        return total;
    }

    protected int getDecorationEndSpace() {
        final int decorationCount = getItemDecorationCount();
        int total = 0;
        for (int i = 0; i < decorationCount; i++) {
            ItemDecoration itemDecoration = getItemDecorationAt(i);
            if (itemDecoration instanceof OffsetDecoration) {
                total += ((OffsetDecoration) itemDecoration).getEndSpace();
            }
        }
        return total;
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grids report their reverse flag too. Any
     * other manager counts as not reversed.
     */
    protected boolean isReverseLayout() {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            return layoutManager.getReverseLayout();
        } else {
            return false;
        }
    }

    /**
     * Scroll to a specific fraction of the entire view (1.f = 100%, 0.f = 0%).
     *
     * @param fraction The fraction of the entire list.
     * @return The label of the item at that fraction, or an empty string.
     */
    public String scrollToFraction(float fraction) {
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            return "";
        }
        // Stops any fling first, so it does not move the list after the jump.
        stopScroll();

        float position;
        int finalPosition;
        int finalOffset;

        if (getAdapter() instanceof ItemFlagProvider) {
            position = getPositionForFraction(fraction);
            int totalScrollRange = computeScrollRange(getTotalScrollDistance());
            int offset = (int) (totalScrollRange * fraction);
            finalPosition = findPositionForOffset(offset);
            // finalOffset is the item's start minus the target offset, so it is 0 or negative and
            // moves the item's top above the viewport. For example, an item starting at 1200 with
            // offset 1250 gives -50.
            finalOffset = getScrollDistanceToPosition(finalPosition) - offset;

        } else {
            View view = getChildAt(0);
            int deco = 0;
            if (getLayoutManager() != null) {
                deco = getLayoutManager().getTopDecorationHeight(view) + getLayoutManager().getBottomDecorationHeight(view);
            }
            // Without per-type heights, every row is assumed to have the height of the first child
            // plus its decoration.
            int viewHeight = view.getHeight() + deco;

            int itemCount = getAdapter().getItemCount();
            int spanCount = 1;
            if (getLayoutManager() instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) getLayoutManager()).getSpanCount();
                itemCount = (int) Math.ceil((double) itemCount / spanCount);
            }
            position = getPositionForFraction(fraction);
            int totalScrollRange = computeScrollRange(itemCount * viewHeight);
            int offset = (int) (totalScrollRange * fraction);
            // For example, with spanCount 3, viewHeight 300 and offset 1000: finalPosition = 3000
            // / 300 = 10 and finalOffset = -(1000 % 300) = -100.
            finalPosition = spanCount * offset / viewHeight;
            finalOffset = -(offset % viewHeight);
        }

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();

        if (linearLayoutManager != null) {
            linearLayoutManager.scrollToPositionWithOffset(finalPosition, finalOffset);
        }

        if (getAdapter() instanceof GridSpanProvider) {
            // A fraction of exactly 1 labels the last item; otherwise the computed position is
            // truncated. Without a GridSpanProvider adapter, the label is empty.
            int p = (int) (fraction == 1.0f ? getAdapter().getItemCount() - 1 : position);
            return ((GridSpanProvider) getAdapter()).getLabel(p);
        } else {
            return "";
        }
    }

    public void setThumbOnStart(boolean thumbOnStart) {
        this.thumbOnStart = thumbOnStart;
        fastScroller.setThumbOnStart(thumbOnStart);
    }

    public void setFastScrollActive(boolean active) {
        this.fastScrollActive = active;
    }

    public void setTrackMargin(int trackMargin) {
        this.trackMargin = trackMargin;
    }

    /**
     * Set the size of the thumb in pixels and lay the scroller out again.
     *
     * @param sizePixels The size of the thumb.
     */
    public void setThumbSize(int sizePixels) {
        // The scroller is re-laid out right away from the current measured size instead of waiting
        // for the next layout.
        fastScroller.setThumbSize(sizePixels);
        fastScroller.updateSize(getMeasuredWidth(), getMeasuredHeight());
    }

    protected void updateThumbPosition() {
        long verticalScrollOffset = 0, verticalScrollRange;


        View child = getChildAt(0);
        if (getAdapter() == null || getLayoutManager() == null || child == null) {
            return;
        }
        int childTop = getLayoutManager().getDecoratedTop(child);
        final int childPosition = getChildAdapterPosition(child);

        if (getAdapter() instanceof ItemFlagProvider) {
            verticalScrollRange = computeScrollRange(getTotalScrollDistance());
            // Offset is the cumulative distance to the first visible child, minus that child's
            // decorated top, plus the top padding.
            verticalScrollOffset = getScrollDistanceToPosition(childPosition) - childTop + getPaddingTop();
        } else {
            // The fallback estimate uses the middle visible child's height for every row, and
            // converts positions and counts to rows in a grid.
            child = getChildAt(getChildCount() / 2);
            int deco = getLayoutManager().getTopDecorationHeight(child) + getLayoutManager().getBottomDecorationHeight(child);
            int childHeight = child.getHeight() + deco;
            int itemCount = getAdapter().getItemCount();
            int position = childPosition;
            if (getLayoutManager() instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) getLayoutManager()).getSpanCount();
                position = position / spanCount;
                itemCount = (int) Math.ceil((double) itemCount / spanCount);
            }
            verticalScrollRange = computeScrollRange(itemCount * childHeight);
            verticalScrollOffset = position * childHeight - childTop + getPaddingTop();
            // Past the first row, the OffsetDecoration end space is added to the offset.
            if (position > 0) {
                final int endSpace = getDecorationEndSpace();
                verticalScrollOffset += endSpace;
            }
            canScroll = verticalScrollRange > childHeight;
        }

        // The jump button shows once the list is scrolled away from where it jumps to
        boolean show = thumbOnStart && AppConfig.picReverse
            ? verticalScrollRange > getHeight() && verticalScrollOffset < verticalScrollRange - getHeight() / 2
            : verticalScrollOffset > getHeight() / 2;

        fastScroller.setJumpButtonVisible(!thumbHidden && show);
        final int viewHeight = getScrollableTrackHeight();
        long barraOffset;
        // With no scrollable range, the scroller is made transparent and moved to -1, -1, and
        // positioning stops.
        if (verticalScrollRange <= 0) {
            fastScroller.setAlpha(0);
            fastScroller.setThumbPosition(-1, -1);
            return;
        } else {
            long range = verticalScrollRange;
            if (clipToPadding) {
                // Thumb y is offset / range times the track length, shifted by trackMargin and the
                // top padding, then clamped. For example, with offset 1550, range 3100, track
                // 1800, margin 30 and padding 0: 1550 * 1800 / 3100 + 30 = 930.
                barraOffset = (verticalScrollOffset * viewHeight) / range + trackMargin + getPaddingTop();
                barraOffset = Math.max(0, Math.min(viewHeight + trackMargin + getPaddingTop(), barraOffset));
            } else {
                barraOffset = (verticalScrollOffset * viewHeight) / range;
                barraOffset = Math.max(0, Math.min(viewHeight + trackMargin, barraOffset + trackMargin));
            }
        }

        final int barraOffsetIntY = (int) barraOffset;
        // The thumb sits at the left edge in right-to-left layouts and flush with the right edge
        // otherwise.
        final int barraOffsetIntX = RtlUtils.isRtl(this) ? 0 : getWidth() - fastScroller.getThumbWidth();
        fastScroller.setThumbPosition(barraOffsetIntX, barraOffsetIntY);
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);
        if (fastScrollActive) {
            // Positions are recomputed only while scrolling, while dragging or while the scroller
            // is still visible. canScroll, refreshed inside updateThumbPosition, then decides
            // whether to draw.
            if (getScrollState() != RecyclerView.SCROLL_STATE_IDLE || fastScroller.isDragging() || fastScroller.getAlpha() > 0) {
                updateThumbPosition();
                if (canScroll) {
                    fastScroller.draw(canvas);
                }
            }
        }
    }

    public boolean isThumbPress() {
        return fastScroller != null && fastScroller.isDragging();
    }

    @Override
    protected void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        // Item heights can change with configuration, so both caches are dropped.
        clearCaches();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A down on the jump button sets thumbPressed, and a down on the thumb is forwarded to
            // fastScroller. Returning true for either routes the rest of the gesture to
            // onTouchEvent, so the list does not scroll.
            if (canScroll && fastScroller.isOnJumpButton((int) ev.getX(), (int) ev.getY())) {
                thumbPressed = true;
                return true;
            } else if (canScroll && fastScroller.isOnThumb((int) ev.getX(), (int) ev.getY())) {
                fastScroller.handleTouchEvent(ev);
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (fastScroller.isDragging()) {
                fastScroller.handleTouchEvent(ev);
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // We don't just want to check the layout change, but that the height really has changed.
        if (lastHeight == 0 || getHeight() != lastHeight) {
            clearCaches();
            lastHeight = getHeight();
        }
        // Keeps the scroller sized to the current measurement on every layout.
        fastScroller.updateSize(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While the jump button is pressed, every event is consumed. Only UP or CANCEL over the
        // button triggers the jump, to the last item when thumbOnStart and AppConfig.picReverse
        // are set, otherwise to position 0.
        if (thumbPressed) {
            // On release (UP = release, CANCEL = interception)
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                thumbPressed = false;

                // Released over the jump button: jump to the start, or to the last item when scrolling from the end.
                if (canScroll && fastScroller.isOnJumpButton((int) e.getX(), (int) e.getY())) {
                    if (thumbOnStart && AppConfig.picReverse) {
                        scrollToPosition(getAdapter().getItemCount() - 1);
                    } else {
                        scrollToPosition(0);
                    }
                }
            }
            return true;
        } else if (fastScroller.isDragging()) {
            fastScroller.handleTouchEvent(e);
            return true;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregisters from the old adapter first, so its later changes no longer clear this view's
        // caches.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        // Only turns fast scrolling off for horizontal linear layouts; switching back to a
        // vertical manager does not turn it on again here.
        if (layout instanceof LinearLayoutManager) {
            if (((LinearLayoutManager) layout).getOrientation() == OrientationHelper.HORIZONTAL) {
                setFastScrollActive(false);
            }
        }
        super.setLayoutManager(layout);
    }

    /**
     * Every kind of change, whatever its range, clears both caches completely, and offsets are
     * rebuilt on the next lookup.
     */
    private class DataObserver extends AdapterDataObserver {

        @Override
        public void onChanged() {
            invalidateCachesOf(FastScrollRecyclerView.this);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            invalidateCachesOf(FastScrollRecyclerView.this);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            invalidateCachesOf(FastScrollRecyclerView.this);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            invalidateCachesOf(FastScrollRecyclerView.this);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            invalidateCachesOf(FastScrollRecyclerView.this);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            invalidateCachesOf(FastScrollRecyclerView.this);
        }
    }
}
