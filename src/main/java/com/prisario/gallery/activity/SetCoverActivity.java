/*
 * Shows one album's items through MediaListPage and makes the chosen photo that album's cover. The
 * album arrives as a parcelable extra. getGroup and setCover are public entry points for the
 * hosted page. setCover writes the cover on a worker thread and posts DataChangeEvent3, which
 * album screens such as OtherAlbumActivity reload on.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.EventBus;

import app.database.MediaDatabase;
import app.event.DataChangeEvent3;
import app.gallery.page.MediaListPage;
import app.threading.ExecutorPools;

/**
 * Picks the photo an album shows as its cover: the album's items are listed (MediaListPage) and a
 * tap makes the photo the album's cover.
 */
public class SetCoverActivity extends BaseActivity {
    private static final String EXTRA_GROUP = "group_entity";

    private GroupEntity group;
    private MediaListPage page;

    public static void open(Activity activity, GroupEntity group) {
        Intent intent = new Intent(activity, SetCoverActivity.class);
        intent.putExtra(EXTRA_GROUP, group);
        activity.startActivity(intent);
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        // Without an album there is nothing to set, so false is returned before the layout.
        group = getIntent().getParcelableExtra(EXTRA_GROUP);
        return group != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_page_host;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(R.string.set_cover);
        toolbar.setSubtitle(group.getBucketName());
        page = new MediaListPage(this);
        page.attachTo(rootView.findViewById(R.id.page_content));
    }

    /** The album whose cover is picked. */
    public GroupEntity getGroup() {
        return group;
    }

    /** The photo tapped becomes the album's cover; the album lists reload with it. */
    public void setCover(ImageEntity image) {
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            // The cover is stored as the photo's data path.
            MediaDatabase.getInstance().setAlbumCover(group, image.getData());
            // Posted from the worker after the write, so listeners reload with the new cover
            // already stored.
            EventBus.getDefault().post(new DataChangeEvent3());
        });
        // The screen closes at once, without waiting for the write.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Guarded because page is set only in initView.
        if (page != null) {
            page.detach();
        }
        super.onDestroy();
    }
}
