/*
 * Shows ImageGroupEntity header rows and image rows in a RecyclerView, with multi-selection kept
 * in one SelectionManager2 shared by headers, image cells and drag-select callbacks. bind supplies
 * the SlidingSelectLayout and RecyclerView that the long-press and slide callbacks use without
 * null checks, so it must run first. A long-press enters select mode. onSlideStart, which acts
 * only in select mode, records the start cell and selectTarget, and onSlideRange then checks or
 * unchecks the dragged range. Changes reach the screen through refreshSelection or through a
 * "check" payload that only rebinds check state. Tapping an image row toggles its selection
 * whether or not select mode is on.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.FileUtils;
import app.gallery.core.TimeUtil;

import view.CheckableImageView;

import app.imageload.ImageLoaderUtil;

import app.nativead.AlbumUtils;
import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;

import app.resources2.DimenRes;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BaseImageAdapter implements SlidingSelectLayout.SlidingSelectListener {

    private final BaseGalleryActivity activity;
    private final SelectionManager2 selectionManager;
    private SlidingSelectLayout slidingLayout;
    /**
     * Set by bind and used unguarded in the slide callbacks.
     */
    private RecyclerView recyclerView;
    /**
     * Adapter position where the current slide began. It keeps the previous value when
     * onSlideStart returns early outside select mode.
     */
    private int pressedPosition;
    /**
     * State written on the start side of the slide: the opposite of the start cell's state when
     * the slide began.
     */
    private boolean selectTarget = false;

    /**
     * Each adapter owns its SelectionManager2, exposed through getSelectionManager and passed to
     * the select preview.
     */
    public ImageListAdapter(BaseGalleryActivity activity) {
        this.activity = activity;

        this.selectionManager = new SelectionManager2();
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new GroupViewHolder(activity.getLayoutInflater().inflate(ResourceIdsGroupOne.imageListHeader, parent, false));
    }


    /**
     * Registers this adapter as the slide listener and gives the layout to the selection manager.
     * A null recyclerView is looked up by id inside slidingLayout, which must then be set.
     */
    public void bind(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            this.slidingLayout.setSlidingSelectListener(this);
            selectionManager.setSlidingLayout(this.slidingLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = this.slidingLayout.findViewById(ResourceIds2.recyclerView);
        } else {
            this.recyclerView = recyclerView;
        }

    }


    /**
     * Enters select mode if needed. With clearAll true the selection is cleared. With false it
     * works in two steps: the first call selects only getSelectableImages, and a call made once
     * those are all selected selects every entity from getImageEntities. refreshSelection then
     * redraws.
     */
    public void setAllSelected(boolean clearAll) {
        if (!selectionManager.isSelectMode()) {
            selectionManager.setSelectMode(true);
        }
        if (!clearAll) { //没有选择
            if (selectionManager.isAllSelected(getSelectableImages())) {
                selectionManager.selectItems(getImageEntities());
            } else {
                selectionManager.selectItems(getSelectableImages());
            }

        } else {
            selectionManager.clearSelected();
        }
        this.refreshSelection();
    }

    public SelectionManager2 getSelectionManager() {
        return selectionManager;
    }


    /**
     * Replaces the rows in place. In select mode the new image entities go to retainItems before
     * notifyDataSetChanged fully rebinds every row.
     */
    @SuppressWarnings("unchecked")
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        if (selectionManager.isSelectMode()) {
            selectionManager.retainItems(getImageEntities());
        }
        notifyDataSetChanged();
    }

    /**
     * Only switches select mode on and redraws; no items are handed to the manager.
     */
    public void selectAll() {
        selectionManager.setSelectMode(true);
        refreshSelection();
    }

    /**
     * Switches select mode off and redraws, which hides the check marks.
     */
    public void clearSelection() {
        selectionManager.setSelectMode(false);
        refreshSelection();
    }

    /**
     * Non-group entries whose group type is not 0. The cast to ImageEntity assumes every non-group
     * item is one.
     */
    private List getSelectableImages() {
        List images = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            BaseImageEntity imageEntity = items.get(i);
            if (!imageEntity.isGroup()) {
                ImageEntity image = (ImageEntity) imageEntity;
                if (image.getGroupType() != 0) {
                    images.add(image);
                }
            }
        }
        return images;
    }



    /**
     * Builds the entity list with AlbumUtils.flattenImageGroups over the current rows.
     * setAllSelected and both previews index into this list.
     */
    @Override
    public List getImageEntities() {
        return AlbumUtils.flattenImageGroups(items);
    }

    /**
     * Clears the image from a recycled image cell through ImageLoaderUtil. Header holders are
     * ignored.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            ImageLoaderUtil.clearImage(activity,imageViewHolder.checkableView);
        }
    }

    /**
     * Casts without checking the holder type, so only image holders may reach here. Null or empty
     * payloads mean a full bind; any payload only refreshes check state.
     */
    @Override
    public void bindImageViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        if (payloads == null || payloads.isEmpty()) {
            imageViewHolder.bind((ImageEntity) items.get(position));
        } else {
            imageViewHolder.refreshState();
        }
    }

    /**
     * The holder must be a GroupViewHolder. Null or empty payloads rebind the title; otherwise
     * only the group check is recomputed.
     */
    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        if (payloads == null || payloads.isEmpty()) {
            groupViewHolder.bind((ImageGroupEntity) items.get(position));
        } else {
            groupViewHolder.updateCheck();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // A CheckableImageView built in code is the whole item view, so no layout is inflated.
        return new ImageViewHolder(new CheckableImageView(parent.getContext()));
    }

    /**
     * Applies a drag over positions i to j. With pressedPosition 5 and selectTarget true, i 3 and
     * j 8 uncheck 3 and 4 and check 5 to 8, while i 8 and j 3 check 3 to 5 and uncheck 6 to 8.
     * Only on-screen image cells change; headers and off-screen rows are skipped. Nothing happens
     * outside select mode.
     */
    @Override
    public void onSlideRange(int i, int j) {
        if (!selectionManager.isSelectMode()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int min = Math.min(i, j);
        int max = Math.max(i, j);
        boolean nextSelected =false;
        for (int index = min; index <= max; index++) {
            if (index < pressedPosition && i < j) {
                nextSelected = !selectTarget;
            } else if (index > pressedPosition && i > j) {
                nextSelected = !selectTarget;
            } else {
                nextSelected = selectTarget;
            }
            View view = layoutManager.findViewByPosition(index);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                if (viewHolder instanceof ImageViewHolder) {
                    ImageViewHolder holder = (ImageViewHolder) viewHolder;
                    holder.setChecked( nextSelected);
                }
            }
        }
        // Cell j then receives the value from the last iteration, which was computed for index
        // max.
        View view = layoutManager.findViewByPosition(j);
        if (view != null) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
            if (viewHolder instanceof ImageViewHolder) {
                ImageViewHolder holder = (ImageViewHolder) viewHolder;
                holder.setChecked(nextSelected);
            }
        }
    }

    @Override
    public void onSlideEnd() {
    }

    /**
     * Only in select mode does a slide record its start position and set selectTarget to the
     * opposite of the start cell's state. A header or off-screen start leaves selectTarget from
     * the previous slide.
     */
    @Override
    public void onSlideStart(int i) {
        if (!selectionManager.isSelectMode()) {
            return;
        }
        pressedPosition =i;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View view = layoutManager.findViewByPosition(i);
        if (view != null) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
            if (viewHolder instanceof ImageViewHolder) {
                selectTarget = !((ImageViewHolder) viewHolder).checkableView.isSelected();
            }
        }
    }

    /**
     * Row size in pixels. Headers get the first child's top plus bottom decoration heights plus
     * the groupHeaderHeight dimension, truncated to int. Image rows get the list width divided by
     * the column count, so 1080 over 3 columns gives 360. The column count must not be 0.
     */
    @Override
    public int getFlags(RecyclerView recyclerView, int i) {
        if (isHeaderType(i)) {
            int count = recyclerView.getChildCount();
            int cellHeight = 0;
            if (count > 0) {
                View view = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (view != null && layoutManager != null) {
                    cellHeight = layoutManager.getTopDecorationHeight(view)
                            + layoutManager.getBottomDecorationHeight(view);
                }
            }
            return (int) (cellHeight + activity.getResources().getDimension(DimenRes.groupHeaderHeight));
        }
        return recyclerView.getWidth() / ViewSettings.getInstance().getColumnCount();
    }

    @Override
    public void onSlideScroll(int i) {
    }

    /**
     * Header row for one group. Only the check view, which is given the check area view through
     * setLinkedView, listens for clicks.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        ImageGroupEntity group;
        ColorImageView checkView;

        GroupViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceIds2.groupTitle);
            checkView = itemView.findViewById(ResourceIds2.groupCheck);
            checkView.setLinkedView(itemView.findViewById(ResourceIds2.groupCheckArea));
            checkView.setOnClickListener(this);
        }

        /**
         * Stores the group for updateCheck and onClick. The text color is left as inflated.
         */
        void bind(ImageGroupEntity group) {
            this.group = group;
            nameView.setText(group.getTitle());
            updateCheck();
        }

        /**
         * The check is shown only in select mode, and checked when isAllSelected returns true for
         * the group's images.
         */
        void updateCheck() {
            if (selectionManager.isSelectMode()) {
                checkView.setVisibility(View.VISIBLE);
                boolean groupChecked = selectionManager.isAllSelected(group.getImages());
                checkView.setSelected(groupChecked);

            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        /**
         * When the header is unchecked, the whole group is selected. The view's selected state is
         * then restored to its pre-click value, and refreshSelection redraws the headers.
         */
        @Override
        public void onClick(View v) {
            boolean selected = v.isSelected();
            if (!selected) {
                selectionManager.setItemsSelected(group.getImages(), true);
                checkView.setSelected(true);
            } else {
                v.setSelected(false);
                selectionManager.setItemsSelected(group.getImages(), false);

            }
            v.setSelected(selected);
            ImageListAdapter.this.refreshSelection();
        }
    }

    /**
     * Image cell whose CheckableImageView reports clicks and long presses to this holder.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements CheckableImageView.CheckListener {
        CheckableImageView checkableView;
        ImageEntity image;

        ImageViewHolder(View itemView) {
            super(itemView);
            CheckableImageView checkableImageView = (CheckableImageView) itemView;
            this.checkableView = checkableImageView;
            checkableImageView.setCheckListener(this);
        }

        /**
         * The first long-press cancels the press feedback, enters select mode, checks this image
         * and redraws. After 500 ms it scrolls to the position captured now. Later long-presses
         * toggle the cell. slidingLayout is used unguarded, so bind must have set it.
         */
        @Override
        public void onItemLongPress(boolean fromCheckBox) {
            checkableView.cancelPress();
            slidingLayout.setSelecting(true);
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                selectionManager.setItemSelected(image, true);
                ImageListAdapter.this.refreshSelection();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() -> getOuter().recyclerView.smoothScrollToPosition(position), 500);
                }
            } else {
                setChecked(!checkableView.isSelected());
            }
        }

        /**
         * Select mode is not checked here. A check-box tap opens the select preview at this
         * image's index in getImageEntities, which is -1 if the image is absent. Any other tap
         * scrolls the cell into view and toggles its selection. The activity must be a
         * BasePreviewActivity.
         */
        @Override
        public void onItemClick(boolean fromCheckBox) {
            if (fromCheckBox) {
                List<ImageEntity> imageEntities = getImageEntities();
                ((BasePreviewActivity) activity).openSelectPreview(imageEntities, imageEntities.indexOf(image), getSelectionManager());
            } else {
                checkableView.cancelPress();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                setChecked(!checkableView.isSelected());
            }
        }

        /**
         * Non-image entries show a formatted duration. Images set an empty string so that a reused
         * cell drops an old duration.
         */
        void bind(ImageEntity image) {
            this.image = image;
            ImageLoaderUtil.loadThumbnail(activity,image,checkableView);
            if (!image.isImageType()) {
                checkableView.setDurationText(TimeUtil.formatDuration(image.getDuration()));
            } else {
                checkableView.setDurationText("");
            }
            checkableView.setTypeMark(FileUtils.getTypeMark(image));
            refreshState();
        }

        /**
         * Updates the manager and the cell, then sends a "check" payload to the adapter position
         * minus the image's group type minus 1. For example, position 6 with group type 1 notifies
         * row 4, which takes the payload path in its bind method.
         */
        void setChecked(boolean check) {
            selectionManager.setItemSelected(image, check);
            checkableView.setSelected(check);
            int position = getAdapterPosition() - image.getGroupType() - 1;
            ImageListAdapter.this.notifyItemChanged(position, "check");
        }

        /**
         * Large style is used below 5 columns. Outside select mode the check is hidden and forced
         * off.
         */
        void refreshState() {
            checkableView.setLargeStyle(ViewSettings.getInstance().getColumnCount() < 5);
            if (selectionManager.isSelectMode()) {
                checkableView.setCheckVisible(true);
                boolean itemChecked = selectionManager.isItemSelected(image);
                checkableView.setSelected(itemChecked);
            } else {
                checkableView.setCheckVisible(false);
                checkableView.setSelected(false);
            }
        }

        /**
         * Gives the delayed scroll lambda the adapter's current recyclerView.
         */
        private ImageListAdapter getOuter() {
            return ImageListAdapter.this;
        }
    }
}
