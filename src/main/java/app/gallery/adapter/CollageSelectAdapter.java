/*
 * Shows a grid of gallery images for collage picking. Each cell shows a thumbnail, a GIF marker,
 * and how many times that image's path appears in the controller's selected list. The activity
 * supplies the list through setImages. A tap on the check area opens a preview at that position,
 * and a tap anywhere else on the cell selects the image. After the selection changes,
 * refreshCheckState sends a "check" payload to every item, so bound holders only redo their badge
 * through bindItemPartial and keep their thumbnails; thumbnails are cleared when a holder is
 * recycled.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.FileUtils;
import app.imageload.ImageLoaderUtil;
import app.nativead.CollageSelectController;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

public class CollageSelectAdapter extends RecyclerView.Adapter {

    private final CollageSelectActivity activity;
    /**
     * Holds ImageEntity objects. It stays null until setImages is called, and getItemCount reports
     * 0 until then.
     */
    private List images;
    /**
     * Source of the selected-image list that the badge counts are computed from.
     */
    private final CollageSelectController controller;

    class SelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imageView;
        private final LinearLayout layout;

        private final TextView countText;

        private final ImageView ivUnchecked;
        private final ImageView isGif;

        /**
         * Set in bind. countSameEntity reads it, so updateSelectionState is only meaningful after
         * a bind.
         */
        private ImageEntity entity;

        public SelectViewHolder(View view) {
            super(view);
            imageView = view.findViewById(ResourceIds2.image_thumb);
            layout = view.findViewById(ResourceIds2.check_layout);
            countText = view.findViewById(ResourceIds2.check_count);
            ivUnchecked = view.findViewById(ResourceIds2.check_icon);
            isGif = view.findViewById(ResourceIds2.gif_icon);
            // The check area and the whole item share this listener, and onClick tells them apart
            // by view id.
            view.findViewById(ResourceIds2.check_area).setOnClickListener(this);
            view.setOnClickListener(this);
        }

        public void bind(ImageEntity entity) {
            this.entity = entity;
            ImageLoaderUtil.loadThumbnail(activity, entity, imageView);
            isGif.setVisibility(FileUtils.isGif(entity) ? View.VISIBLE : View.GONE);
            updateSelectionState();
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() is NO_POSITION (-1) while a layout is pending; such a tap is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (v.getId() == ResourceIds2.check_area) {
                activity.openPreview(images, getAdapterPosition());
            } else {
                activity.selectImage((ImageEntity) images.get(getAdapterPosition()));
            }
        }

        // Number of times this image is already in the selection
        public int countSameEntity() {
            // Matches by path, not by equals, so distinct entity objects for one file all count;
            // an image picked twice shows 2.
            int count = 0;
            List<ImageEntity> d = controller.getSelectedImages();
            for (ImageEntity imageEntity : d) {
                if (imageEntity.getPath().equals(entity.getPath())) {
                    count++;
                }
            }
            return count;
        }

        public void updateSelectionState() {
            int count = countSameEntity();
            // Count mode shows the number, and the other mode shows a plain check icon; in both
            // modes the overlay below hides when the count is 0.
            if (activity.isShowSelectCount()) {
                countText.setVisibility(View.VISIBLE);
                ivUnchecked.setVisibility(View.GONE);
                countText.setText(String.valueOf(count));
            } else {
                countText.setVisibility(View.GONE);
                ivUnchecked.setVisibility(View.VISIBLE);
            }

            // With a zero count the whole check overlay is gone, so a "0" badge is never shown.
            if (count == 0) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
            }
        }
    }

    public CollageSelectAdapter(CollageSelectActivity activity, CollageSelectController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    @Override
    public int getItemCount() {
        if (images == null) {
            return 0;
        }
        return images.size();
    }

    /**
     * Linear scan using equals, unlike the path comparison in countSameEntity. It expects images
     * to have been set, and returns -1 when no element matches.
     */
    public int indexOf(ImageEntity entity) {
        // Starting at -1 and incrementing before the comparison makes the first element yield 0.
        int index = -1;
        for (ImageEntity imageEntity : (List<ImageEntity>) images) {
            index++;
            if (imageEntity.equals(entity)) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((SelectViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindItemPartial((SelectViewHolder) holder, position, payloads);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleItem((SelectViewHolder) holder);
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.item_collage_select, parent, false));
    }

    public void setImages(List images) {
        this.images = images;
        // Any list change redraws every cell, including thumbnails.
        notifyDataSetChanged();
    }

    public void recycleItem(SelectViewHolder viewHolder) {
        ImageLoaderUtil.clearImage(activity, viewHolder.imageView);
    }

    public void bindItem(SelectViewHolder viewHolder, int position) {
        viewHolder.bind((ImageEntity) images.get(position));
    }

    // A non-empty payload only refreshes the selection state
    public void bindItemPartial(SelectViewHolder viewHolder, int position, List payloads) {
        // An empty payload list means a full bind: RecyclerView's base three-argument method calls
        // the two-argument onBindViewHolder, which reaches bindItem.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads);
        } else {
            viewHolder.updateSelectionState();
        }
    }

    public void refreshCheckState() {
        // The "check" payload makes each payload list non-empty, so only updateSelectionState runs
        // for every item.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

}
