/*
 * The app's main screen: three tab containers, tab labels and pages are kept in arrays indexed by
 * the TAB_ constants. The pages are built only after the storage permission is granted (loadTabs),
 * and the current tab survives recreation through the saved state. Pages call back into this
 * activity: the progress methods slide the tab bar with their header, setSelectionMode swaps the
 * tab bar for the page's selection bar and blocks tab switching, and the popup methods supply the
 * page's menus. The privacy tab's container switches between the lock page and the privacy page on
 * AppState.privacyUnlocked, which is cleared when the tab is left and when the activity is
 * destroyed.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseBehaviorActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.util.AppState;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.gallery.core.AppConfig;
import app.gallery.core.AppSettings;
import app.gallery.page.AlbumPage;
import app.gallery.page.AllImagesFragment;
import app.gallery.page.BaseContentPage;
import app.gallery.page.LockPage;
import app.gallery.page.MainGroupedFragment;
import app.gallery.page.MainPhotoPage;
import app.gallery.page.PageContainer;
import app.nativead.AdManager;
import app.permission.PermissionManager;
import app.popup.ListPopup;
import app.popup.MediaListPopup;
import app.popup.MenuItem2;
import app.theme2.ColorItem;
import event.PrivacyViewChangedEvent;

/**
 * The launcher: three tabs, Photos (MainPhotoPage), Albums (AlbumPage) and Privacy (a
 * PageContainer holding LockPage while the privacy space is locked, otherwise the privacy page
 * the "view as" setting picks: AllImagesFragment for the grid, MainGroupedFragment for the grouped
 * list; the tab is hidden while the settings hide it). It shows the start-up ads, asks for the
 * storage permission first and builds the tabs once it is granted.
 * The tab bar at the bottom slides away with the current page's header, gives way to the page's
 * selection bar while items are selected, and the pages' "more" button opens the page's menu.
 */
public class MainActivity extends BasePreviewActivity {
    public static final int TAB_PHOTOS = 0;
    public static final int TAB_ALBUMS = 1;
    public static final int TAB_PRIVACY = 2;
    private static final String KEY_TAB = "main_tab";

    /**
     * Indexed by TAB_PHOTOS, TAB_ALBUMS and TAB_PRIVACY.
     */
    private final FrameLayout[] containers = new FrameLayout[3];
    private final TextView[] tabViews = new TextView[3];
    /**
     * All null until loadTabs runs, which is why the methods that read pages check for null.
     */
    private final BaseContentPage[] pages = new BaseContentPage[3];
    private View tabBar;
    private FrameLayout footerContainer;
    private MainPhotoPage photoPage;
    private AlbumPage albumPage;
    private PageContainer privacyContainer;
    private LockPage lockPage;
    /**
     * Built lazily by getPrivacyPage and dropped when the "view as" setting changes.
     */
    private BaseContentPage privacyPage;
    private int currentTab = TAB_PHOTOS;
    /**
     * Set by setSelectionMode; blocks selectTab and ads while items are selected.
     */
    private boolean selectionMode;
    private boolean resumed;
    /**
     * Reported by the photo page and returned by getPrivacyAlbumCount.
     */
    private int imageCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isActionBarEnabled() {
        return false;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        containers[TAB_PHOTOS] = rootView.findViewById(R.id.main_photo_container);
        containers[TAB_ALBUMS] = rootView.findViewById(R.id.main_album_container);
        containers[TAB_PRIVACY] = rootView.findViewById(R.id.main_privacy_container);
        tabViews[TAB_PHOTOS] = rootView.findViewById(R.id.main_tab_photos);
        tabViews[TAB_ALBUMS] = rootView.findViewById(R.id.main_tab_albums);
        tabViews[TAB_PRIVACY] = rootView.findViewById(R.id.main_tab_privacy);
        tabBar = rootView.findViewById(R.id.main_tab_bar);
        footerContainer = rootView.findViewById(R.id.main_footer_container);
        for (int i = 0; i < tabViews.length; i++) {
            // A separate variable per pass, since the lambda needs an effectively final value.
            int tab = i;
            tabViews[i].setOnClickListener(v -> selectTab(tab));
        }
        if (savedInstanceState != null) {
            // Restores the tab that was shown before the activity was recreated.
            currentTab = savedInstanceState.getInt(KEY_TAB, TAB_PHOTOS);
        }
        // Only the tab labels can be updated here; the pages do not exist yet.
        updateTabViews();
        AdManager.handleViewIntent(getIntent());
        // Start-up ads show only on a fresh start, not when the activity is recreated.
        if (savedInstanceState == null) {
            AdManager.showStartupAd(this);
            AdManager.showMainInterstitial(this, () -> { });
        }
        // loadTabs is the grant callback, so nothing is built while the permission is missing.
        PermissionManager.getInstance().requestStoragePermission(this, this::loadTabs);
    }

