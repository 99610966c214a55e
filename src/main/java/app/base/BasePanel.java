/*
 * Gives a tool panel a view that a host moves in and out of parent ViewGroups. The panel tracks
 * whether it is shown and, when used as a pager page, which page it is and whether that page is
 * current. getPanelView picks the first non-null of five view fields, so a subclass sets any one
 * of them before attaching. Loads, started directly or through refresh, run the loading chain on a
 * shared five-thread pool and deliver the result on the UI thread, and a counter drops results
 * that were overtaken. Every back-key name ends in handleBackPress, which returns false by
 * default.
 */
package app.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.threading.ExecutorPools;

/**
 * Base of the editors' tool panels: a view of its own that a host (tab pager, panel container)
 * attaches to and detaches from a parent, data loaded off the UI thread and delivered back on it,
 * and a share in the back key.
 *
 * The panels were written against this base under several names for the same things; each name
 * is kept. The host activity is in activity, hostActivity, host and context; the panel's view is
 * whichever of panelView, contentView, rootView, view and container the subclass sets. Attaching
 * goes attach, attachView, attachToGroup, onAttach (each calls the next, onAttach does the work),
 * detaching detach, detachView, onDetach. A load started by loadData, load, reload,
 * refreshData, initData, loadItems, loadFilters or startLoading runs loadInBackground, createModel, createData, createDataSource,
 * loadData(arg), loadStickers, loadItems(arg), resolveDecorates and loadPalette in that chain on a worker
 * thread, and hands the result to onLoadFinished, onDataLoaded, onDataChanged and bindData on the
 * UI thread.
 */
public abstract class BasePanel {
    protected AppCompatActivity activity;
    protected AppCompatActivity hostActivity;
    protected AppCompatActivity host;
    protected AppCompatActivity context;

    protected View panelView;
    protected View contentView;
    protected View rootView;
    protected View view;
    protected View container;

    /**
     * Set by onAttach and cleared by onDetach; it records those calls, not whether the view is
     * actually visible.
     */
    private boolean showing;
    /** Page of a pager the panel is shown as, and whether it is the pager's current page. */
    private int pagePosition = -1;
    /**
     * Until setPageState runs, pagePosition -1 matches no page, so isShowing(page) is false for
     * every page.
     */
    private boolean currentPage;
    /** Counts loads, so only the result of the latest one is delivered. */
    private int loadCount;

    public BasePanel(AppCompatActivity activity) {
        this.activity = activity;
        this.hostActivity = activity;
        this.host = activity;
        this.context = activity;
    }

    /** The panel's view, from whichever view field the subclass set. */
    public View getPanelView() {
        // When several fields are set, the earlier one wins, so panelView beats contentView. If
        // all five are null this returns null, and attaching then only marks the panel as shown.
        if (panelView != null) {
            return panelView;
        }
        if (contentView != null) {
            return contentView;
        }
        if (rootView != null) {
            return rootView;
        }
        if (view != null) {
            return view;
        }
        return container;
    }

    public void attach(ViewGroup parent) {
        attachView(parent);
    }

    public void attachView(ViewGroup parent) {
        attachToGroup(parent);
    }

    public void attachToGroup(ViewGroup parent) {
        onAttach(parent);
    }

    /**
     * Adds the panel's view to parent (taking it from an earlier parent) and shows it.
     */
    public void onAttach(ViewGroup parent) {
        View panel = getPanelView();
        // A view can have only one parent, so it is removed from its earlier parent before addView
        // puts it last in this one. If it is already in parent, nothing moves.
        if (panel != null && panel.getParent() != parent) {
            if (panel.getParent() instanceof ViewGroup) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            parent.addView(panel);
        }
        showing = true;
        // Runs on every attach, including when the view was already in parent.
        onShow();
    }

    /** The panel has just been shown. */
    public void onShow() {
    }

    public void detach() {
        detachView();
    }

    public void detachView() {
        onDetach();
    }

