/*
 * Lists one album per stored address, loaded on a background pool and swapped into the adapter on
 * the UI thread. initView registers with EventBus, and onDestroy unregisters. Data-change and
 * sort-order events both rerun loadAlbums, which rereads the database and the sort setting each
 * time. A LocationTagger started at creation fills in missing locations. A progress view stays up
 * until the tagger's listener or a finished ProgressEvent hides it. Tapping a row opens that album
 * in AlbumImageActivity.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.database.MediaDatabase;
import app.event.DataChangeEvent;
import app.gallery.core.AppSettings;
import app.gallery.core.StringUtils;
import app.gallery.dialog.SortOrderDialog;
import app.imageload.ImageLoaderUtil;
import app.nativead.AlbumUtils;
import app.nativead.LocationTagger;
import app.threading.ExecutorPools;
import event.ProgressEvent;
import event.SortOrderChangeEvent;

/**
 * The places album: one album per place the photos and videos were taken. While the screen is
 * open, LocationTagger reads the locations of the items not read yet and looks their addresses up;
 * the list fills in as addresses arrive. The sort dialog orders the places.
 */
public class AddressAlbumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The adapter's backing list: only the UI-thread part of loadAlbums changes it, always by
     * clearing it and refilling it completely.
     */
    private final List<GroupEntity> albums = new ArrayList<>();
    private AlbumListAdapter adapter;
    private LocationTagger tagger;
    private View progressView;
    private View emptyView;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, AddressAlbumActivity.class));
    }

    public static void start(Activity activity) {
        open(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_album;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(R.string.albumLocations);
        // The only view wired to this activity's onClick, which is why onClick opens the sort
        // dialog without checking the id.
        rootView.findViewById(R.id.toolbar_more).setOnClickListener(this);
        progressView = rootView.findViewById(R.id.address_progress);
        emptyView = rootView.findViewById(R.id.address_empty);
        RecyclerView list = rootView.findViewById(R.id.album_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlbumListAdapter();
        list.setAdapter(adapter);
        // Registered before the first load, so a data or sort event arriving meanwhile triggers
        // another reload; matched by unregister in onDestroy.
        EventBus.getDefault().register(this);
        loadAlbums();

        tagger = new LocationTagger(this);
        // Wrapped in runOnUiThread so the view is touched on the UI thread whatever thread the
        // tagger calls back on.
        tagger.setListener(() -> runOnUiThread(() -> progressView.setVisibility(View.GONE)));
        // The first run reads the items the database has no location for.
        if (tagger.startTagging(new ArrayList())) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    private void loadAlbums() {
        // The query and sort run on the pool; only the swap into albums happens on the UI thread,
        // so the adapter never reads a half-filled list.
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            List<GroupEntity> loaded = MediaDatabase.getInstance().getAddressAlbumsWithCover();
            // Reads the sort type on every load, so a reload after a sort-order change uses the
            // new order.
            AlbumUtils.sortAlbums(loaded, AppSettings.getInstance().getAddressSortType());
            runOnUiThread(() -> {
                // The query can finish after the screen has closed; its result is then dropped
                // instead of touching destroyed views.
                if (isDestroyed()) {
                    return;
                }
                albums.clear();
                albums.addAll(loaded);
                adapter.notifyDataSetChanged();
                // The empty view is decided only after each load, so it reflects the latest query
                // result.
                emptyView.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    @Override
    public void onClick(View v) {
        new SortOrderDialog(this).show();
    }

    /** Locations or addresses were stored. */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Safe from any posting thread: loadAlbums only queues work and touches views through
        // runOnUiThread.
        loadAlbums();
    }

    @Subscribe
    public void onSortOrderChange(SortOrderChangeEvent event) {
        loadAlbums();
    }

    /** The address lookup finished (or got its first part done). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgress(ProgressEvent event) {
        // Partial progress is ignored; only a finished event hides the view, just as the tagger
        // listener does.
        if (event.isFinished()) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (tagger != null) {
            // Cleared so that a tagger callback arriving after destruction no longer runs this
            // activity's listener.
            tagger.setListener(null);
        }
        super.onDestroy();
    }

    private class AlbumListAdapter extends RecyclerView.Adapter<AlbumHolder> {
        @Override
        public int getItemCount() {
            return albums.size();
        }

        @NonNull
        @Override
        public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AlbumHolder(getLayoutInflater().inflate(R.layout.item_move_album, parent, false));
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
        /**
         * Reset on every bind, so a click on a recycled row opens the album that row shows now.
         */
        private GroupEntity album;

        AlbumHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.move_album_cover);
            name = itemView.findViewById(R.id.move_album_name);
            count = itemView.findViewById(R.id.move_album_count);
            itemView.setOnClickListener(this);
        }

        void bind(GroupEntity album) {
            this.album = album;
            // The cover, name and count all come from the same GroupEntity that the query built.
            ImageLoaderUtil.loadGroupCover(AddressAlbumActivity.this, album, cover);
            name.setText(album.getBucketName());
            count.setText(StringUtils.formatCount(album.getCount()));
        }

        @Override
        public void onClick(View v) {
            AlbumImageActivity.open(AddressAlbumActivity.this, album);
        }
    }
}
