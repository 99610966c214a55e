/*
 * Starts the detail screen for the single item shown in the preview.
 */
package com.prisario.gallery.activity;

import android.app.Activity;

import com.prisario.gallery.entity.ImageEntity;

import java.util.Collections;

/**
 * The information of the item shown in the full-screen preview.
 */
public class DetailPreviewActivity extends DetailActivity {

    public static void openActivity(Activity activity, ImageEntity entity) {
        // One item is passed, so the screen always shows the single-item rows.
        launch(activity, DetailPreviewActivity.class, Collections.singletonList(entity));
    }
}
