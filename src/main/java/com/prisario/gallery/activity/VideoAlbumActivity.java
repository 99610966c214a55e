/*
 * Hosts two content pages in one container. showPage attaches one page at a time and moves that
 * page's own header and footer views into the activity's select containers. currentPage is the
 * single point of routing: the toolbar menu items, the selection menu, popup choices, the
 * transition anchor and the back check all ask it. The pages report entering and leaving selection
 * through onSelectModeChanged and updateSelectAll, which swap the toolbar and tabs for the select
 * bars. initView shows the videos page first, then lays out the bars once.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BasePreviewActivity;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import app.gallery.page.AlbumSelectPage;
import app.gallery.page.BaseContentPage;
import app.gallery.page.VideoAlbumFragment;
import app.popup.ListPopup;
import app.popup.MediaListPopup;
import app.popup.MenuItem2;
import event.BehaviorChangeEvent;

/**
 * The video album: the videos (VideoAlbumFragment) and, on a second tab, the albums
 * (AlbumSelectPage). The page shown supplies the toolbar's menu, and while it selects, its
 * selection header replaces the toolbar and its operation bar shows at the bottom.
 */
public class VideoAlbumActivity extends BasePreviewActivity implements View.OnClickListener, ListPopup.ItemListener {
    private VideoAlbumFragment videoPage;
    private AlbumSelectPage albumPage;
    /**
     * The attached page. It is null only until initView's first showPage, which
     * getTransitionAnchor, onBackPressed and onDestroy check for.
     */
    private BaseContentPage currentPage;
    private ViewGroup content;
    private View topBar;
    private View tabs;
    private View tabVideos;
    private View tabAlbums;
    private ViewGroup selectHeader;
    private ViewGroup selectFooter;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, VideoAlbumActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_album;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(R.string.album_other_video);
        rootView.findViewById(R.id.toolbar_more).setOnClickListener(this);
        topBar = rootView.findViewById(R.id.video_top_bar);
        tabs = rootView.findViewById(R.id.video_tabs);
        tabVideos = rootView.findViewById(R.id.video_tab_videos);
        tabAlbums = rootView.findViewById(R.id.video_tab_albums);
        tabVideos.setOnClickListener(this);
        tabAlbums.setOnClickListener(this);
        content = rootView.findViewById(R.id.video_content);
        selectHeader = rootView.findViewById(R.id.video_select_header);
        selectFooter = rootView.findViewById(R.id.video_select_footer);

        videoPage = new VideoAlbumFragment(this);
        albumPage = new AlbumSelectPage(this);
        showPage(videoPage);
        // Called directly with no event, so the bars get their first layout the same way a later
        // BehaviorChangeEvent would give it.
        onBehaviorChange(null);
    }

    private void showPage(BaseContentPage page) {
        // Tapping the tab that is already selected returns here, so the page is not detached and
        // attached again.
        if (currentPage == page) {
            return;
        }
        if (currentPage != null) {
            // The old page is detached before the new one attaches, so the content container holds
            // one page at a time.
            currentPage.detach();
        }
        currentPage = page;
        page.attachTo(content);
        tabVideos.setSelected(page == videoPage);
        tabAlbums.setSelected(page == albumPage);
        // Each page brings its own selection header and operation bar.
        replaceChild(selectHeader, page.getHeaderView());
        replaceChild(selectFooter, page.getFooterView());
    }

    /**
     * A View can have only one parent, and adding a view that still has one throws, so the child
     * is first removed from its old parent. A null child leaves the container empty.
     */
    private static void replaceChild(ViewGroup container, View child) {
        container.removeAllViews();
        if (child != null) {
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            container.addView(child);
        }
    }

    /**
     * The bars sit beside the list, not over it, so they stay while it scrolls.
     */
    @Override
    protected boolean useBehavior() {
        return false;
    }

    /**
     * The behaviour setting changed: the bars are laid out again (see useBehavior).
     */
    @Subscribe
    public void onBehaviorChange(BehaviorChangeEvent event) {
        setupBehavior(topBar, null, selectFooter);
    }

    /** The videos page entered (true) or left its selection. */
    public void onSelectModeChanged(boolean selecting) {
        showSelectBars(selecting);
    }

    /** The albums page entered (true) or left its selection. */
    public void updateSelectAll(boolean selecting) {
        showSelectBars(selecting);
    }

    private void showSelectBars(boolean selecting) {
        selectHeader.setVisibility(selecting ? View.VISIBLE : View.GONE);
        // The toolbar becomes INVISIBLE rather than GONE, so it keeps its space while the
        // selection header shows in its place.
        toolbar.setVisibility(selecting ? View.INVISIBLE : View.VISIBLE);
        selectFooter.setVisibility(selecting ? View.VISIBLE : View.GONE);
        // The tabs cannot change while a page selects.
        tabs.setVisibility(selecting ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_more) {
            // The popup gets this activity as both host and listener, so its items come from
            // getMediaPopupItems and its choices come back to onItemSelected.
            new MediaListPopup(this, this).show(v);
        } else if (id == R.id.video_tab_videos) {
            showPage(videoPage);
        } else if (id == R.id.video_tab_albums) {
            showPage(albumPage);
        }
    }

    /** The toolbar's menu is the page's. */
    @Override
    public List getMediaPopupItems() {
        return currentPage.getMenuItems();
    }

    /** The operation bar's "more" menu is the page's, for its selection. */
    @Override
    public List getAlbumPopupItems() {
        return currentPage.getSelectedItems();
    }

    @Override
    public void onItemSelected(MenuItem2 item, View anchor) {
        // Popup choices go to the page on screen, so each action reaches the page that supplied
        // the items.
        currentPage.onItemSelected(item, anchor);
    }

    @Override
    public View getTransitionAnchor() {
        return currentPage == null ? null : currentPage.getCurrentItemView();
    }

    @Override
    public void onBackPressed() {
        // A page in its selection leaves it first.
        if (currentPage != null && currentPage.isSelectionMode()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Only the attached page is detached here; any page shown earlier was already detached by
        // showPage.
        if (currentPage != null) {
            currentPage.detach();
        }
        super.onDestroy();
    }
}
