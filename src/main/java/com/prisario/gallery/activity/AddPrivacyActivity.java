/*
 * Ties a selection manager to a folder browser page. The page shows albums and pictures and
 * records picks in selection, whose listener calls back here to update the add button and redraw
 * the marks. onGroupPicked, onFolderPicked and onExitImageMode move the page and keep the toolbar
 * title in step. The add button hands a copy of the picks to ImageActions.moveToPrivate, with the
 * album name taken from the intent.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.core.AppConfig;
import app.gallery.core.ImageActions;
import app.gallery.page.FolderBrowserFragment;
import app.nativead.SelectionManager2;

/**
 * Adds pictures from the gallery's albums to a private album: the albums are browsed with
 * FolderBrowserFragment, pictures of an opened album are ticked, and the add button moves them
 * into the privacy space, into the album named by the caller.
 */
public class AddPrivacyActivity extends BaseActivity implements SelectionManager2.SelectionListener {
    private static final String KEY_ALBUM = "privacy_album";

    private String albumName;
    /**
     * Created with the activity and shared with the page, so both see the same picks.
     */
    private final SelectionManager2 selection = new SelectionManager2();
    private FolderBrowserFragment page;
    private Toolbar toolbar;
    private Button confirmButton;

    public static void start(Activity activity, String albumName) {
        Intent intent = new Intent(activity, AddPrivacyActivity.class);
        intent.putExtra(KEY_ALBUM, albumName);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_privacy;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        albumName = getIntent().getStringExtra(KEY_ALBUM);
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        confirmButton = rootView.findViewById(R.id.add_privacy_confirm);
        confirmButton.setOnClickListener(v -> addSelected());
        selection.setListener(this);
        // Sets the button's starting state before any pick: disabled, with a count of 0 in its
        // label.
        onSelectionCountChanged(0);
        // The root group stands for the private album itself, so it is not offered as a source.
        GroupEntity privacyGroup = new GroupEntity(0, albumName, "");
        page = new FolderBrowserFragment(this, selection, privacyGroup, AppConfig.MEDIA_TYPE_ALL);
        page.attachTo((ViewGroup) rootView.findViewById(R.id.page_container));
    }

    /** An album was tapped: its pictures are shown to pick from. */
    public void onGroupPicked(GroupEntity group) {
        toolbar.setTitle(group.getBucketName());
        page.openGroup(group);
    }

    /** A group of albums was tapped: its albums are listed. */
    public void onFolderPicked(GroupEntity group) {
        toolbar.setTitle(group.getBucketName());
        page.enterGroup(group);
    }

    /** Back from an album's pictures to the album list. */
    public void onExitImageMode() {
        toolbar.setTitle(R.string.add_to_privacy_title);
    }

    private void addSelected() {
        // Copied so that later changes to the selection do not reach the list handed on.
        List selected = new ArrayList(selection.getSelectedItems());
        if (selected.isEmpty()) {
            return;
        }
        // The screen closes only on success; on failure it stays open.
        ImageActions.moveToPrivate(this, selected, albumName, success -> {
            if (success) {
                finish();
            }
        });
    }

    @Override
    public void onSelectionModeChanged(boolean enabled) {
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // For example, 3 picks enable the button and put 3 in its label, while 0 disables it.
        confirmButton.setEnabled(count > 0);
        confirmButton.setText(getString(R.string.add_to_privacy_count, count));
    }

    @Override
    public void onSelectionCleared() {
        // Told after each single pick (SelectionManager2.select): the marks are drawn again.
        page.refreshAdapter();
    }

    @Override
    public void onBackPressed() {
        // While the page is in selection mode, the back key does nothing here.
        if (page != null && page.isSelectionMode()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (page != null) {
            // page is null if initView never ran; otherwise detach is called on it before the
            // screen goes away.
            page.detach();
        }
        super.onDestroy();
    }
}
