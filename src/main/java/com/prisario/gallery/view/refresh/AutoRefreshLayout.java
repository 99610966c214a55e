/*
 * Gates pull-to-refresh on three flags that updateEnabled folds into setEnabled after every flag
 * change and once at construction. The scroll-up question SwipeRefreshLayout asks is answered from
 * the bound target view, not from the direct child.
 */
package com.prisario.gallery.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh container of the gallery's lists. The list whose scroll decides whether a pull
 * starts a refresh is bound explicitly, so it may sit deeper than the direct child; a lock keeps
 * the pull off for a while (for example during a selection) without losing the enabled setting.
 * A list that nobody refreshes (no listener set) cannot be pulled.
 */
public class AutoRefreshLayout extends SwipeRefreshLayout {
    /**
     * Null until bound; while it is null the callback reports that nothing can scroll up, so
     * scroll position never blocks a pull.
     */
    private View targetView;
    private boolean refreshEnabled = true;
    private boolean refreshLocked;
    private boolean hasListener;

    public AutoRefreshLayout(Context context) {
        this(context, null);
    }

    public AutoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returning true tells SwipeRefreshLayout the list can still move up (direction -1), which
        // keeps the pull from starting.
        setOnChildScrollUpCallback((parent, child) -> targetView != null && targetView.canScrollVertically(-1));
        // No listener exists yet here, so the layout starts disabled.
        updateEnabled();
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        // Passing null removes the listener and turns the pull off again.
        hasListener = listener != null;
        updateEnabled();
    }

    /**
     * The list that is pulled: a refresh starts only while it is scrolled to its top.
     */
    public void bindRecyclerView(View recyclerView) {
        setTargetView(recyclerView);
    }

    public void setTargetView(View view) {
        this.targetView = view;
    }

    /**
     * Whether the user may pull to refresh.
     */
    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
        updateEnabled();
    }

    /**
     * While locked no pull starts, whatever setRefreshEnabled said; unlocking restores it.
     */
    public void setRefreshLocked(boolean locked) {
        this.refreshLocked = locked;
        updateEnabled();
    }

    private void updateEnabled() {
        setEnabled(hasListener && refreshEnabled && !refreshLocked);
    }
}
