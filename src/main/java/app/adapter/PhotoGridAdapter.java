/*
 * Feeds a RecyclerView grid of image thumbnails, optionally preceded by one add-button cell at
 * position 0, with every cell a PhotoItemView built in code. A full bind maps a position to an
 * entity and loads it through ImageLoader. A payload bind, triggered by refreshChecked, only
 * reruns the holder's refresh, so selection badges update without reloading images. Selection
 * counts come from the GridListener, which holders query and report taps to. The adapter and its
 * holders share the images list and the singleMode and showAddButton flags, and changing the list
 * or the flag rebinds the whole grid.
 */
package app.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;
import app.settings.ImageLoader;
import app.nativead.ActivityDialogLauncher;
import options.SpanCalculator;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.view.PhotoItemView;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter {

    /**
     * One drawable instance, set as the background of every cell this adapter creates.
     */
    private final ColorDrawable background;

    private List images;
    private AppCompatActivity activity;
    private GridListener listener;
    private boolean singleMode;
    private boolean showAddButton;

    public PhotoGridAdapter(AppCompatActivity activity, boolean singleMode, GridListener listener) {
        // Starts empty so getItemCount and binding work before setImages is first called.
        this.images = new ArrayList<>();
        this.activity = activity;
        this.singleMode = singleMode;
        this.listener = listener;
        background = new ColorDrawable(0x0dffffff);
        setHasStableIds(true);
    }

    /**
     * With five images and the add button shown this returns 6; a null list counts as empty,
     * giving 1 or 0.
     */
    @Override
    public int getItemCount() {
        // the add button takes one extra slot at the start
        return showAddButton ? (images == null ? 1 : images.size() + 1) : (images == null ? 0 : images.size());
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the adapter position.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindImage((GridViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindPartial((GridViewHolder) holder, position, payloads);
    }

    public void refreshChecked() {
        // The "check" payload routes every current item through bindPartial, which only refreshes
        // badges.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Position 0 gets a null entity when the add button shows and every other position is offset
     * by one, so with the button shown position 3 reads images.get(2).
     */
    public void bindImage(GridViewHolder holder, int position) {
        if (showAddButton) {
            if (position == 0) {
                holder.setEntity(null);
            } else {
                holder.setEntity((ImageEntity) images.get(position - 1));
            }
        } else {
            holder.setEntity((ImageEntity) images.get(position));
        }
    }

    public void bindPartial(GridViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind: RecyclerView's default three-argument
        // onBindViewHolder delegates to the two-argument one, which reloads the image through
        // bindImage.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refresh();
        }
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every cell is the same PhotoItemView type, so viewType is not consulted.
        PhotoItemView itemView = new PhotoItemView(activity);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new GridViewHolder(itemView);
    }

    /**
     * Keeps the given list reference as is and rebinds every cell.
     */
    public void setImages(List images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setShowAddButton(boolean showAddButton) {
        // Only a real change rebinds, since toggling shifts every image position by one.
        if (this.showAddButton != showAddButton) {
            this.showAddButton = showAddButton;
            notifyDataSetChanged();
        }
    }

    class GridViewHolder extends RecyclerView.ViewHolder implements PhotoItemView.PhotoItemListener {

        private PhotoItemView photoView;
        private ImageEntity entity;

        public GridViewHolder(View itemView) {
            super(itemView);
            this.photoView = (PhotoItemView) itemView;
            photoView.setListener(this);
            photoView.setBackground(background);
        }

        @Override
        public void onItemClick() {
            // A null entity marks the add-button cell or an unbound cell; only position 0 with the
            // button shown acts, calling SpanCalculator.runWithDelay with the activity, 2000, 1
            // and a new ActivityDialogLauncher.
            if (entity != null) {
                listener.onImageClick(getAdapterPosition(), entity);
            } else {
                if (getAdapterPosition() == 0 && showAddButton) {
                    SpanCalculator.runWithDelay(activity, 2000, 1, new ActivityDialogLauncher());
                }
            }

        }

        @Override
        public void onItemLongClick() {
            if (entity != null) {
                // Reports the entity's index in the images list, found by equality (or -1 if the
                // list no longer holds it), together with the whole list.
                listener.onSelectionChanged(images.indexOf(entity), images);
            }
        }

        @Override
        public void onItemCleared() {

        }

        public void setEntity(ImageEntity entity) {
            this.entity = entity;
            // Images are center-cropped; the add icon is drawn center-inside after
            // ImageLoader.clear is called on the view.
            if (entity != null) {
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadImage(activity, entity.getData(), photoView);
            } else if (getAdapterPosition() == 0 && showAddButton) {
                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(activity, photoView);
                photoView.setImageResource(ResourceIds.addButtonIcon);
            }
            // Badges are redrawn after each entity change so a recycled cell shows the count of
            // its new item.
            refresh();
        }

        public void refresh() {
            if (entity != null) {
                // In single mode a selected cell shows its numeric count; in multi mode it shows a
                // check mark instead; neither mode shows the edit control. For example, count 2 in
                // multi mode shows only the check.
                int count = listener.countOf(entity);
                photoView.setSelectCount(count);
                if (singleMode) {
                    photoView.setCountVisible(count > 0);
                    photoView.setCheckVisible(false);
                    photoView.setEditVisible(false);
                } else {
                    photoView.setCountVisible(false);
                    photoView.setCheckVisible(count > 0);
                    photoView.setEditVisible(false);
                }
            } else if (getAdapterPosition() == 0 && showAddButton) {
                // The add-button cell has no selection, so every badge is hidden and the count
                // reset to zero.
                photoView.setSelectCount(0);
                photoView.setCountVisible(false);
                photoView.setCheckVisible(false);
                photoView.setEditVisible(false);
            }
            photoView.invalidate();
        }
    }

    /**
     * Implemented by the grid's owner: it receives taps and long presses and supplies how many
     * times each entity is selected.
     */
    public interface GridListener {
        void onImageClick(int position, ImageEntity entity);

        int countOf(ImageEntity imageEntity);

        void onSelectionChanged(int position, List entities);
    }

}
