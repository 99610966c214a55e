/*
 * Hosts two pages in one container and switches between them by tab. showPage detaches the current
 * page before attaching the next one and marks the matching tab, so only one page is attached at a
 * time. A successful result from PickImageActivity is passed straight on as this screen's own
 * result. onDestroy detaches whichever page is still attached.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;

import app.gallery.page.BasePage;
import app.gallery.page.MediaListPage;
import app.gallery.page.PlainListPage;

/**
 * Lets another app pick a photo or video from the gallery (ACTION_PICK, ACTION_GET_CONTENT): all
 * photos on one tab (MediaListPage), the albums on the other (PlainListPage, which opens
 * PickImageActivity). The item tapped is handed back to the app that asked.
 */
public class PickPhotoActivity extends BaseActivity implements View.OnClickListener {
    /** Request of PickImageActivity, whose picked item this screen hands on. */
    static final int REQUEST_PICK_IMAGE = 11;

    /**
     * Both pages are built once in initView and reused on every tab switch.
     */
    private MediaListPage photosPage;
    private PlainListPage albumsPage;
    /**
     * The page now attached to content; it is null only before the first showPage.
     */
    private BasePage currentPage;
    private ViewGroup content;
    private View tabPhotos;
    private View tabAlbums;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_photo;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(R.string.pick_photo_title);
        content = rootView.findViewById(R.id.pick_content);
        tabPhotos = rootView.findViewById(R.id.pick_tab_photos);
        tabAlbums = rootView.findViewById(R.id.pick_tab_albums);
        tabPhotos.setOnClickListener(this);
        tabAlbums.setOnClickListener(this);
        photosPage = new MediaListPage(this);
        albumsPage = new PlainListPage(this);
        // The photos tab is shown first.
        showPage(photosPage);
    }

    private void showPage(BasePage page) {
        // Tapping the tab already shown does nothing, so a page is never detached and reattached
        // to itself.
        if (currentPage == page) {
            return;
        }
        if (currentPage != null) {
            currentPage.detach();
        }
        currentPage = page;
        page.attachTo(content);
        tabPhotos.setSelected(page == photosPage);
        tabAlbums.setSelected(page == albumsPage);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the albums tab shows the photos page.
        showPage(v.getId() == R.id.pick_tab_albums ? albumsPage : photosPage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An item picked in an album goes back to the app that asked.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            // The picked item's intent is passed on unchanged; a cancelled or other result leaves
            // this screen open.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (currentPage != null) {
            currentPage.detach();
        }
        super.onDestroy();
    }
}