    /** Removes the panel's view from its parent. */
    public void onDetach() {
        View panel = getPanelView();
        // For a view with no parent, only showing is cleared.
        if (panel != null && panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    /** True while the panel is the current page of its pager, at page. */
    public boolean isShowing(int page) {
        // All three must hold. For example, after setPageState(2, true) and attach, isShowing(2)
        // is true and isShowing(1) is false.
        return showing && currentPage && pagePosition == page;
    }

    /** Set by the pager adapter showing the panel as page position. */
    public void setPageState(int position, boolean current) {
        this.pagePosition = position;
        this.currentPage = current;
    }

    public boolean isActive() {
        return showing;
    }

    /** Brings the panel up to date with the editor; by default by loading its data again. */
    public void refresh() {
        onRefresh();
    }

    public void onRefresh() {
        // By default a refresh reloads, and every refresh name (syncFromSticker, refreshState,
        // refreshList) ends here unless a subclass overrides it.
        loadData();
    }

    /** Shows the state of the selected sticker. */
    public void syncFromSticker() {
        refresh();
    }

    public void refreshState() {
        refresh();
    }

    public void refreshList() {
        refresh();
    }

    /** Loads the data again, as refresh does by default; a panel's own refresh may call this. */
    public void updateView() {
        // Calls onRefresh directly and skips refresh, so a refresh override that calls updateView
        // doesn't call itself again.
        onRefresh();
    }

    /**
     * loadData() starts a load, while the protected loadData(Object) is a step inside the chain.
     * Overriding one of them leaves the other unchanged, and the same holds for loadItems.
     */
    public void loadData() {
        startLoading();
    }

    public void load() {
        startLoading();
    }

    public void reload() {
        startLoading();
    }

    public void refreshData() {
        startLoading();
    }

    public void initData() {
        startLoading();
    }

    public void loadItems() {
        startLoading();
    }

    public void loadFilters() {
        startLoading();
    }

    /**
     * Runs the loading chain on a worker thread and delivers its result on the UI thread. A load
     * started later replaces one still running: only the latest result is delivered.
     */
    public void startLoading() {
        // The number is taken on the calling thread and compared on the UI thread after the work.
        // For example, if loads 3 and 4 overlap, only the result of load 4 reaches onLoadFinished,
        // even if load 3 finishes later.
        final int load = ++loadCount;
        // Read before the work starts, on the calling thread, so the argument is fixed for this
        // load.
        final Object arg = getLoadArgument();
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            // Runs on a pool thread, so overrides in this chain must not touch views.
            final Object result = loadInBackground(arg);
            // The result is delivered whether or not the panel is still attached; only a newer
            // load stops it.
            activity.runOnUiThread(() -> {
                if (load == loadCount) {
                    onLoadFinished(arg, result);
                }
            });
        });
    }

    /** The argument handed through the loading chain. */
    protected Object getLoadArgument() {
        return null;
    }

    protected Object loadInBackground(Object arg) {
        return createModel(arg);
    }

    protected Object createModel(Object arg) {
        return createData(arg);
    }

    protected Object createData(Object arg) {
        return createDataSource(arg);
    }

    protected Object createDataSource(Object arg) {
        return loadData(arg);
    }

    protected Object loadData(Object arg) {
        return loadStickers(arg);
    }

    protected Object loadStickers(Object arg) {
        return loadItems(arg);
    }

    protected Object loadItems(Object arg) {
        return resolveDecorates(arg);
    }

    protected Object resolveDecorates(Object arg) {
        return loadPalette(arg);
    }

    /**
     * End of the chain: unless a subclass returns data at some step, the bind chain still runs,
     * with result null.
     */
    protected Object loadPalette(Object arg) {
        return null;
    }

    protected void onLoadFinished(Object arg, Object result) {
        onDataLoaded(arg, result);
    }

    protected void onDataLoaded(Object arg, Object result) {
        onDataChanged(arg, result);
    }

    protected void onDataChanged(Object arg, Object result) {
        bindData(arg, result);
    }

    protected void bindData(Object arg, Object result) {
    }

    /**
     * Back key handling: each returns true when the panel used the key (closing a detail view,
     * a list or a tip of its own); a panel with nothing to close returns false.
     */
    public boolean handleBackPress() {
        // Every back-key name below funnels here. Overriding handleBackPressed instead covers
        // every name except handleBackPress itself.
        return false;
    }

    public boolean handleBackPressed() {
        return handleBackPress();
    }

    public boolean onBackPressed() {
        return handleBackPressed();
    }

    public boolean isBackHandled() {
        return handleBackPressed();
    }

    public boolean hideDetail() {
        return handleBackPressed();
    }

    public boolean hidePanel() {
        return handleBackPressed();
    }

    public boolean dismiss() {
        return handleBackPressed();
    }

    public boolean dismissIfShown() {
        return handleBackPressed();
    }

    public boolean dismissList() {
        return handleBackPressed();
    }

    public boolean hideTipIfShown() {
        return handleBackPressed();
    }

    public boolean canDismiss() {
        return handleBackPressed();
    }

    /** True while the panel's work (e.g. applying a filter) is still running. */
    public boolean isProcessing() {
        return false;
    }

    /** True for panels that slide in and out instead of appearing at once. */
    public boolean usesSlideAnimation() {
        return false;
    }

    /** The editor is closing: the panel lets go of its view. */
    public void onRelease() {
        // Removes the view from its parent and clears showing. A load still running delivers its
        // result afterwards.
        detach();
    }
}