    /**
     * Builds the three tabs and attaches each page, which starts its first load. Runs once the
     * storage permission is granted.
     */
    private void loadTabs() {
        // Guards against a second grant callback building and attaching the pages twice.
        if (photoPage != null) {
            return;
        }
        photoPage = new MainPhotoPage(this);
        albumPage = new AlbumPage(this);
        lockPage = new LockPage(this);
        privacyContainer = new PageContainer(this);
        pages[TAB_PHOTOS] = photoPage;
        pages[TAB_ALBUMS] = albumPage;
        pages[TAB_PRIVACY] = privacyContainer;
        photoPage.attachTo(containers[TAB_PHOTOS]);
        albumPage.attachTo(containers[TAB_ALBUMS]);
        privacyContainer.attachTo(containers[TAB_PRIVACY]);
        // Fills the privacy container before the current tab is shown.
        refreshLockPage();
        showCurrentTab();
    }

    private void selectTab(int tab) {
        // Clicks on the current tab, and all clicks during a selection, are ignored.
        if (tab == currentTab || selectionMode) {
            return;
        }
        BaseContentPage old = pages[currentTab];
        if (old != null) {
            // The page being left is told first, before the new tab is shown.
            old.onExit();
        }
        // Leaving the privacy tab locks the privacy space again.
        if (currentTab == TAB_PRIVACY) {
            AppState.privacyUnlocked = false;
        }
        currentTab = tab;
        showCurrentTab();
    }

    private void showCurrentTab() {
        for (int i = 0; i < containers.length; i++) {
            // All pages stay attached; only the current tab's container is visible.
            containers[i].setVisibility(i == currentTab ? View.VISIBLE : View.GONE);
        }
        updateTabViews();
        // A new tab always starts with the tab bar fully shown, whatever the previous page's
        // header had slid.
        tabBar.setTranslationY(0);
        if (currentTab == TAB_PRIVACY && privacyContainer != null) {
            refreshLockPage();
        }
        BaseContentPage page = pages[currentTab];
        if (page != null) {
            // Pages are null before loadTabs, so a tab chosen earlier only updates its labels.
            page.onShow3();
        }
    }

    private void updateTabViews() {
        tabViews[TAB_PRIVACY].setVisibility(AppConfig.hidePrivacyTab ? View.GONE : View.VISIBLE);
        ColorItem theme = app.theme2.ThemeManager.getInstance().getTheme();
        // The bar takes the page's background colour, nearly opaque as in the layout.
        tabBar.setBackgroundColor(ColorUtils.setAlphaComponent(theme.getBackgroundColor(), 0xF7));
        for (int i = 0; i < tabViews.length; i++) {
            boolean selected = i == currentTab;
            tabViews[i].setSelected(selected);
            // The light schemes' theme colour can be white, like the bar: the label keeps the text
            // colour, and the alpha tells the current tab.
            tabViews[i].setTextColor(theme.getTextColor());
            tabViews[i].setAlpha(selected ? 1f : 0.6f);
        }
    }

    /** The page shown in the current tab (for the privacy tab, the page inside the container). */
    private BaseContentPage getCurrentPage() {
        // For the privacy tab the pages entry is the container, so the page inside it is returned.
        BaseContentPage page = pages[currentTab];
        if (page instanceof PageContainer) {
            return ((PageContainer) page).getCurrentPage();
        }
        return page;
    }

    /** The tab bar at the bottom, which slides away with the current page's header. */
    public View getBottomBarView() {
        return tabBar;
    }

    /**
     * The top bar and navigation view are the same tab bar.
     */
    public View getTopBarView() {
        return getBottomBarView();
    }

    public View getNavigationView() {
        return getBottomBarView();
    }

