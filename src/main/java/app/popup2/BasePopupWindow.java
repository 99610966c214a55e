/*
 * Base for popups that wrap a PopupWindow around a FrameLayout holding the inflated layout. Window
 * settings are applied on the first show only, and every shown popup is pushed onto one static
 * list shared by all instances and activities. The static back-key and touch handlers dismiss the
 * most recently pushed popup of the given activity; a normal dismissal removes the popup through
 * onDismiss.
 */
package app.popup2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.prisario.base.activity.BActivity;
import com.lb.library.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import util.DebugConfig;

public abstract class BasePopupWindow implements PopupWindow.OnDismissListener {

    protected BActivity activity;
    protected PopupWindow popupWindow;
    protected FrameLayout contentContainer;
    protected boolean initialized = false;

    private static final List pendingPopups = new ArrayList<>();

    /**
     * With isAutoInit false, initViews must be called before show or the container stays empty.
     */
    public BasePopupWindow(BActivity activity, boolean isAutoInit) {
        this.activity = activity;
        this.popupWindow = new PopupWindow(activity);
        this.contentContainer = new FrameLayout(this.activity);
        if (isAutoInit) {
            initViews();
        }
    }

    // Dismisses the most recently shown popup of the activity, if any
    public static boolean onBackPressed(Activity activity, int keyCode) {
        // Only the back key is handled. The list is walked from its newest entry; the first popup
        // that DismissMatcher accepts is dismissed and removed, and the key is consumed. A null
        // activity matches any popup.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            List popups = pendingPopups;
            if (!popups.isEmpty()) {
                DismissMatcher matcher = new DismissMatcher(activity);
                ListIterator iterator = popups.listIterator(popups.size());
                while (iterator.hasPrevious()) {
                    if (matcher.dismissPopup((BasePopupWindow) iterator.previous())) {
                        iterator.remove();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean onTouchOutside(Activity activity, MotionEvent event) {
        // Any ACTION_DOWN passed in, wherever it lands, dismisses the newest popup of the activity
        // the same way; other actions return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            List popups = pendingPopups;
            if (!popups.isEmpty()) {
                DismissMatcher matcher = new DismissMatcher(activity);
                ListIterator iterator = popups.listIterator(popups.size());
                while (iterator.hasPrevious()) {
                    if (matcher.dismissPopup((BasePopupWindow) iterator.previous())) {
                        iterator.remove();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected void initViews() {
        View contentView = createContentView(activity.getLayoutInflater(), contentContainer);
        contentContainer.addView(contentView);
        bindViews(contentView);
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews(final View contentView);

    protected View createContentView(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected boolean isFocusable() {
        return true;
    }

    protected boolean isOutsideTouchable() {
        return true;
    }

    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected abstract Drawable getBackground();

    protected abstract void onShow(View anchorView);

    protected abstract int getAnimStyle();

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Removes this exact instance from the shared list, then runs onDismissed.
     */
    @Override
    public final void onDismiss() {
        CollectionUtils.removeIf(pendingPopups, popup -> popup == this);
        onDismissed();
    }

    protected void onDismissed() {
    }

    protected void register() {
        addToStack(this);
    }

    public void show(View anchorView) {
        // The flag limits the PopupWindow setup to one pass; later shows only call onShow and
        // re-register.
        if (!initialized) {
            initialized = true;
            popupWindow.setContentView(contentContainer);
            popupWindow.setWidth(getWidth());
            popupWindow.setHeight(getHeight());
            popupWindow.setFocusable(isFocusable());
            popupWindow.setOutsideTouchable(isOutsideTouchable());
            popupWindow.setBackgroundDrawable(getBackground());
            popupWindow.setAnimationStyle(getAnimStyle());
            popupWindow.setOnDismissListener(this);
        }
        onShow(anchorView);
        register();
    }

    /**
     * Synchronized and duplicate-checked, so showing the same popup twice keeps a single entry.
     */
    public static synchronized void addToStack(BasePopupWindow basePopupWindow) {
        if (!pendingPopups.contains(basePopupWindow)) {
            pendingPopups.add(basePopupWindow);
        }
    }

    protected static class DismissMatcher implements CollectionUtils.Filter {

        private final Activity activity;

        public DismissMatcher(Activity activity) {
            this.activity = activity;
        }

        /**
         * Used as a CollectionUtils filter, accepting an item dismisses it as a side effect.
         */
        @Override
        public boolean accept(Object item) {
            return dismissPopup((BasePopupWindow) item);
        }

        public boolean dismissPopup(BasePopupWindow data) {
            // The dismiss listener is detached so onDismiss does not edit the list while the
            // caller's iterator is open; onDismissed is called directly instead, and the listener
            // is restored in finally. It returns true even if dismissing throws, so the entry is
            // still removed.
            if (data != null && (activity == null || data.activity == activity)) {
                try {
                    data.popupWindow.setOnDismissListener(null);
                    data.popupWindow.dismiss();
                    data.onDismissed();
                } catch (Exception e) {
                    DebugConfig.logException("BasePopupWindow", e);
                } finally {
                    data.popupWindow.setOnDismissListener(data);
                }
                return true;
            }
            return false;
        }
    }
}
