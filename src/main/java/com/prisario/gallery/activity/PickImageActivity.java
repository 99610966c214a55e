/*
 * Lists one album's items in a grid for the pick flow; CoverAdapter returns the item that is
 * tapped. open reads the MIME type from the calling activity's intent, maps it with mediaTypeOf,
 * and starts this screen for a result with REQUEST_PICK_IMAGE, which PickPhotoActivity matches in
 * onActivityResult. The album arrives as a parcelable extra, and its items load on a worker
 * thread, filtered by that media type.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import java.util.List;

import app.database.MediaDatabase;
import app.gallery.adapter.CoverAdapter;
import app.gallery.core.AppConfig;
import app.nativead.ViewSettings;
import app.threading.ExecutorPools;

/**
 * The items of one album for an app that picks a photo or video (from PickPhotoActivity): the
 * item tapped is handed back (CoverAdapter, ImageActions.returnPickedImage). Only the media type
 * the app asked for is listed.
 */
public class PickImageActivity extends BaseActivity {
    /**
     * Extra names shared by open and the reads in this activity.
     */
    private static final String EXTRA_GROUP = "group_entity";
    private static final String EXTRA_MEDIA_TYPE = "media_type";

    private GroupEntity group;

    /**
     * Opens the album for the pick started on activity (whose intent says which media type was
     * asked for); the picked item comes back to it as the result.
     */
    public static void open(Activity activity, GroupEntity group) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra(EXTRA_GROUP, group);
        // The type comes from the caller's own intent, that is, what the picking app asked for;
        // for example, image/png gives MEDIA_TYPE_IMAGE.
        intent.putExtra(EXTRA_MEDIA_TYPE, mediaTypeOf(activity.getIntent().getType()));
        // Started for a result, so the picked item travels back through the caller's
        // onActivityResult.
        activity.startActivityForResult(intent, PickPhotoActivity.REQUEST_PICK_IMAGE);
    }

    /** image/... lists photos, video/... videos, anything else both. */
    public static int mediaTypeOf(String mimeType) {
        if (mimeType != null && mimeType.startsWith("image/")) {
            return AppConfig.MEDIA_TYPE_IMAGE;
        }
        if (mimeType != null && mimeType.startsWith("video/")) {
            return AppConfig.MEDIA_TYPE_VIDEO;
        }
        return AppConfig.MEDIA_TYPE_ALL;
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        group = getIntent().getParcelableExtra(EXTRA_GROUP);
        // Without an album there is nothing to list, so false is returned before the layout is
        // set.
        return group != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_image;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(group.getBucketName());
        View emptyView = rootView.findViewById(R.id.pick_image_empty);
        RecyclerView list = rootView.findViewById(R.id.pick_image_list);
        list.setLayoutManager(new GridLayoutManager(this, ViewSettings.getInstance().getColumnCount()));
        list.addItemDecoration(new SpaceItemDecoration(2));
        CoverAdapter adapter = new CoverAdapter(this);
        list.setAdapter(adapter);
        // The default MEDIA_TYPE_ALL covers an intent that was not built by open.
        int mediaType = getIntent().getIntExtra(EXTRA_MEDIA_TYPE, AppConfig.MEDIA_TYPE_ALL);
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            List images = MediaDatabase.getInstance().getAlbumImages(group, mediaType);
            runOnUiThread(() -> {
                // The result is dropped if the screen was destroyed while loading.
                if (isDestroyed()) {
                    return;
                }
                adapter.setItems(images);
                emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }
}
