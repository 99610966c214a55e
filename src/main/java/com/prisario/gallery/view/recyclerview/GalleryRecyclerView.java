/*
 * Watches its adapter with a data observer and, whenever the item count may have changed, shows
 * either itself or the empty view, never both. Bottom bars are handled by bottom padding with
 * clipping turned off, and top headers are handled through the fast scroller's track margin. A
 * scrollEnabled flag gates both touch entry points, and setSelectEnabled reaches the nearest
 * SlidingSelectLayout among the ancestors.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.view.recyclerview.fastscroll.FastScrollRecyclerView;

/**
 * The gallery's list: a FastScrollRecyclerView that shows an empty view in its place while its
 * adapter has no items, keeps its last rows clear of the bars drawn over its bottom, and can have
 * scrolling switched off.
 */
public class GalleryRecyclerView extends FastScrollRecyclerView {
    private View emptyView;
    private boolean scrollEnabled = true;
    /**
     * Kept so that setItemSpacing can remove the previous decoration before adding the new one.
     */
    private SpaceItemDecoration spacingDecoration;

    /**
     * Item counts change through these three notifications, so each one re-checks whether the list
     * is empty.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public GalleryRecyclerView(Context context) {
        super(context);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view shown instead of the list while the adapter is empty. Setting it shows whichever of
     * the two fits the current items at once.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // No adapter counts as empty, so setting the empty view before the adapter already shows
        // it.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The list and the empty view always get opposite visibility.
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (getAdapter() != null) {
            // The old adapter is unhooked first, so its later changes no longer toggle the views.
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Runs even for a null adapter, so clearing the adapter shows the empty view.
        updateEmptyView();
    }

    /**
     * The height covered by bars at the bottom: the list pads its end by it and draws under the
     * bars, so its last rows can be scrolled clear of them.
     */
    public void setBottomOffset(int offset) {
        // With clipping off, items are drawn in the padding under the bars but can still scroll
        // above them.
        if (getClipToPadding()) {
            setClipToPadding(false);
        }
        // Only the bottom padding is replaced; the other sides keep their values.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), offset);
    }

    public void setBottomInset(int offset) {
        setBottomOffset(offset);
    }

    public void setBottomSpace(int offset) {
        setBottomOffset(offset);
    }

    /**
     * True while a bottom menu is shown over the list: the list then leaves room for it.
     */
    public void needPaddingBottom(boolean need) {
        // false removes the bottom padding completely; the dimension is cut to whole pixels.
        setBottomOffset(need ? (int) getResources().getDimension(R.dimen.bottomBarHeight) : 0);
    }

    /**
     * Keeps the fast scroller's track clear of a header of that height over the list's top.
     */
    public void setTopOffset(int offset) {
        setTrackMargin(offset);
    }

    public void setScrollPadding(int offset) {
        setTopOffset(offset);
    }

    public void setFastScrollEnabled(boolean enabled) {
        setFastScrollActive(enabled);
    }

    /**
     * The gap between the cells, replacing the one set before.
     */
    public void setItemSpacing(int spacing) {
        if (spacingDecoration != null) {
            // Without the removal, each call would add another gap on top of the old ones.
            removeItemDecoration(spacingDecoration);
        }
        spacingDecoration = new SpaceItemDecoration(spacing);
        addItemDecoration(spacingDecoration);
    }

    /**
     * False makes the list ignore the finger (it still scrolls by code).
     */
    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /**
     * Switches sliding selection over the list on or off, in the SlidingSelectLayout around it.
     */
    public void setSelectEnabled(boolean enabled) {
        ViewParent parent = getParent();
        // Walks up through the ancestors until it reaches a SlidingSelectLayout. If none is found,
        // nothing changes.
        while (parent != null && !(parent instanceof SlidingSelectLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((SlidingSelectLayout) parent).setSelectEnabled(enabled);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent, without calling super, keeps the finger from
        // starting a drag. Scrolling called from code does not pass through these methods.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return scrollEnabled && super.onTouchEvent(e);
    }
}
