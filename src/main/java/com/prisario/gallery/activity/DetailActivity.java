/*
 * launch copies the items into DataStore under one key and starts the given screen class.
 * beforeSetContentView reads the items back and reports false when none are there. initView then
 * builds either the rows of one item or the totals of several, each row inflated and appended to
 * the container in the order added. Subclasses start themselves through launch and extend
 * addEntityRows.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import app.gallery.core.DateFormatter;
import l6.DataStore;

/**
 * The media information screen: for one item its name, path, type, size, resolution or duration,
 * dates and place; for several items their count and total size. The items travel through
 * DataStore ("detail_data").
 */
public class DetailActivity extends BaseActivity {
    private static final String KEY_DATA = "detail_data";

    /**
     * Filled from DataStore in beforeSetContentView, before initView reads it; subclasses see the
     * same list.
     */
    protected List<ImageEntity> entities;
    private ViewGroup container;

    /** Shows the details of the selected media. */
    public static void openDetail(Activity activity, Collection selected) {
        open(activity, selected);
    }

    public static void open(Activity activity, Collection selected) {
        launch(activity, DetailActivity.class, selected);
    }

    public static void start(Activity activity, Collection selected) {
        open(activity, selected);
    }

    /**
     * An ArrayList copy is stored, so later changes to the caller's collection do not reach the
     * screen.
     */
    protected static void launch(Activity activity, Class<? extends DetailActivity> screen, Collection items) {
        DataStore.put(KEY_DATA, new ArrayList<>(items));
        activity.startActivity(new Intent(activity, screen));
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        entities = (List<ImageEntity>) DataStore.get(KEY_DATA, false);
        return entities != null && !entities.isEmpty();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        container = rootView.findViewById(R.id.detail_container);
        // Exactly one item gets the full rows; two or more get the totals.
        if (entities.size() == 1) {
            addEntityRows(entities.get(0));
        } else {
            addGroupRows();
        }
    }

    /** The rows of a single item. */
    protected void addEntityRows(ImageEntity entity) {
        String path = entity.getPath();
        File file = new File(path);
        addRow(R.string.detail_name, file.getName());
        addRow(R.string.detail_path, path);
        // The type is the text after the last dot of the whole path, uppercased; for example,
        // /x/photo.jpg gives JPG. A path with no dot gets no type row.
        int dot = path.lastIndexOf('.');
        if (dot >= 0) {
            addRow(R.string.detail_type, path.substring(dot + 1).toUpperCase(Locale.ROOT));
        }
        // A size of 0 or less falls back to the file's length on disk, which is 0 for a missing
        // file.
        long size = entity.getSize() > 0 ? entity.getSize() : file.length();
        addRow(R.string.detail_size, Formatter.formatFileSize(this, size));
        if (entity.isVideo()) {
            addRow(R.string.detail_duration, formatDuration(entity.getDuration()));
        }
        int width = entity.getWidth();
        int height = entity.getHeight();
        // Only when the stored size is unknown for an image are the bounds decoded from the file,
        // without loading its pixels. A failed decode leaves no positive size, so no resolution
        // row is added.
        if ((width <= 0 || height <= 0) && entity.isImageType()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            width = options.outWidth;
            height = options.outHeight;
        }
        if (width > 0 && height > 0) {
            addRow(R.string.detail_resolution, width + " × " + height);
        }
        if (entity.getDateTaken() > 0) {
            addRow(R.string.detail_date_taken, formatTime(entity.getDateTaken()));
        }
        // The modified time comes from the file system, not from the stored item.
        long modified = file.lastModified();
        if (modified > 0) {
            addRow(R.string.detail_modified, formatTime(modified));
        }
        String address = entity.getFullAddress();
        if (!TextUtils.isEmpty(address)) {
            addRow(R.string.detail_location, address);
        } else if ((entity.getLatitude() != 0 || entity.getLongitude() != 0) && entity.getLatitude() != -360.0) {
            addRow(R.string.detail_location, String.format(Locale.ROOT, "%.5f, %.5f", entity.getLatitude(), entity.getLongitude()));
        }
    }

    /** The rows of several items: how many photos and videos, and their size together. */
    private void addGroupRows() {
        int videos = 0;
        long size = 0;
        for (ImageEntity entity : entities) {
            if (entity.isVideo()) {
                videos++;
            }
            // Each item falls back to its file length the same way the single-item size does.
            size += entity.getSize() > 0 ? entity.getSize() : new File(entity.getPath()).length();
        }
        // Photos are counted as everything that is not a video; for example, 5 items with 2 videos
        // give 3 photos and 2 videos.
        addRow(R.string.detail_count, getString(R.string.detail_count_value, entities.size() - videos, videos));
        addRow(R.string.detail_size, Formatter.formatFileSize(this, size));
    }

    protected void addRow(int labelRes, String value) {
        // The row is inflated against the container for its layout params but not attached there;
        // addView attaches it.
        View row = getLayoutInflater().inflate(R.layout.item_detail_row, container, false);
        ((TextView) row.findViewById(R.id.detail_label)).setText(labelRes);
        ((TextView) row.findViewById(R.id.detail_value)).setText(value);
        container.addView(row);
    }

    protected static String formatTime(long millis) {
        return DateFormatter.formatDate(millis) + " " + DateFormatter.formatTime(millis);
    }

    /**
     * Under an hour the minutes are not wrapped, so 65000 ms gives 01:05. From an hour on, hours
     * are added, so 3725000 ms gives 1:02:05.
     */
    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
