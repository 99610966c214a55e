/*
 * Builds a tool fragment's view once, from the layout id of the getLayoutId chain. With
 * shouldRetainState, the same view is reused when the fragment's view is created again. It reports
 * real size changes of that view and keeps EventBus registration tied to the view's life. Loads
 * run the doInBackground chain on a shared five-thread pool and pass the result to the
 * onPostExecute chain on the UI thread, and a counter drops results of loads that were overtaken.
 * Closing goes through closeFragment, which the closing flag limits to one run; the exit question
 * calls the caller's ExitCallback only on agreement.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.gallery.R;

import org.greenrobot.eventbus.EventBus;

import app.dialog.ExitCallback;
import app.threading.ExecutorPools;

/**
 * Base of the editors' tool fragments: the view comes from the layout of getLayoutId, data is
 * loaded off the UI thread and delivered back on it, and leaving the tool can ask the user first.
 *
 * The tools were written against this base under several names for the same things; each name is
 * kept. The layout is getLayoutId, getLayoutResId or layoutId (each
 * asks the next). The view is built by onViewCreated(view, inflater, state), initView, initViews
 * and setupView (each calls the next). The back key goes to handleBackPressed, onBackPressed or
 * interceptBackPressed. A load started by loadData, reload or refreshContent runs
 * doInBackground, createPresenter and createData on a worker thread and hands the result to
 * onPostExecute, onDataLoaded and bindData on the UI thread. Leaving goes exitEditor, closePanel
 * and popBack to closeEditor, close and closeFragment; asking goes confirmExit and
 * showExitConfirm to showExitDialog.
 */
public abstract class BaseFragment extends Fragment {
    protected AppCompatActivity activity;
    /**
     * Holds the same object as activity; both are set together in onAttach.
     */
    protected AppCompatActivity mActivity;
    /** Set once the user agreed to drop the tool's changes. */
    protected boolean exitConfirmed;
    /** Set once the tool started closing, so it is closed only once. */
    protected boolean closing;

