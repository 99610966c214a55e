/*
 * Supplies a RecyclerView grid that always begins with one empty placeholder slot, preceded by an
 * add-button cell when that is shown, followed by the image thumbnails. Empty slots either start
 * the add flow or call onPlaceholderClick on the hosting BaseActivity, while image cells report
 * taps, long presses and cleared events to the HeaderGridListener. A mode value set through
 * setMode decides, together with singleMode, which badges a selected cell shows, and each mode
 * change sends a "check" payload so holders refresh badges without reloading images. The images
 * list stays null until setImages is called.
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
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.PhotoItemView;

import java.util.List;

public class PhotoGridWithHeaderAdapter extends RecyclerView.Adapter {

    private final ColorDrawable background;

    private List images;
    private AppCompatActivity activity;
    private HeaderGridListener listener;
    private boolean singleMode;
    private boolean showAddButton;
    /**
     * Only mode 0 has its own badge rules in refresh; every other value shows at most the count.
     */
    private int mode = 0;

    /**
     * Defaults to single mode.
     */
    public PhotoGridWithHeaderAdapter(AppCompatActivity activity, HeaderGridListener listener) {
        this(activity, true, listener);
    }

    public PhotoGridWithHeaderAdapter(AppCompatActivity activity, boolean singleMode, HeaderGridListener listener) {
        // images is left null here; getItemCount and bindImage still work because the leading
        // slots never read the list.
        this.activity = activity;
        this.singleMode = singleMode;
        this.listener = listener;
        background = new ColorDrawable(0x0dffffff);
        setHasStableIds(true);
    }

    /**
     * With five images this gives 7 items with the add button and 6 without; a null list leaves
     * just the 2 or 1 leading slots.
     */
    @Override
    public int getItemCount() {
        // a placeholder slot always comes first, plus the add button when shown
        return showAddButton ? (images == null ? 2 : images.size() + 2) : (images == null ? 1 : images.size() + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindImage((HeaderGridViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindPartial((HeaderGridViewHolder) holder, position, payloads);
    }

    public int getCurrentMode() {
        return mode;
    }

    public void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * With the add button, positions 0 and 1 are empty slots and position 3 reads images.get(1);
     * without it only position 0 is empty and position 3 reads images.get(2).
     */
    public void bindImage(HeaderGridViewHolder holder, int position) {
        if (showAddButton) {
            if (position == 0 || position == 1) {
                holder.setEntity(null);
            } else {
                holder.setEntity((ImageEntity) images.get(position - 2));
            }
        } else {
            if (position == 0) {
                holder.setEntity(null);
            } else {
                holder.setEntity((ImageEntity) images.get(position - 1));
            }
        }
    }

    public void bindPartial(HeaderGridViewHolder holder, int position, List payloads) {
        // Empty payloads fall back to a full bind through the two-argument onBindViewHolder; a
        // "check" payload only reruns refresh.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refresh();
        }
    }

    @NonNull
    @Override
    public HeaderGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No scale type is set here; setEntity picks one on every bind.
        PhotoItemView itemView = new PhotoItemView(activity);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new HeaderGridViewHolder(itemView);
    }

    public void setImages(List images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setShowAddButton(boolean showAddButton) {
        if (this.showAddButton != showAddButton) {
            this.showAddButton = showAddButton;
            notifyDataSetChanged();
        }
    }

    /**
     * Behaves exactly like setShowAddButton, including doing nothing when the value is unchanged.
     */
    public void setGridSize(boolean showAddButton) { setShowAddButton(showAddButton); }

    public void setMode(int mode) {
        // Every existing item gets the "check" payload so the new mode's badge rules apply at
        // once.
        this.mode = mode;
        refreshChecked();
    }

    class HeaderGridViewHolder extends RecyclerView.ViewHolder implements PhotoItemView.PhotoItemListener {

        private PhotoItemView photoView;
        private ImageEntity entity;

        public HeaderGridViewHolder(View itemView) {
            super(itemView);
            this.photoView = (PhotoItemView) itemView;
            photoView.setListener(this);
            photoView.setBackground(background);
        }

        @Override
        public void onItemClick() {
            if (entity != null) {
                listener.onImageClick(getAdapterPosition(), entity);
            } else {
                // With the add button shown, position 0 asks for access to more photos while every
                // other null slot, including position 1, goes to the activity, which must be a
                // BaseActivity or the cast throws.
                if (getAdapterPosition() == 0 && showAddButton) {
                    SpanCalculator.runWithDelay(activity, 2000, 1, new ActivityDialogLauncher());
                } else {
                    ((BaseActivity) activity).onPlaceholderClick();
                }
            }

        }

        @Override
        public void onItemLongClick() {
            // A long press is reported through the listener's onImageCleared callback, with the
            // entity alone.
            if (entity != null) {
                listener.onImageCleared(entity);
            }
        }

        @Override
        public void onItemCleared() {
            // The view's cleared callback is forwarded to onImageLongClick with the adapter
            // position and the entity.
            if (entity != null) {
                listener.onImageLongClick(getAdapterPosition(), entity);
            }
        }

        public void setEntity(ImageEntity entity) {
            this.entity = entity;
            if (entity != null) {
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadImage(activity, entity.getData(), photoView);
            } else if (getAdapterPosition() == 0 && showAddButton) {
                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(activity, photoView);
                photoView.setImageResource(ResourceIds.addButtonIcon);
            } else {
                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(activity, photoView);
                photoView.setImageResource(ResourceIds.placeholderIcon);
            }
            refresh();
        }

        public void refresh() {
            if (entity != null) {
                int count = listener.countOf(entity);
                photoView.setSelectCount(count);
                // In mode 0 a selected cell shows the count and the edit control in single mode,
                // or only the check in multi mode; other modes show only the count and only in
                // single mode. For example, count 3 in mode 0 and multi mode shows just the check.
                if (mode == 0) {
                    photoView.setCountVisible(count > 0 && singleMode);
                    photoView.setCheckVisible(count > 0 && !singleMode);
                    photoView.setEditVisible(count > 0 && singleMode);
                } else if (mode == 2) {
                    photoView.setCountVisible(count > 0 && singleMode);
                    photoView.setCheckVisible(false);
                    photoView.setEditVisible(false);
                } else {
                    photoView.setCountVisible(count > 0 && singleMode);
                    photoView.setCheckVisible(false);
                    photoView.setEditVisible(false);
                }
            } else {
                // Empty slots have every badge hidden and a zero count.
                photoView.setSelectCount(0);
                photoView.setCountVisible(false);
                photoView.setCheckVisible(false);
                photoView.setEditVisible(false);
            }
            photoView.invalidate();
        }
    }

    /**
     * Implemented by the grid's owner, which also supplies each entity's selection count.
     */
    public interface HeaderGridListener {
        void onImageClick(int position, ImageEntity entity);

        int countOf(ImageEntity entity);

        void onImageLongClick(int position, ImageEntity entity);

        void onImageCleared(ImageEntity entity);
    }

}
