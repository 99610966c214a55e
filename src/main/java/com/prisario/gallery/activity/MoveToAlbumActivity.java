/*
 * Copies or moves the photos and videos passed to open into an album picked from a list. initView
 * loads the selectable albums on a background executor and hands them to the adapter on the main
 * thread; row 0 is always "new album". Tapping an album calls transferTo; tapping "new album" asks
 * for a folder through NewFolderDialog, builds an album entity for it and calls transferTo.
 * transferTo calls ImageActions with the copy flag's choice and finishes with RESULT_OK only on
 * success.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.app.Dialog;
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
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.core.FileUtils;
import app.gallery.core.ImageActions;
import app.gallery.core.StringUtils;
import app.gallery.dialog.NewFolderDialog;
import app.imageload.ImageLoaderUtil;
import app.nativead.AlbumUtils;
import app.threading.ExecutorPools;
import callback.FolderPickCallback;

/**
 * Copies or moves photos and videos into an album the user picks from the list, or into a new
 * album (a new folder). The screen closes with RESULT_OK once the files are there.
 */
public class MoveToAlbumActivity extends BaseActivity {
    /**
     * Intent keys written by open and read in beforeSetContentView.
     */
    private static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_COPY = "copy";

    private ArrayList<ImageEntity> images;
    /**
     * True copies the items, false moves them; defaults to copy when the extra is missing.
     */
    private boolean copy;
    private AlbumListAdapter adapter;
    private View loadingView;

    /** copy true copies the items, false moves them. */
    public static void open(Activity activity, List images, boolean copy) {
        Intent intent = new Intent(activity, MoveToAlbumActivity.class);
        // The extra needs an ArrayList, so the raw list is copied; its elements must be
        // ImageEntity.
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, new ArrayList<>(images));
        intent.putExtra(EXTRA_COPY, copy);
        activity.startActivity(intent);
    }

    public static void openMoveToAlbum(Activity activity, List images, boolean copy) {
        open(activity, images, copy);
    }

    public static void openActivity(Activity activity, List images, boolean copy) {
        open(activity, images, copy);
    }

    /** The album screens' "copy to" action. */
    public static void start(Activity activity, List images) {
        open(activity, images, true);
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        copy = getIntent().getBooleanExtra(EXTRA_COPY, true);
        // Missing or empty items give false: there is nothing to transfer.
        return images != null && !images.isEmpty();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_move_to_album;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(copy ? R.string.album_copy_to : R.string.album_move_to);
        loadingView = rootView.findViewById(R.id.album_loading);
        RecyclerView list = rootView.findViewById(R.id.album_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlbumListAdapter();
        list.setAdapter(adapter);
        // Albums are read off the main thread; the loading view stays until they arrive.
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            List albums = AlbumUtils.getSelectableAlbums(this);
            // Back on the main thread, because the adapter and views may only be touched there.
            runOnUiThread(() -> {
                loadingView.setVisibility(View.GONE);
                adapter.setAlbums(albums);
            });
        });
    }

    /** Copies or moves the items into the album and closes once that succeeded. */
    private void transferTo(GroupEntity album) {
        // A failed transfer leaves the screen open so another album can be picked.
        ImageActions.ResultCallback done = success -> {
            if (success) {
                setResult(RESULT_OK);
                finish();
            }
        };
        if (copy) {
            ImageActions.copyToGroup(this, images, album, done);
        } else {
            ImageActions.moveToGroup(this, images, album, done);
        }
    }

    /** Asks the name of a new folder and transfers the items into it. */
    private void createAlbum() {
        new NewFolderDialog(this, new FolderPickCallback() {
            @Override
            public void onFolderPicked(Dialog dialog, String path) {
                // A new album exists only as this entity: path, bucket id and name are derived
                // from the chosen folder.
                GroupEntity album = new GroupEntity();
                album.setAlbumPath(path);
                // Bucket ids are the hash of the lower-cased folder path, as the media store has them.
                album.setBucketId(path.toLowerCase().hashCode());
                album.setBucketName(FileUtils.getFolderName(path));
                // The dialog is closed before the transfer starts.
                dialog.dismiss();
                transferTo(album);
            }
        }).show();
    }

    /** The "new album" row, then one row per album. */
    private class AlbumListAdapter extends RecyclerView.Adapter<AlbumHolder> {
        private final List<GroupEntity> albums = new ArrayList<>();

        void setAlbums(List list) {
            albums.clear();
            albums.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One more row than albums for the "new album" row: with 3 albums there are 4 rows,
            // and row 1 shows albums[0].
            return albums.size() + 1;
        }

        @NonNull
        @Override
        public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AlbumHolder(getLayoutInflater().inflate(R.layout.item_move_album, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
            // Position 0 binds null, which the holder shows as the "new album" row.
            holder.bind(position == 0 ? null : albums.get(position - 1));
        }
    }

    private class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView cover;
        private final TextView name;
        private final TextView count;
        /**
         * Null for the "new album" row; onClick uses it to choose between creating and
         * transferring.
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
            if (album == null) {
                // A recycled row may have shown an album cover, so the loader is cleared before
                // the add icon is set.
                ImageLoaderUtil.clearImage(MoveToAlbumActivity.this, cover);
                cover.setImageResource(R.drawable.ic_add);
                name.setText(R.string.newAlbum);
                // The "new album" row has no count.
                count.setText("");
            } else {
                ImageLoaderUtil.loadGroupCover(MoveToAlbumActivity.this, album, cover);
                name.setText(album.getBucketName());
                count.setText(StringUtils.formatCount(album.getCount()));
            }
        }

        @Override
        public void onClick(View v) {
            if (album == null) {
                createAlbum();
            } else {
                transferTo(album);
            }
        }
    }
}
