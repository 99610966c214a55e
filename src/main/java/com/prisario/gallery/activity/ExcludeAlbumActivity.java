/*
 * On a pool thread, loads every bucket album and collects the ids of those with an exclude time
 * above 0, then swaps both into the screen's lists on the UI thread. A row tap flips the album in
 * the in-memory set at once and rewrites the exclude time of all its items on the serial executor,
 * then posts a DataChangeEvent so that open photo lists reload. The adapter reads only the albums
 * list and the excluded set.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.database.MediaDatabase;
import app.event.DataChangeEvent;
import app.gallery.core.AppConfig;
import app.gallery.core.StringUtils;
import app.imageload.ImageLoaderUtil;
import app.threading.ExecutorPools;

/**
 * The albums whose photos and videos are left out of the Photos tab. Each album has a switch; an
 * excluded album keeps its items, which stay in the album itself.
 */
public class ExcludeAlbumActivity extends BaseActivity {
    /**
     * Replaced only on the UI thread, together with excluded, followed by one
     * notifyDataSetChanged.
     */
    private final List<GroupEntity> albums = new ArrayList<>();
    /** Bucket ids of the excluded albums. */
    private final Set<Integer> excluded = new HashSet<>();
    private AlbumListAdapter adapter;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, ExcludeAlbumActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exclude_album;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(R.string.excludeAlbums);
        View loading = rootView.findViewById(R.id.album_loading);
        RecyclerView list = rootView.findViewById(R.id.album_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlbumListAdapter();
        list.setAdapter(adapter);
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            // An album counts as excluded when its getExcludeTime result is above 0.
            List<GroupEntity> loaded = MediaDatabase.getInstance().getBucketAlbums(AppConfig.MEDIA_TYPE_ALL);
            Set<Integer> loadedExcluded = new HashSet<>();
            for (GroupEntity album : loaded) {
                if (MediaDatabase.getInstance().getExcludeTime(album) > 0) {
                    loadedExcluded.add(album.getBucketId());
                }
            }
            // The swap happens on the UI thread, so the adapter never sees half-filled lists.
            runOnUiThread(() -> {
                loading.setVisibility(View.GONE);
                albums.clear();
                albums.addAll(loaded);
                excluded.clear();
                excluded.addAll(loadedExcluded);
                adapter.notifyDataSetChanged();
            });
        });
    }

    /** Marks every item of the album as excluded (now) or not; the photo lists reload after. */
    private void setExcluded(GroupEntity album, boolean exclude) {
        if (exclude) {
            excluded.add(album.getBucketId());
        } else {
            excluded.remove(album.getBucketId());
        }
        // A time of 0 clears the exclusion, which the load above treats as not excluded.
        long time = exclude ? System.currentTimeMillis() : 0;
        // One thread runs the writes in the order the switches were toggled.
        ExecutorPools.getSerialExecutor().execute(() -> {
            // Every item of the album, photos and videos alike, gets the same time and is saved,
            // or inserted if not stored yet.
            for (ImageEntity image : MediaDatabase.getInstance().getAlbumImages(album, AppConfig.MEDIA_TYPE_ALL)) {
                image.setExcludeTime(time);
                MediaDatabase.getInstance().saveImageOrInsert(image);
            }
            // The event is posted once, after all of the album's writes.
            EventBus.getDefault().post(DataChangeEvent.of(0));
        });
    }

    private class AlbumListAdapter extends RecyclerView.Adapter<AlbumHolder> {
        @Override
        public int getItemCount() {
            return albums.size();
        }

        @NonNull
        @Override
        public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AlbumHolder(getLayoutInflater().inflate(R.layout.item_exclude_album, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
            holder.bind(albums.get(position));
        }
    }

    private class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView cover;
        private final TextView name;
        private final TextView count;
        private final SwitchCompat toggle;
        /**
         * The album last bound; recycling the holder rebinds it.
         */
        private GroupEntity album;

        AlbumHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.exclude_album_cover);
            name = itemView.findViewById(R.id.exclude_album_name);
            count = itemView.findViewById(R.id.exclude_album_count);
            toggle = itemView.findViewById(R.id.exclude_album_switch);
            itemView.setOnClickListener(this);
        }

        void bind(GroupEntity album) {
            this.album = album;
            ImageLoaderUtil.loadGroupCover(ExcludeAlbumActivity.this, album, cover);
            name.setText(album.getBucketName());
            count.setText(StringUtils.formatCount(album.getCount()));
            // The switch reflects the in-memory set, which a tap changes before the database
            // writes finish.
            toggle.setChecked(excluded.contains(album.getBucketId()));
        }

        @Override
        public void onClick(View v) {
            // A tap anywhere on the row flips the state from the set and sets the switch directly,
            // without rebinding.
            boolean exclude = !excluded.contains(album.getBucketId());
            setExcluded(album, exclude);
            toggle.setChecked(exclude);
        }
    }
}
