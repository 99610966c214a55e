/*
 * Adapter for an album's photo grid that keeps the chosen paths across album switches. setPhotos
 * replaces the shown paths, while selected is kept apart, by path, so choices survive showing
 * another album. Each item's check mark is read from selected when the item is bound. In pick mode
 * a click returns one path at once; otherwise it adds or removes the path, rebinds the item and
 * updates the count in the title bar.
 */
package com.prisario.photoeditor.puzzle.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

import util.ToastUtils;

/**
 * The grid of an album's pictures on the select screen. A tap picks the picture when the screen
 * picks one replacement; otherwise it adds the picture to the puzzle or takes it out again (up to
 * MAX_COUNT). A long press previews the album from that picture.
 */
public class PhotoList extends RecyclerView.Adapter<PhotoList.PhotoHolder> {

    public static final int MAX_COUNT = 9;

    private final PuzzleSelectActivity activity;
    private final boolean isPick;
    private final List<String> photos = new ArrayList<>();
    /**
     * The order of choosing is kept, and SelectTitleBar hands the pictures to the editor in this
     * order.
     */
    private final ArrayList<String> selected = new ArrayList<>();

    public PhotoList(PuzzleSelectActivity activity, boolean isPick) {
        this.activity = activity;
        this.isPick = isPick;
    }

    public void setPhotos(List<String> list) {
        photos.clear();
        photos.addAll(list);
        notifyDataSetChanged();
    }

    /** The chosen pictures, in the order they were chosen. */
    public ArrayList<String> getSelected() {
        // This returns the live list, not a copy, so later taps change what a caller holds.
        return selected;
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_puzzle_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        String path = photos.get(position);
        Glide.with(activity).load(path).centerCrop().into(holder.image);
        // A path chosen in another album shows as checked again when this album lists it too.
        holder.check.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    private void onClick(int position) {
        String path = photos.get(position);
        if (isPick) {
            activity.returnResult(path);
            return;
        }
        // Removal is checked before the limit, so a full selection of 9 can still give one up. A
        // tenth new path is refused with a toast, and nothing changes.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= MAX_COUNT) {
            ToastUtils.show(activity, R.string.puzzle_select_limit);
            return;
        } else {
            selected.add(path);
        }
        // Only the tapped item is rebound to show or hide its check mark.
        notifyItemChanged(position);
        activity.titleBar.updateCount(selected.size());
    }

    class PhotoHolder extends RecyclerView.ViewHolder {

        final ImageView image;
        final View check;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.puzzle_photo_image);
            check = itemView.findViewById(R.id.puzzle_photo_check);
            itemView.setOnClickListener(v -> onClick(getAdapterPosition()));
            itemView.setOnLongClickListener(v -> {
                activity.showImages(photos, getAdapterPosition());
                return true;
            });
        }
    }
}
