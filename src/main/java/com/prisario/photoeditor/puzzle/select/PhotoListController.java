/*
 * Connects the select screen to the media store: it owns the PhotoList of the shown album and an
 * AlbumAdapter for the album drawer. TaskRunner does the reading off the main thread, and the
 * results are posted back through TaskHandler. There they reach the adapters only while the
 * activity is not finishing. A tap in the drawer calls the activity's selectItem with that album.
 * setAlbum names the album in the title bar and loads its pictures, and refresh reloads both
 * lists.
 */
package com.prisario.photoeditor.puzzle.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lb.library.TaskHandler;
import com.prisario.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

import app.photo.save.TaskRunner;

/**
 * Drives the select screen's two lists: the photo grid of the album shown, and the album list in
 * the drawer, where a tap shows another album. Both are read from the media store off the main
 * thread.
 */
public class PhotoListController {

    private static final int SPAN_COUNT = 4;

    private final PuzzleSelectActivity activity;
    private final PhotoList photoList;
    private final AlbumAdapter albumAdapter = new AlbumAdapter();
    private Album album;

    public PhotoListController(PuzzleSelectActivity activity, View layout, boolean isPick) {
        this.activity = activity;
        this.photoList = new PhotoList(activity, isPick);
        RecyclerView photos = layout.findViewById(R.id.puzzle_photo_recycler);
        photos.setLayoutManager(new GridLayoutManager(activity, SPAN_COUNT));
        photos.setAdapter(photoList);
        RecyclerView albums = activity.findViewById(R.id.puzzle_album_recycler);
        albums.setLayoutManager(new LinearLayoutManager(activity));
        albums.setAdapter(albumAdapter);
        // Only the albums load here; the photo grid stays empty until setAlbum gives it an album.
        loadAlbums();
    }

    public PhotoList getPhotoList() {
        return photoList;
    }

    /** Shows this album's pictures and names it in the title bar. */
    public void setAlbum(Album album) {
        this.album = album;
        activity.titleBar.setTitle(album.getName());
        loadPhotos();
    }

    /** Reads the albums and the shown album's pictures again. */
    public void refresh() {
        loadAlbums();
        loadPhotos();
    }

    private void loadPhotos() {
        // The album is captured so the result can be checked against the album that is shown when
        // it arrives.
        final Album target = album;
        TaskRunner.getInstance().execute(() -> {
            final List<String> list = target.loadPhotos(activity);
            TaskHandler.getInstance().post(() -> {
                // If another album was set in the meantime, this older list is dropped, so a slow
                // load cannot replace the newer album's pictures.
                if (target == album && !activity.isFinishing()) {
                    photoList.setPhotos(list);
                }
            });
        });
    }

    private void loadAlbums() {
        TaskRunner.getInstance().execute(() -> {
            final List<Album> list = Album.loadAlbums(activity);
            TaskHandler.getInstance().post(() -> {
                if (!activity.isFinishing()) {
                    // Album lists have no such check; whichever load posts last is shown.
                    albumAdapter.setAlbums(list);
                }
            });
        });
    }

    private class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> {

        private final List<Album> albums = new ArrayList<>();

        void setAlbums(List<Album> list) {
            albums.clear();
            albums.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AlbumHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_puzzle_album, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
            Album item = albums.get(position);
            // The holder keeps the album it is bound to, so its click listener, set only once,
            // reports the current item after the holder is reused.
            holder.album = item;
            holder.name.setText(item.getName());
            holder.count.setText(String.valueOf(item.getCount()));
            Glide.with(activity).load(item.getCover()).centerCrop().into(holder.cover);
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }

    private class AlbumHolder extends RecyclerView.ViewHolder {

        final ImageView cover;
        final TextView name;
        final TextView count;
        Album album;

        AlbumHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.puzzle_album_cover);
            name = itemView.findViewById(R.id.puzzle_album_name);
            count = itemView.findViewById(R.id.puzzle_album_count);
            itemView.setOnClickListener(v -> activity.selectItem(album));
        }
    }
}