    /**
     * The header of the page in tab `position` has slid away by fraction (0 shown, 1 gone): when
     * that tab is shown and the toolbar may hide, the tab bar slides out by the same fraction.
     */
    public void updateProgress(int position, float fraction) {
        // Only the shown tab moves the bar; tabBar is null before initView.
        if (position != currentTab || tabBar == null) {
            return;
        }
        // Unless the hide-toolbar setting is the hidden mode, the bar stays in place: fraction
        // becomes 0.
        if (AppSettings.getInstance().getHideToolbar() != BaseBehaviorActivity.BEHAVIOR_MODE_HIDDEN) {
            fraction = 0f;
        }
        // The bar moves down by the same share of its height: fraction 0.5 with a 120 px bar gives
        // 60 px.
        tabBar.setTranslationY(fraction * tabBar.getHeight());
    }

    /**
     * How far the tab bar is slid down, in pixels (0 shows it whole).
     */
    public void setBottomOffset(int offset) {
        if (tabBar != null) {
            tabBar.setTranslationY(offset);
        }
    }

    /**
     * switchTab, showTab, setHeaderOffset and scrollTo all forward to updateProgress.
     */
    public void switchTab(int position, float fraction) {
        updateProgress(position, fraction);
    }

    public void showTab(int position, float fraction) {
        updateProgress(position, fraction);
    }

    public void setHeaderOffset(int position, float fraction) {
        updateProgress(position, fraction);
    }

    public void scrollTo(int position, float fraction) {
        updateProgress(position, fraction);
    }

    /**
     * The header of the page in tab `position` stays in place (the toolbar does not hide): the tab
     * bar is shown whole.
     */
    public void updateTabBar(int position) {
        // A fraction of 0 shows the whole bar.
        updateProgress(position, 0f);
    }

    public void setCurrentTab(int position) {
        updateTabBar(position);
    }

    public void setHeaderType(int position) {
        updateTabBar(position);
    }

