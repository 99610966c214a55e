/*
 * Shows a grid of ImageEntity thumbnails, each with a days-left label based on its trash time, and
 * manages multi-selection through a SelectionManager2. Outside selection mode a tap opens a
 * preview; inside it, a tap toggles one image. A long press turns on selection mode with that
 * image selected. The adapter also listens to a SlidingSelectLayout: onSlideStart records the
 * anchor row and the state to apply, and onSlideRange paints that state across the visible rows of
 * the dragged span. attachViews must run before any slide, because the slide callbacks read the
 * stored RecyclerView.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.AppConfig;
import app.gallery.core.FileUtils;

import app.imageload.ImageLoaderUtil;

import app.nativead.SelectionManager2;

import res.LayoutIds;
import app.resources2.ResourceIds;
import res.StringIds;
import res.ViewIds;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter implements SlidingSelectLayout.SlidingSelectListener {
    /**
     * An owned copy: setImages clears and refills it, so later changes to the caller's list don't
     * reach the adapter.
     */
    private final List images = new ArrayList<>();
    private final BaseGalleryActivity activity;
    private final SelectionManager2 selection;

    private SlidingSelectLayout slidingLayout;
    private RecyclerView recyclerView;
    /**
     * True when the selection began with a long press that already selected the anchor row, so
     * onSlideRange leaves that row alone.
     */
    private boolean selectingRange;
    /**
     * Adapter position where the current slide began, set by onSlideStart.
     */
    private int dragStart;
    /**
     * State painted onto rows on the anchor's side of a slide: the opposite of the anchor's box
     * state when the slide began.
     */
    private boolean selectTarget = false;

    public ImageAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        this.selection = new SelectionManager2();
    }

    // Text with the number of days left before the item is removed for good
    private String buildDaysText(long trashTime) {
        // 86400000 ms is one day, and the integer division drops partial days. Example: with a
        // retention of 30 days and an item trashed 10.5 days ago, daysPassed is 10 and 20 days
        // remain.
        int daysPassed = (int) ((System.currentTimeMillis() - trashTime) / 86400000);
        int retentionDays = AppConfig.trashTime;
        // Once the retention period is used up, the count stays at 0 instead of going negative.
        int remainingDays = daysPassed >= retentionDays ? 0 : Math.abs(retentionDays - daysPassed);

        // Counts below 2, including 0, use the singular string; the count is passed in as text.
        return activity.getString(remainingDays < 2 ? StringIds.trashDayLeft : StringIds.trashDaysLeft, String.valueOf(remainingDays));
    }

    public void exitSelectionMode() {
        selection.setSelectMode(false);
        refreshChecked();
    }

    /**
     * Left empty; all selection changes during a slide happen in onSlideRange.
     */
    @Override
    public void onSlideFocus(int position) {
    }

    public int indexOfImage(ImageEntity image) {
        return images.indexOf(image);
    }

    public List getImages() {
        return images;
    }

    public SelectionManager2 getSelection() {
        return selection;
    }

    @Override
    public void onSlideEnd() {
    }

    public void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * In selection mode the new list is also passed to the manager's updateItems; every row is
     * then rebound.
     */
    public void setImages(List images) {
        this.images.clear();
        this.images.addAll(images);
        if (selection.isSelectMode()) {
            selection.updateItems(images);
        }
        notifyDataSetChanged();
    }

    public void enterSelectionMode() {
        selection.setSelectMode(true);
        refreshChecked();
    }

    @Override
    public void onSlideRange(int start, int end) {
        // Nothing happens outside selection mode or when no layout manager is attached.
        if (!selection.isSelectMode()) return;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        // start and end may arrive in either order; the loop always walks upward from the smaller
        // one.
        int actualStart = Math.min(start, end);
        int actualEnd = Math.max(start, end);

        // Items on the far side of the drag start get the opposite state
        boolean newState = false;
        for (int position = actualStart; position <= actualEnd; position++) {
            // Example: with dragStart 6, selectTarget true, start 3 and end 8, rows 3 to 5 get
            // false and rows 6 to 8 get true. When start is above end, the rows past dragStart get
            // the opposite state instead.
            if (position < dragStart && start < end) {
                newState = !selectTarget;
            } else if (position > dragStart && start > end) {
                newState = !selectTarget;
            } else {
                newState = selectTarget;
            }

            // The anchor row is skipped when the long press already selected it, so the slide does
            // not toggle it back.
            if (!selectingRange || position != dragStart) {
                // Only rows with a laid-out view are changed; rows scrolled off screen keep their
                // selection.
                View itemView = layoutManager.findViewByPosition(position);
                if (itemView != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
                    if (viewHolder instanceof ImageAdapter.ImageHolder) {
                        ((ImageHolder) viewHolder).setSelected(newState);
                    }
                }
            }
        }

        // The row at end is set once more, with the state computed for the last loop position,
        // actualEnd.
        View itemView = layoutManager.findViewByPosition(end);
        if (itemView != null) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
            if (viewHolder instanceof ImageAdapter.ImageHolder) {
                ((ImageHolder) viewHolder).setSelected(newState);
            }
        }
    }

    @Override
    public void onSlideStart(int position) {
        // Clears the long-press flag, so the anchor row is painted like any other row unless a
        // long press sets the flag again.
        selectingRange = false;
        dragStart = position;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        View itemView = layoutManager.findViewByPosition(position);
        if (itemView != null) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
            if (viewHolder instanceof ImageAdapter.ImageHolder) {
                ImageAdapter.ImageHolder imageHolder = (ImageAdapter.ImageHolder) viewHolder;
                // The slide will paint the opposite of the anchor's current box state: starting on
                // a selected row deselects, and starting on an unselected row selects. If the
                // anchor has no visible view, the previous selectTarget is kept.
                selectTarget = !imageHolder.selectBox.isSelected();
            }
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageHolder) holder).bind((ImageEntity) images.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return new ImageHolder(activity.getLayoutInflater().inflate(LayoutIds.layoutImage, group, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears the thumbnail load so a recycled view doesn't keep showing the previous image.
        if (holder instanceof ImageHolder) {
            ImageLoaderUtil.clear(activity, ((ImageHolder) holder).thumbnail);
        }
    }

    /**
     * A non-null sliding layout is registered with this adapter as its listener and is also passed
     * to the selection manager.
     */
    public void attachViews(SlidingSelectLayout sliding, RecyclerView recyclerView) {
        if (sliding != null) {
            this.slidingLayout = sliding;
            this.slidingLayout.setSlidingSelectListener(this);
            selection.setSlidingLayout(this.slidingLayout);
        }

        // With a null recyclerView the list is looked up inside the sliding layout, so a sliding
        // layout must have been attached by this call or an earlier one.
        this.recyclerView = (recyclerView != null) ? recyclerView : (RecyclerView) this.slidingLayout.findViewById(ViewIds.recyclerView);
    }

    /**
     * Selection mode is on after either call: false clears the selection, and true selects every
     * current image.
     */
    public void setSelectionMode(boolean enabled) {
        if (!selection.isSelectMode()) {
            selection.setSelectMode(true);
        }

        if (!enabled) {
            selection.clearSelection();
        } else {
            selection.selectAll(images);
        }

        refreshChecked();
    }

    /**
     * Holder for one thumbnail; the thumbnail and the info button take taps, and only the
     * thumbnail takes long presses.
     */
    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView hiddenIcon, selectIcon, infoButton;
        TextView dateText;
        ImageEntity image;
        ImageView videoIcon;
        ClickAnimImageView thumbnail;
        ColorImageView selectBox;

        ImageHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(ViewIds.imageThumbnail);
            selectIcon = itemView.findViewById(ViewIds.imageSelectIcon);
            selectBox = itemView.findViewById(ViewIds.imageSelectBox);
            selectBox.setTargetView(itemView.findViewById(ViewIds.imageSelectTarget));
            hiddenIcon = itemView.findViewById(ViewIds.imageHiddenIcon);
            infoButton = itemView.findViewById(ViewIds.imageInfoButton);
            videoIcon = itemView.findViewById(ViewIds.imageVideoIcon);
            dateText = itemView.findViewById(ViewIds.imageDaysText);

            infoButton.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
            thumbnail.setOnLongClickListener(this);
        }

        public void bind(ImageEntity image) {
            this.image = image;
            ImageLoaderUtil.loadThumbnail(activity, image, thumbnail);

            hiddenIcon.setVisibility(FileUtils.isHiddenImage(image) ? View.VISIBLE : View.GONE);
            dateText.setText(buildDaysText(image.getTrashTime()));
            // A negative retention hides the label with INVISIBLE, which keeps its space in the
            // layout; the text is still set.
            dateText.setVisibility(AppConfig.trashTime < 0 ? View.INVISIBLE : View.VISIBLE);

            // Any entity that is not an image type gets the video mark.
            if (!image.isImageType()) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }

            updateSelectState();
        }

        @Override
        public void onClick(View view) {
            // Both preview paths cast the activity to BasePreviewActivity and open the whole list
            // at this image's index; the path outside selection mode passes no selection manager.
            if (selection.isSelectMode()) {
                // The info button is visible only in selection mode, so this branch is its only
                // use.
                if (view == infoButton) {
                    ((BasePreviewActivity) activity).openSelectPreview(images, images.indexOf(image), selection);
                    return;
                }

                thumbnail.playClickAnimation();

                final int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }

                // The new state is the opposite of what the box shows now.
                setSelected(!selectBox.isSelected());
            } else {
                ((BasePreviewActivity) activity).openPreview(images, images.indexOf(image), null);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            thumbnail.playClickAnimation();

            if (!selection.isSelectMode()) {
                selection.setSelectMode(true);
                // Marks the anchor row as already selected, so a slide that follows this press
                // doesn't toggle it back.
                selectingRange = true;
                int position = getAdapterPosition();
                // Falls back to the bound image when the adapter position is -1.
                selection.setSelected(position >= 0 ? (ImageEntity) images.get(position) : image, true);
                refreshChecked();

                if (recyclerView != null && position >= 0) {
                    // The scroll runs 500 ms later to the position captured now.
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
                }
            }

            return true;
        }

        /**
         * getAdapterPosition can be -1 while a layout is pending; the bound image is used then.
         */
        void setSelected(boolean selected) {
            int position = getAdapterPosition();
            selection.setSelected(position >= 0 ? (ImageEntity) images.get(position) : image, selected);
            selectBox.setSelected(selected);
            updateSelectIcon(selected);
        }

        /**
         * Showing the icon also sets the row view's selected state and shows the info button, so
         * all of selection mode's controls appear together.
         */
        private void updateSelectIcon(boolean selected) {
            selectIcon.setVisibility(View.VISIBLE);
            selectIcon.setImageResource(selected ? ResourceIds.imageSelected : ResourceIds.imageUnselected);
            selectBox.setVisibility(View.VISIBLE);
            itemView.setSelected(selected);
            selectBox.setSelected(selected);
            infoButton.setVisibility(View.VISIBLE);
        }

        /**
         * bind calls this on every rebind, so the "check" notifications restore each row's icons
         * from the selection manager.
         */
        void updateSelectState() {
            if (selection.isSelectMode()) {
                boolean selected = selection.isSelected(image);
                updateSelectIcon(selected);
            } else {
                selectIcon.setVisibility(View.GONE);
                selectBox.setVisibility(View.GONE);
                infoButton.setVisibility(View.GONE);
            }
        }
    }

}
