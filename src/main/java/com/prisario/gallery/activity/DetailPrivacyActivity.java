/*
 * Adds the former path and the hiding time of a private item to the rows of a single item.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;

import java.util.Collections;

/**
 * The information of a private item shown in the preview: besides the usual rows, where the file
 * was before it went into the privacy space, and when.
 */
public class DetailPrivacyActivity extends DetailActivity {

    public static void openActivity(Activity activity, ImageEntity entity) {
        // One item is passed, so addEntityRows below always runs.
        launch(activity, DetailPrivacyActivity.class, Collections.singletonList(entity));
    }

    @Override
    protected void addEntityRows(ImageEntity entity) {
        // The usual rows come first, and the privacy rows are appended after them, each only when
        // its value is present.
        super.addEntityRows(entity);
        if (!TextUtils.isEmpty(entity.getOriginalPath())) {
            addRow(R.string.detail_original_path, entity.getOriginalPath());
        }
        if (entity.getEncryptTime() > 0) {
            addRow(R.string.detail_hidden_time, formatTime(entity.getEncryptTime()));
        }
    }
}