    /**
     * The current page entered or left selection mode: its selection bar takes the tab bar's place
     * and the tabs cannot be switched until it ends.
     */
    public void setSelectionMode(boolean selecting) {
        selectionMode = selecting;
        // The previous page's selection bar is removed first, so at most one is shown.
        footerContainer.removeAllViews();
        BaseContentPage page = getCurrentPage();
        View footer = selecting && page != null ? page.getFooterView() : null;
        if (footer != null) {
            // A view can have only one parent, and addView throws when it already has one, so the
            // footer is detached from where the page holds it.
            if (footer.getParent() != null) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            footerContainer.addView(footer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        // The footer area shows only when a selection bar was added; the tab bar hides for the
        // whole selection.
        footerContainer.setVisibility(footer != null ? View.VISIBLE : View.GONE);
        tabBar.setVisibility(selecting ? View.GONE : View.VISIBLE);
        tabBar.setTranslationY(0);
    }

    public void setEditState(boolean editing) {
        setSelectionMode(editing);
    }

    /**
     * Opens the current page's menu at the anchor. Settings open the settings screen; every other
     * item goes back to the page.
     */
    public void showMainPopup(View anchor) {
        // Uses the tab's own page, which for the privacy tab is the container rather than the page
        // inside it.
        BaseContentPage page = pages[currentTab];
        if (page == null) {
            return;
        }
        ListPopup.ItemListener listener = (item, view) -> {
            // Settings are handled here; any other item goes to the page with the view that was
            // tapped.
            if (isSettingsItem(item)) {
                SettingActivity.start(this);
            } else {
                page.onItemSelected(item, view);
            }
        };
        new MediaListPopup(this, listener).show(anchor);
    }

    private static boolean isSettingsItem(MenuItem2 item) {
        int title = item.getTitleRes();
        // Any of these three titles counts as the settings item.
        return title == R.string.menuSettings || title == R.string.settings || title == R.string.setting_name;
    }

    /** Whether the settings screen is part of the app. */
    private boolean hasSettingsScreen() {
        // resolveActivity gives null when no activity in the app matches the intent.
        return new Intent(this, SettingActivity.class).resolveActivity(getPackageManager()) != null;
    }

    /**
     * The items of the page's menu (showMainPopup), without those whose screen is missing or that
     * no page handles.
     */
    @Override
    public List getMediaPopupItems() {
        BaseContentPage page = pages[currentTab];
        List items = new ArrayList();
        // An empty list, never null, when there is no page or no menu.
        if (page == null || page.getMenuItems() == null) {
            return items;
        }
        for (Object object : page.getMenuItems()) {
            MenuItem2 item = (MenuItem2) object;
            int title = item.getTitleRes();
            // The ad-feature and options items are always dropped; settings only when there is no
            // settings screen.
            if (title == R.string.menuAdFeature || title == R.string.menuOptions || (isSettingsItem(item) && !hasSettingsScreen())) {
                continue;
            }
            items.add(item);
        }
        return items;
    }

    /** The actions on the current page's selection (its selection bar's "more" button). */
    @Override
    public List getAlbumPopupItems() {
        BaseContentPage page = pages[currentTab];
        // The current page's own list, or a new empty list before the pages exist.
        return page == null ? new ArrayList() : page.getSelectedItems();
    }

    /** The current page's second menu (the album page's cover choices). */
    @Override
    public List getFolderPopupItems() {
        BaseContentPage page = pages[currentTab];
        return page == null || page.getItems() == null ? new ArrayList() : page.getItems();
    }

    /**
     * Shows in the privacy tab the lock (which first sets the password) while the privacy space is
     * locked, otherwise the privacy page.
     */
    public void refreshLockPage() {
        if (privacyContainer == null) {
            return;
        }
        // The lock page stays until the privacy space is unlocked.
        BaseContentPage target = AppState.privacyUnlocked ? getPrivacyPage() : lockPage;
        // Setting the same page again is skipped.
        if (privacyContainer.getCurrentPage() != target) {
            privacyContainer.setCurrentPage(target);
        }
        // The lock is asked for only when the privacy tab is actually shown.
        if (target == lockPage && currentTab == TAB_PRIVACY) {
            lockPage.showLockLater();
        }
    }

    private BaseContentPage getPrivacyPage() {
        if (privacyPage == null) {
            // The "view as" setting read at creation time picks the grid page or the grouped page.
            privacyPage = AppSettings.getInstance().getPrivacyViewAs() == AppConfig.PRIVACY_VIEW_GRID
                    ? new AllImagesFragment(this) : new MainGroupedFragment(this);
        }
        return privacyPage;
    }

    /** The privacy page's "view as" changed: the other privacy page replaces it. */
    @Subscribe
    public void onPrivacyViewChanged(PrivacyViewChangedEvent event) {
        if (privacyContainer == null) {
            return;
        }
        BaseContentPage old = privacyPage;
        // The old page is dropped either way; a new one replaces it only if the old one was shown,
        // otherwise it is built on the next unlock.
        privacyPage = null;
        if (privacyContainer.getCurrentPage() == old) {
            privacyContainer.setCurrentPage(getPrivacyPage());
        }
    }

    /** The album page added a launcher shortcut: it reloads, which refreshes the shortcuts. */
    public void updateShortcuts() {
        if (albumPage != null) {
            // A null album page means the tabs are not built yet, so there is nothing to reload.
            albumPage.reload();
        }
    }

    /** Number of items the photo page shows. */
    public void setImageCount(int count) {
        this.imageCount = count;
    }

    /**
     * What there is to move into the privacy space: the number of photos and videos in the gallery
     * (adding to the privacy space is refused when there are none).
     */
    public int getPrivacyAlbumCount() {
        return imageCount;
    }

    /** True while this screen is in front and no selection is in progress. */
    public boolean canShowAd() {
        // Also false while the activity is finishing.
        return resumed && !selectionMode && !isFinishing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // The settings may have hidden the privacy tab while this screen was away, so it falls
        // back to Photos.
        if (AppConfig.hidePrivacyTab && currentTab == TAB_PRIVACY) {
            selectTab(TAB_PHOTOS);
        }
        updateTabViews();
        AdManager.showPendingAd(this);
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed to PermissionManager, which made the request.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initView.
        outState.putInt(KEY_TAB, currentTab);
    }

    /**
     * Back first leaves the page's selection mode, then returns from another tab to Photos, then
     * shows the exit ad and the rating dialog, whose exit leaves the app.
     */
    @Override
    public void onBackPressed() {
        BaseContentPage page = pages[currentTab];
        // While the tab's page is selecting, back is consumed here and super.onBackPressed is
        // never called.
        if (page != null && page.isSelectionMode()) {
            return;
        }
        if (currentTab != TAB_PHOTOS) {
            selectTab(TAB_PHOTOS);
            return;
        }
        // The rating dialog is shown once the exit ad is done; super.onBackPressed is not called
        // here either.
        AdManager.showExitInterstitial(this, () -> AdManager.showRatingDialog(this));
    }

    @Override
    protected void onDestroy() {
        for (BaseContentPage page : pages) {
            if (page != null) {
                page.detach();
            }
        }
        // A destroyed main screen leaves the privacy space locked.
        AppState.privacyUnlocked = false;
        super.onDestroy();
    }
}
