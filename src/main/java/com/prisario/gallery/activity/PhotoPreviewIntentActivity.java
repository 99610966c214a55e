/*
 * Turns the incoming intent's URI into a single ImageEntity and shows it in a ViewPager2 through
 * PreviewAdapter. beforeSetContentView rejects an intent without data, so createEntity can assume
 * a URI is present. The entity points at a real file when one can be found and read; otherwise it
 * keeps the URI string and is given kind 1. onImageClicked toggles the top bar together with the
 * system bars or the player controls.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.adapter.PreviewAdapter;

/**
 * Shows a photo or video another app asked to view (ACTION_VIEW with an image or video URI) full
 * screen, zoomable; a video plays from its play button. A tap on the picture shows or hides the
 * bar with the file's name.
 */
public class PhotoPreviewIntentActivity extends BaseGalleryActivity {
    /**
     * Bar with the back button and file name; its visibility is the toggle state that
     * onImageClicked reads.
     */
    private View topBar;

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        // Every later step reads getIntent().getData(), so a missing URI stops here.
        return getIntent().getData() != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview_intent;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean shouldPadStatusBar() {
        return false;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        topBar = rootView.findViewById(R.id.intent_top_bar);
        rootView.findViewById(R.id.intent_back).setOnClickListener(v -> finish());
        ImageEntity entity = createEntity(getIntent());
        ((TextView) rootView.findViewById(R.id.intent_title)).setText(new File(entity.getData()).getName());
        List<ImageEntity> entities = new ArrayList<>();
        entities.add(entity);
        ViewPager2 pager = rootView.findViewById(R.id.intent_pager);
        // The list has a single entry, so the pager never pages.
        pager.setAdapter(new PreviewAdapter(this, entities, null));
    }

    /**
     * The item of the intent: the file behind the URI where the media store knows it, else the
     * URI itself (loaded through the content resolver).
     */
    private ImageEntity createEntity(Intent intent) {
        Uri uri = intent.getData();
        // The intent's declared type wins; the content resolver is asked only when the intent
        // gives no type.
        String type = intent.getType() != null ? intent.getType() : getContentResolver().getType(uri);
        ImageEntity entity = new ImageEntity();
        // Only a video/ type gives media type 3; anything else, including an unknown type, gives
        // 1.
        entity.setMediaType(type != null && type.startsWith("video/") ? 3 : 1);
        // A file URI already names its path; every other scheme goes through the query below.
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : null;
        long size = 0;
        if (path == null) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // The DATA path is kept only if this app can read the file, so an unreadable
                    // path falls back to the URI.
                    if (dataColumn >= 0 && !cursor.isNull(dataColumn) && new File(cursor.getString(dataColumn)).canRead()) {
                        path = cursor.getString(dataColumn);
                    }
                    int sizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (sizeColumn >= 0) {
                        // The provider's size is kept only when no readable path is found; a found
                        // file's own length replaces it below.
                        size = cursor.getLong(sizeColumn);
                    }
                }
            } catch (RuntimeException ignored) {
                // A provider that cannot be queried still serves the URI itself.
            }
        }
        if (TextUtils.isEmpty(path)) {
            // Kind 1: an outside item, shown from the URI without a file of its own.
            entity.setKind(1);
            entity.setData(uri.toString());
        } else {
            entity.setData(path);
            // For a file, the size is its length on disk, which overrides the provider's value.
            size = new File(path).length();
        }
        entity.setSize(size);
        return entity;
    }

    /** A tap on the picture shows or hides the top bar. */
    public void onImageClicked() {
        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setVisibility(View.GONE);
            // Hiding the bar also hides the player controls and timer.
            hideControlsAndTimer();
        } else {
            topBar.setVisibility(View.VISIBLE);
            // Showing the bar brings back the system bars but not the player controls.
            showSystemBars();
        }
    }
}