    private View rootView;
    /** Counts loads, so only the result of the latest one is delivered. */
    private int loadCount;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, because any other context makes this cast throw.
        activity = (AppCompatActivity) context;
        mActivity = activity;
    }

    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return layoutId();
    }

    protected int layoutId() {
        return 0;
    }

    /** True keeps the view built the first time when the fragment's view is created again. */
    protected boolean shouldRetainState() {
        return false;
    }

    /** True for tools that cover the whole screen: their view takes every touch. */
    protected boolean isFullScreen() {
        return false;
    }

    /** True for tools that show a title bar of their own. */
    protected boolean isTitleEnabled() {
        return false;
    }

    /** True registers the fragment for its @Subscribe methods while its view exists. */
    protected boolean useEventBus() {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained view may still sit in the container of the earlier view. A view can have only
        // one parent, so it is detached before being returned again, and onViewCreated is not run
        // again for it.
        if (rootView != null && shouldRetainState()) {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            int layoutId = getLayoutId();
            // With layout id 0, the default of the chain, the fragment has no view: null is
            // returned and rootView stays null.
            if (layoutId == 0) {
                return null;
            }
            rootView = inflater.inflate(layoutId, container, false);
            if (isFullScreen()) {
                // A clickable root consumes the touches that reach it, so they don't fall through
                // to the views beneath.
                rootView.setClickable(true);
            }
            rootView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                // Only real size changes are reported, so a layout that keeps its width and height
                // is skipped. The first layout differs from 0x0 and is always reported.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    onSizeChanged(right - left, bottom - top);
                }
            });
            // Runs only when the view is freshly inflated. It is this class's three-argument
            // overload, not Fragment's onViewCreated(View, Bundle).
            onViewCreated(rootView, inflater, savedInstanceState);
        }
        // The isRegistered check keeps a retained view from registering the fragment twice, which
        // EventBus rejects by throwing.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        initView(view, inflater, savedInstanceState);
    }

    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        initViews(view, inflater, savedInstanceState);
    }

    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        setupView(view, inflater, savedInstanceState);
    }

    protected void setupView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    /** The tool's view changed size. */
    public void onSizeChanged(int width, int height) {
    }

    public View getRootView() {
        return rootView;
    }

    public View getContentView() {
        return rootView;
    }

    public View getContentLayout() {
        return rootView;
    }

    /** The view holding the tool's controls. */
    public View getMenuView() {
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters whatever useEventBus returns; the check skips fragments that never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    public void loadData() {
        startLoad(null);
    }

    public void reload() {
        startLoad(null);
    }

    public void refreshContent() {
        startLoad(null);
    }

    private void startLoad(final Object arg) {
        // Each load gets the next number, and a result is delivered only if no load started after
        // it. For example, if loads 1 and 2 overlap and load 1 finishes last, its result is
        // dropped.
        final int load = ++loadCount;
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            // Runs on a pool thread, so overrides in this chain must not touch views.
            final Object result = doInBackground(arg);
            // activity is null only before onAttach; the result of a load started then is dropped.
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    // isAdded drops results that arrive after the fragment was removed, so
                    // bindData never runs on a fragment that is no longer added.
                    if (load == loadCount && isAdded()) {
                        onPostExecute(arg, result);
                    }
                });
            }
        });
    }

    protected Object doInBackground(Object arg) {
        return createPresenter(arg);
    }

    protected Object createPresenter(Object arg) {
        return createData(arg);
    }

    protected Object createData(Object arg) {
        return null;
    }

    protected void onPostExecute(Object arg, Object result) {
        onDataLoaded(arg, result);
    }

    protected void onDataLoaded(Object arg, Object result) {
        bindData(arg, result);
    }

    protected void bindData(Object arg, Object result) {
    }

    /**
     * The back key: true when the tool used it itself (for example to ask before dropping its
     * changes); false lets the host close the tool.
     */
    public boolean handleBackPressed() {
        return interceptBackPressed();
    }

    public boolean interceptBackPressed() {
        return false;
    }

    public boolean onBackPressed() {
        return handleBackPressed();
    }

    /** True while the tool's work (for example applying a filter) still runs. */
    public boolean isProcessing() {
        return false;
    }

    /** True while the tool must not be closed (for example while it applies its work). */
    public boolean isDismissBlocked() {
        return false;
    }

    public void exitEditor() {
        closeEditor();
    }

    public void closePanel() {
        closeEditor();
    }

    public void popBack() {
        closeEditor();
    }

    public void closeEditor() {
        close();
    }

    public void close() {
        closeFragment();
    }

    /** Takes the tool off the screen: pops it from the back stack, or removes it. */
    public void closeFragment() {
        // closing is never reset in this class, so a second close, such as a back press during the
        // pop, does nothing. A fragment that is not added has nothing to remove.
        if (closing || !isAdded()) {
            return;
        }
        closing = true;
        FragmentManager manager = getParentFragmentManager();
        // popBackStack undoes the top back stack entry, whichever fragment it holds. With an empty
        // back stack, the fragment is removed directly, and commitAllowingStateLoss lets that
        // happen even after the activity saved its state.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void confirmExit(ExitCallback callback) {
        showExitConfirm(callback);
    }

    public void showExitConfirm(ExitCallback callback) {
        showExitDialog(callback);
    }

    /** Asks whether to drop the tool's changes; callback runs when the user agrees. */
    public void showExitDialog(ExitCallback callback) {
        // requireContext throws if the fragment is not attached. The negative button only closes
        // the dialog.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.exit_title)
                .setMessage(R.string.exit_message)
                .setNegativeButton(R.string.exit_negative, null)
                .setPositiveButton(R.string.exit_positive, (dialog, which) -> callback.onExit())
                .show();
    }
}
