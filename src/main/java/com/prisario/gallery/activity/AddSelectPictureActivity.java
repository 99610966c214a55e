/*
 * Lets the user pick photos and videos from other albums and add them to the album passed in the
 * intent. open puts the album and media type into the intent. beforeSetContentView reads the album
 * back, and initView builds both pages once around a single SelectionManager2, with this activity
 * as its listener. Each selection count change updates the Add button. The tab clicks swap the
 * pages through showPage, which keeps exactly one page attached to content. Add hands a copy of
 * the selection to ImageActions, which does the transfer.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.gallery.core.AppConfig;
import app.gallery.core.ImageActions;
import app.gallery.page.BasePage;
import app.gallery.page.BucketImagePage;
import app.gallery.page.FolderBrowserFragment;
import app.nativead.SelectionManager2;
import event.BehaviorChangeEvent;
import util.ToastUtils;

/**
 * Picks photos and videos to put into an album (often a new, still empty folder): all items of
 * the other albums on one tab (BucketImagePage), the albums to browse on the other
 * (FolderBrowserFragment). Both share one selection; "Add" copies or moves the selection into the
 * album and closes.
 */
public class AddSelectPictureActivity extends BasePreviewActivity implements View.OnClickListener, SelectionManager2.SelectionListener {
    /**
     * Intent extra keys: open writes both, beforeSetContentView reads the group, and initView
     * reads the media type, so the strings must match on both sides.
     */
    private static final String EXTRA_GROUP = "group_entity";
    private static final String EXTRA_MEDIA_TYPE = "media_type";

    private GroupEntity group;
    /**
     * Shared by both pages from initView on, so a pick on either tab is counted once and shows as
     * marked on the other tab.
     */
    private final SelectionManager2 selection = new SelectionManager2();
    private BucketImagePage photosPage;
    private FolderBrowserFragment albumsPage;
    /**
     * The page attached to content right now; null until the first showPage, and compared by
     * identity in showPage and onBackPressed.
     */
    private BasePage currentPage;
    private ViewGroup content;
    private View tabPhotos;
    private View tabAlbums;
    private TextView doneView;

    /** Adds items of the given media type (AppConfig.MEDIA_TYPE_*) to the album. */
    public static void open(Activity activity, GroupEntity group, int mediaType) {
        Intent intent = new Intent(activity, AddSelectPictureActivity.class);
        intent.putExtra(EXTRA_GROUP, group);
        intent.putExtra(EXTRA_MEDIA_TYPE, mediaType);
        activity.startActivity(intent);
    }

    /**
     * Uses the app-wide AppConfig.mediaType, so the pick offers the media type the gallery lists
     * at that moment.
     */
    public static void start(Activity activity, GroupEntity group) {
        open(activity, group, AppConfig.mediaType);
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        // The result tells whether a group was passed; initView and the title use group without a
        // null check.
        group = getIntent().getParcelableExtra(EXTRA_GROUP);
        return group != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_select_picture;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(getString(R.string.add_to_album_title, group.getBucketName()));
        content = rootView.findViewById(R.id.add_content);
        tabPhotos = rootView.findViewById(R.id.add_tab_photos);
        tabAlbums = rootView.findViewById(R.id.add_tab_albums);
        tabPhotos.setOnClickListener(this);
        tabAlbums.setOnClickListener(this);
        doneView = rootView.findViewById(R.id.add_done);
        doneView.setOnClickListener(this);

        // Falls back to the app-wide type when the intent was not built by open and so lacks the
        // extra.
        int mediaType = getIntent().getIntExtra(EXTRA_MEDIA_TYPE, AppConfig.mediaType);
        selection.setListener(this);
        // The pick works by tapping: selecting is on from the start.
        selection.setSelectMode(true);
        // Both pages are built once and kept, so switching tabs keeps each page's own state and
        // only reattaches it.
        photosPage = new BucketImagePage(this, selection, group, mediaType);
        albumsPage = new FolderBrowserFragment(this, selection, group, mediaType);
        // The photos tab is shown first; showPage also marks its tab and redraws the marks.
        showPage(photosPage);
        // Sets the Add button's starting state before any listener call: count 0, so it is
        // disabled and dimmed.
        onSelectionCountChanged(0);
        // Lays the bars out once at start; the handler never reads the event, so null is accepted.
        onBehaviorChange(null);
    }

    private void showPage(BasePage page) {
        // Tapping the active tab again returns early, so the page is not detached and reattached
        // for nothing.
        if (currentPage == page) {
            return;
        }
        // The old page is detached before the new one attaches, so content never holds both; on
        // the first call there is no old page.
        if (currentPage != null) {
            currentPage.detach();
        }
        currentPage = page;
        page.attachTo(content);
        // The tab highlight follows page identity, so exactly one tab is marked.
        tabPhotos.setSelected(page == photosPage);
        tabAlbums.setSelected(page == albumsPage);
        // The other page shows the selection made meanwhile.
        if (page == photosPage) {
            photosPage.refreshAdapter();
        } else {
            albumsPage.refreshAdapter();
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
        setupBehavior(toolbar, null, doneView);
    }

    /** An album was tapped in the album list: its items are shown to pick from. */
    public void onGroupPicked(GroupEntity picked) {
        albumsPage.openGroup(picked);
    }

    /** An album group was tapped: its albums are listed. */
    public void onFolderPicked(GroupEntity folder) {
        albumsPage.enterGroup(folder);
    }

    @Override
    public void onSelectionModeChanged(boolean enabled) {
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // For example, count 3 fills the done string with 3, enables the button and sets full
        // opacity; count 0 disables it and dims it to 0.4.
        doneView.setText(getString(R.string.add_to_album_done, count));
        doneView.setEnabled(count > 0);
        doneView.setAlpha(count > 0 ? 1f : 0.4f);
    }

    @Override
    public void onSelectionCleared() {
        // Told after each single pick (SelectionManager2.select): the marks are drawn again.
        albumsPage.refreshAdapter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_tab_photos) {
            showPage(photosPage);
        } else if (id == R.id.add_tab_albums) {
            showPage(albumsPage);
        } else if (id == R.id.add_done) {
            // A copy, so the list given to the move-or-copy dialog stays fixed even if the
            // selection changes while the dialog is open.
            List selected = new ArrayList(selection.getSelected());
            // The button is disabled at zero, but the click path still checks for an empty
            // selection before starting the transfer.
            if (selected.isEmpty()) {
                ToastUtils.show(this, R.string.selected_empty_hint);
                return;
            }
            // Asks whether to move or copy, and closes once that is done.
            ImageActions.chooseMoveOrCopyToGroup(this, selected, group, true);
        }
    }

    @Override
    public void onBackPressed() {
        // In the album list, back first leaves the album shown or goes up a group.
        if (currentPage == albumsPage && albumsPage.isSelectionMode()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Only the page attached at the end needs detaching; the other was detached in showPage or
        // never attached.
        if (currentPage != null) {
            currentPage.detach();
        }
        super.onDestroy();
    }
}
