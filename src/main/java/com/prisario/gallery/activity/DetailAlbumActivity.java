/*
 * The album arrives as a parcelable extra, and beforeSetContentView reports false without it.
 * initView shows rows either from the numbers the album already carries or, when asked, after
 * fillAlbumInfo recounts it on a pool thread, with the rows then built back on the UI thread.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import app.database.MediaDatabase;
import app.gallery.core.AppConfig;
import app.gallery.core.DateFormatter;
import app.threading.ExecutorPools;

/**
 * The details of one album: its name, folder, how many photos and videos it holds, their size and
 * when it last changed.
 */
public class DetailAlbumActivity extends BaseActivity {
    /**
     * Intent extra keys written by open and read back in beforeSetContentView and initView.
     */
    private static final String EXTRA_GROUP = "group_entity";
    private static final String EXTRA_RECOUNT = "recount";

    private GroupEntity group;
    private ViewGroup rows;

    /**
     * recount true counts the album's items again before they are shown, instead of trusting the
     * numbers the album list had.
     */
    public static void open(Activity activity, GroupEntity group, boolean recount) {
        Intent intent = new Intent(activity, DetailAlbumActivity.class);
        intent.putExtra(EXTRA_GROUP, group);
        intent.putExtra(EXTRA_RECOUNT, recount);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, GroupEntity group, boolean recount) {
        open(activity, group, recount);
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        group = getIntent().getParcelableExtra(EXTRA_GROUP);
        return group != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_album;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(R.string.albumDetails);
        rows = rootView.findViewById(R.id.album_detail_rows);
        // The recount fills this screen's own copy of the album in place, so showDetails must wait
        // for it.
        if (getIntent().getBooleanExtra(EXTRA_RECOUNT, false)) {
            ExecutorPools.getFiveThreadExecutor().execute(() -> {
                MediaDatabase.getInstance().fillAlbumInfo(group, AppConfig.MEDIA_TYPE_ALL);
                runOnUiThread(this::showDetails);
            });
        } else {
            showDetails();
        }
    }

    private void showDetails() {
        // The rows are cleared first, so building them again cannot repeat rows.
        rows.removeAllViews();
        addRow(R.string.detail_name, group.getBucketName());
        addRow(R.string.detail_path, group.getAlbumPath());
        addRow(R.string.detail_count, getString(R.string.detail_count_value, group.getImageCount(), group.getVideoCount()));
        addRow(R.string.detail_size, Formatter.formatFileSize(this, group.getSize()));
        // An album with no modify time gets no modified row.
        if (group.getLastModify() > 0) {
            addRow(R.string.detail_modified, new DateFormatter(this).formatDateTime(group.getLastModify()));
        }
    }

    private void addRow(int label, String value) {
        // The row is inflated against rows for its layout params and then attached with addView.
        View row = getLayoutInflater().inflate(R.layout.item_album_detail_row, rows, false);
        ((TextView) row.findViewById(R.id.album_detail_label)).setText(label);
        ((TextView) row.findViewById(R.id.album_detail_value)).setText(value);
        rows.addView(row);
    }
}
