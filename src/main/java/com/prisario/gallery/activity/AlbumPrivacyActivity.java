/*
 * Shows one private album in a BucketImageFragment attached to page_container. The page reports
 * its selection through onSelectedCountChanged and onSelectionModeChanged, which switch the title,
 * the bottom bar and the select-all menu item. The bottom-bar buttons act on a copy of the
 * selection. A DataChangeEvent reloads the page, and every onResume calls its onShow2.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.event.DataChangeEvent;
import app.gallery.core.ImageActions;
import app.gallery.page.AbstractGroupPage;
import app.gallery.page.BucketImageFragment;
import util.ToastUtils;

/**
 * One album of the privacy space: its pictures in a grid (BucketImageFragment). Selecting pictures
 * shows the count in the title and a bottom bar to move them out of the privacy space, into
 * another private album, or to the trash.
 */
public class AlbumPrivacyActivity extends BasePreviewActivity implements View.OnClickListener {
    /**
     * Written by open and read in beforeSetContentView.
     */
    private static final String KEY_GROUP = "privacy_group";

    private GroupEntity group;
    private AbstractGroupPage page;
    private View bottomBar;
    private MenuItem selectAllItem;

    public static void open(Activity activity, GroupEntity group) {
        Intent intent = new Intent(activity, AlbumPrivacyActivity.class);
        intent.putExtra(KEY_GROUP, group);
        activity.startActivity(intent);
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        group = getIntent().getParcelableExtra(KEY_GROUP);
        return group != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_privacy;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        toolbar.setTitle(group.getBucketName());
        toolbar.inflateMenu(R.menu.menu_album_privacy);
        // Kept so onSelectionModeChanged can show this item only during a selection.
        selectAllItem = toolbar.getMenu().findItem(R.id.action_select_all);
        // The listener never checks which menu item was tapped; every tap toggles select-all.
        toolbar.setOnMenuItemClickListener(item -> {
            List items = page.getItems2();
            // If every item is selected, it calls loadData(false), otherwise loadData(true); for
            // example, 5 of 5 selected gives false, and a null item list gives true.
            boolean all = items != null && page.getSelectedItems3().size() == items.size();
            page.loadData(!all);
            return true;
        });
        bottomBar = rootView.findViewById(R.id.privacy_bottom_bar);
        rootView.findViewById(R.id.privacy_move_out).setOnClickListener(this);
        rootView.findViewById(R.id.privacy_move).setOnClickListener(this);
        rootView.findViewById(R.id.privacy_delete).setOnClickListener(this);
        page = new BucketImageFragment(this, group);
        page.attachTo((ViewGroup) rootView.findViewById(R.id.page_container));
    }

    /** The page's selection count changed. */
    public void onSelectedCountChanged(int count) {
        toolbar.setTitle(count > 0 ? getString(R.string.selected_count, count) : group.getBucketName());
    }

    /** The page entered or left its selection mode. */
    public void onSelectionModeChanged(boolean selectionMode) {
        bottomBar.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        selectAllItem.setVisible(selectionMode);
        // The title is restored on leaving selection even when no final count of 0 is reported.
        if (!selectionMode) {
            toolbar.setTitle(group.getBucketName());
        }
    }

    @Override
    public void onClick(View v) {
        // A copy, so the operations below get a fixed list while the page's selection may change.
        List selected = new ArrayList(page.getSelectedItems3());
        if (selected.isEmpty()) {
            ToastUtils.show(this, R.string.select_none_tip);
            return;
        }
        int id = v.getId();
        if (id == R.id.privacy_move_out) {
            ImageActions.moveImagesFromPrivate(this, selected, success -> page.isSelectionMode());
        } else if (id == R.id.privacy_move) {
            // Choosing the target private album happens on a separate screen that receives the
            // copied list.
            MoveToPrivacyAlbumActivity.start(this, selected);
        } else if (id == R.id.privacy_delete) {
            ImageActions.moveToTrash(this, selected, success -> page.isSelectionMode(), null);
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Any stored change reloads the grid, including changes made by the operations started
        // above.
        page.reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) {
            // Runs on every resume, including a return from MoveToPrivacyAlbumActivity; null
            // before initView.
            page.onShow2();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves the selection mode.
        if (page != null && page.isSelectionMode()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (page != null) {
            page.detach();
        }
        super.onDestroy();
    }
}
