/*
 * Base page that owns a root view, puts it into a container on attach, and loads its data off the
 * UI thread. reloadWith picks an executor and queues a LoadTask, which calls prepareData on the
 * worker thread and hands the result to onResult on the UI thread. A detached flag, which starts
 * true, stops loads for a page that is not attached, and a load counter keeps an older, slower
 * load from replacing a newer result.
 */
package app.gallery.page;

import android.view.View;
import android.view.ViewGroup;

import app.popup.ListPopup;
import app.popup.MenuItem2;
import app.threading.ExecutorPools;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BasePage
        implements ListPopup.ItemListener {

    /**
     * Number of upcoming load requests to drop; nothing here raises it, so it stays 0 unless a
     * subclass sets it.
     */
    protected int skipCount;
    protected BaseActivity activity;
    protected View rootView;
    private final AtomicBoolean detached;
    /** The loads started, and the last one whose result is shown (read on the UI thread). */
    private final AtomicInteger loads = new AtomicInteger();
    /**
     * Read and written only inside the block posted to the UI thread, so it is a plain int.
     */
    private int shownLoad;

    public BasePage(BaseActivity activity) {
        this.skipCount = 0;
        this.detached = new AtomicBoolean(true);
        this.activity = activity;
    }

    public abstract boolean isSelectionMode();


    @Override
    public void onItemSelected(MenuItem2 menuItem, View view) {
    }

    protected Object loadData() {
        return null;
    }

    /**
     * Runs on an executor thread; the default ignores arg and calls loadData.
     */
    protected Object prepareData(Object arg) {
        return loadData();
    }

    protected void onDataLoaded(Object result) {
    }

    /**
     * Runs on the UI thread; the default drops arg and passes only the result on.
     */
    protected void onResult(Object arg, Object result) {
        onDataLoaded(result);
    }

    public int findImagePosition(ImageEntity entity) {
        return -1;
    }

    public void attachTo(ViewGroup container) {
        // Cleared before the load below, because LoadTask.run returns at once while the flag is
        // set.
        this.detached.set(false);
        if (this.rootView == null) {
            // getRootView here returns rootView itself, so this fills the field only when a
            // subclass overrides getRootView.
            this.rootView = this.getRootView();
        }
        // A root view that is still inside a parent is left there, so attaching twice adds it only
        // once.
        if (this.rootView.getParent() == null) {
            container.addView(this.rootView);
        }
        if (this.shouldLoadOnAttach()) {
            this.reload();
        }
    }

    public void detach() {
        this.detached.set(true);
        if (this.rootView != null && this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
    }

    public List getSelectedItems() {
        return null;
    }

    public List getItems() {
        return null;
    }

    public View getRootView() {
        return this.rootView;
    }

    public View getCurrentItemView() {
        return null;
    }

    public List getImageList() {
        return null;
    }

    public List getGroups() { return null;  }
    public List getMenuItems() { return null;  }
    public List getAlbums() { return null; }
    public List getTags() { return null;  }

    public boolean shouldLoadOnAttach() {
        return true;
    }

    public boolean isBackgroundLoad() {
        return false;
    }

    public void reload() {
        reloadWith(null);
    }

    public void reloadWith(Object arg) {
        Executor executor;
        // Background pages use the parallel executor, and all others use the five-thread one.
        if (this.isBackgroundLoad()) {
            executor = ExecutorPools.getParallelExecutor();
        } else {
            executor = ExecutorPools.getFiveThreadExecutor();
        }
        execute4(executor, arg);
    }

    protected void execute4(Executor executor, Object arg) {
        // A pending skip swallows this load request
        if (this.skipCount > 0) {
            this.skipCount--;
            return;
        }
        // The task key is this page's toString, taken now.
        executor.execute(new LoadTask(this.toString(), arg));
    }

    static AtomicBoolean getDetachedFlag(BasePage page) {
        return page.detached;
    }

    class LoadTask implements Runnable {
        private final String key;
        private final Object argument;

        public LoadTask(String key, Object arg) {
            this.key = key;
            this.argument = arg;
        }

        /**
         * Tasks compare by key only, so two tasks for the same page are equal whatever their
         * argument.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            LoadTask other = (LoadTask) obj;
            return key.equals(other.key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public void run() {
            // A page detached before the task ran skips the load entirely.
            if (getDetachedFlag(BasePage.this).get()) {
                return;
            }
            // The number is taken when the task starts running, not when it was queued. Example:
            // loads 1 and 2 run at once; 2 delivers first and sets shownLoad to 2, and when 1
            // arrives, 1 > 2 is false and its result is dropped.
            int load = loads.incrementAndGet();
            Object data = prepareData(argument);
            // Deliver on the UI thread only if the page is still attached, and not after a later
            // load (loads run in parallel): an older result would show what has since changed.
            activity.runOnUiThread(() -> {
                if (!getDetachedFlag(BasePage.this).get() && load > shownLoad) {
                    shownLoad = load;
                    onResult(argument, data);
                }
            });
        }
    }
}
