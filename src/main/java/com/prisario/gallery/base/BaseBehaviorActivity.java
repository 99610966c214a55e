/*
 * Gives list screens a toolbar that takes ThemeManager's colours and a scroll listener that slides
 * a header up and a bottom bar down as a RecyclerView scrolls. initView must run first: it finds
 * the toolbar, records its height in the static barHeight once laid out, resets the hidden flags,
 * registers with ThemeManager and EventBus and applies the current theme at once. setupBehavior
 * then attaches one listener per screen, replacing any earlier one. The instance flag barHidden
 * and the static lastBarHidden are always set together, so BasePreviewActivity can read the state
 * of the last list screen. onDestroy undoes the registrations and detaches the listener.
 */
package com.prisario.gallery.base;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;

import org.greenrobot.eventbus.EventBus;

import app.theme2.ColorItem;
import app.theme2.MediaListener;
import app.theme2.ThemeManager;

/**
 * Base of the gallery's list screens with a toolbar over a scrolling list and a bottom bar. It
 * finds the toolbar, follows the theme, receives the screen's events and lets the toolbar and the
 * bottom bar slide away while the list scrolls.
 */
public abstract class BaseBehaviorActivity extends BaseGalleryActivity implements MediaListener {
    /** Hide-toolbar setting: the toolbar always stays. */
    public static final int BEHAVIOR_MODE_FIXED = 0;
    /** Hide-toolbar setting: the toolbar (and bottom bar) slide away while the list scrolls. */
    public static final int BEHAVIOR_MODE_HIDDEN = 1;
    /**
     * MODE_FULL and MODE_MAIN are aliases of BEHAVIOR_MODE_HIDDEN, so a check against any of the
     * three matches the same value, 1.
     */
    public static final int MODE_FULL = BEHAVIOR_MODE_HIDDEN;
    public static final int MODE_MAIN = BEHAVIOR_MODE_HIDDEN;
    /** Hide-toolbar setting: the toolbar stays collapsed. */
    public static final int MODE_COLLAPSED = 2;

    /** Bottom bar style: no bottom navigation. */
    public static final int MODE_NO_NAVIGATION = 0;
    /** Bottom bar style: a short bottom navigation bar. */
    public static final int STYLE_SHORT = 1;
    /**
     * Alias of STYLE_SHORT (1), just as STYLE_FULL below equals STYLE_TALL (2), so code using
     * either name gets the same style.
     */
    public static final int MODE_BOTTOM_NAVIGATION = STYLE_SHORT;
    /** Bottom bar style: a tall bottom navigation bar. */
    public static final int STYLE_TALL = 2;
    public static final int STYLE_FULL = STYLE_TALL;

    /** Height of the toolbar of the list screen shown last, and whether its bars have slid away. */
    protected static int barHeight;
    /**
     * Static, so it holds the state of whichever screen last hid or showed its bars, and a new
     * screen's initView resets it.
     */
    protected static boolean lastBarHidden;
    /** Whether this screen's bars have slid away. */
    protected boolean barHidden;

    /**
     * Null when hasToolbar returns false or the layout has no R.id.toolbar, which is why every
     * theme method checks it first.
     */
    protected Toolbar toolbar;
    protected CoordinatorLayout.Behavior bottomBarBehavior;

    /**
     * The list and listener that setupBehavior attached, kept so the listener can be removed on
     * the next setup and in onDestroy.
     */
    private RecyclerView scrollingList;
    private RecyclerView.OnScrollListener scrollListener;

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        if (hasToolbar()) {
            toolbar = rootView.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setNavigationOnClickListener(v -> onBackPressed());
                // The height is zero before layout, so it is read in a posted runnable that runs
                // after the toolbar has been measured.
                toolbar.post(() -> barHeight = toolbar.getHeight());
            }
        }
        // A new screen starts with its bars shown, overwriting the static flag that a previous
        // screen left behind.
        barHidden = lastBarHidden = false;
        ThemeManager.getInstance().addListener(this);
        // Applies the current theme at once, because the listener is only told of later changes.
        onThemeChanged(ThemeManager.getInstance().getTheme());
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // this screen is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** False for screens whose layout has no toolbar. */
    protected boolean hasToolbar() {
        return true;
    }

    /** False keeps the toolbar and bottom bar in place while the list scrolls. */
    protected boolean useBehavior() {
        return true;
    }

    /** True keeps the selection mode when the screen's data changes. */
    protected boolean keepSelectMode() {
        return false;
    }

    /**
     * Lets header and bottomBar slide out of the way while content scrolls down and come back when
     * it scrolls up. Called again after the behavior setting changes; either bar may be null.
     */
    protected void setupBehavior(View header, View content, View bottomBar) {
        // Removing the old listener first keeps repeated calls from stacking listeners that would
        // each animate the bars.
        if (scrollingList != null && scrollListener != null) {
            scrollingList.removeOnScrollListener(scrollListener);
        }
        scrollingList = null;
        scrollListener = null;
        // The bars come back in full before anything else, so turning the behaviour off never
        // leaves them slid away.
        showBars(header, bottomBar);
        // Only a RecyclerView reports scroll deltas here; any other content, or useBehavior
        // returning false, leaves the bars fixed.
        if (!useBehavior() || !(content instanceof RecyclerView)) {
            return;
        }
        scrollingList = (RecyclerView) content;
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means the list moved toward its end. The barHidden check starts the
                // animation once per change of direction, not on every frame: frames with dy 12, 8
                // and 5 hide the bars only once.
                if (dy > 0 && !barHidden) {
                    barHidden = lastBarHidden = true;
                    if (header != null) {
                        // Translating by the view's own height moves it just past its edge: a 56
                        // px header goes to -56, and a 48 px bottom bar to +48.
                        header.animate().translationY(-header.getHeight());
                    }
                    if (bottomBar != null) {
                        bottomBar.animate().translationY(bottomBar.getHeight());
                    }
                } else if (dy < 0 && barHidden) {
                    showBars(header, bottomBar);
                }
            }
        };
        scrollingList.addOnScrollListener(scrollListener);
    }

    private void showBars(View header, View bottomBar) {
        // Also clears the static flag, so isBarHidden reports the bars as shown.
        barHidden = lastBarHidden = false;
        if (header != null) {
            header.animate().translationY(0);
        }
        if (bottomBar != null) {
            bottomBar.animate().translationY(0);
        }
    }

    /**
     * The theme changed: the screen background and the toolbar take its colours.
     */
    @Override
    public void onThemeChanged(ColorItem theme) {
        if (rootView != null) {
            rootView.setBackground(theme.getBackground());
        }
        if (toolbar != null) {
            toolbar.setBackground(theme.getPanelBackground());
            toolbar.setTitleTextColor(theme.getPanelTextColor());
        }
        // Passes the accent colour on, so the navigation icon is tinted in the same pass as the
        // backgrounds.
        onThemeChanged(theme.getAccentColor());
    }

    /**
     * The theme colour changed: the toolbar's navigation icon takes it.
     */
    public void onThemeChanged(int themeColor) {
        // A toolbar with no navigation icon is left as it is.
        if (toolbar != null && toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setTintList(ColorStateList.valueOf(themeColor));
        }
    }

    @Override
    protected void onDestroy() {
        // Both registrations are removed so that neither ThemeManager nor EventBus calls into the
        // destroyed screen.
        ThemeManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        if (scrollingList != null && scrollListener != null) {
            scrollingList.removeOnScrollListener(scrollListener);
        }
        super.onDestroy();
    }
}
