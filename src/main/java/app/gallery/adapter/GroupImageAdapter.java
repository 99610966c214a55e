/*
 * Turns a flat list of ImageGroupEntity headers and the images after them into RecyclerView rows.
 * It runs multi-selection through one SelectionManager2 that header rows, image cells and the
 * drag-select callbacks all read and write. bind must be called before any slide callback or
 * long-press, because those use the stored RecyclerView and SlidingSelectLayout without null
 * checks. A long-press turns select mode on, and a later slide uses the start cell's state, held
 * in selectTarget and pressedPosition, to check or uncheck a whole range. Selection changes reach
 * the screen either through refreshSelection or through a "check" payload that rebinds only check
 * state.
 */
package app.gallery.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.FileUtils;
import app.gallery.core.TimeUtil;
import util.ToastUtils;

import util.FileUtil;
import view.CheckableImageView;

import app.imageload.ImageLoaderUtil;

import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;

import app.resources2.DimenRes;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.theme2.ThemeManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupImageAdapter extends BaseImageAdapter implements SlidingSelectLayout.SlidingSelectListener {

    private final BaseActivity activity;
    private final LayoutInflater inflater;
    private final SelectionManager2 selectionManager;
    /**
     * Group passed to openPreview when an image is tapped outside select mode; nothing else in the
     * adapter reads it.
     */
    private final GroupEntity group;
    /**
     * Set by bind. The slide callbacks dereference it directly, so it must be set before
     * SlidingSelectLayout can report a slide.
     */
    private RecyclerView recyclerView;
    private SlidingSelectLayout slidingLayout;

    /**
     * Set true when a long-press starts select mode and cleared by onSlideStart. While true,
     * onSlideRange leaves the cell at pressedPosition untouched.
     */
    private boolean dragging;
    /**
     * Adapter position where the current slide began. onSlideRange compares each index with it to
     * decide which side of the start a cell lies on.
     */
    private int pressedPosition;
    /**
     * Checked state the slide writes on the start side of the range. onSlideStart sets it to the
     * opposite of the start cell's current state, so a slide that begins on a checked cell
     * unchecks.
     */
    private boolean selectTarget = false;

    /**
     * Each adapter creates its own SelectionManager2, which getSelection exposes to callers such
     * as the select preview.
     */
    public GroupImageAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.group = group;
        this.selectionManager = new SelectionManager2();
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new GroupViewHolder(inflater.inflate(ResourceIdsGroupOne.groupImageHeader, parent, false));
    }


    /**
     * Registers this adapter as the slide listener and hands the layout to the selection manager.
     * A null recyclerView is looked up by id inside slidingLayout, so slidingLayout must be
     * supplied now or by an earlier call.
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
     * Turns select mode on if needed. It then either clears the selection (false) or selects every
     * entity from getImageEntities (true), and redraws with refreshSelection.
     */
    public void setAllSelected(boolean selectAll) {
        if (!selectionManager.isSelectMode()) {
            selectionManager.setSelectMode(true);
        }
        if (!selectAll) { //没有选择
            selectionManager.clearSelected();
        } else {
            selectionManager.selectItems(getImageEntities());
        }
        this.refreshSelection();
    }

    public SelectionManager2 getSelection() {
        return selectionManager;
    }

    /**
     * Replaces the rows in place. In select mode the new image entities go to retainItems so the
     * selection can be trimmed to what is still listed. notifyDataSetChanged then fully rebinds
     * all rows.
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
     * Shows the groups, each as its header row followed by its images.
     */
    public void setGroups(List groups) {
        // For group A with images a1 and a2 and group B with b1, the rows become A, a1, a2, B, b1.
        // Every element of groups must be an ImageGroupEntity or the cast throws.
        List items = new ArrayList();
        for (Object group : groups) {
            items.add(group);
            items.addAll(((ImageGroupEntity) group).getImages());
        }
        setItems(items);
    }

    /**
     * Only switches select mode on and redraws. Unlike setAllSelected(true), it hands no items to
     * the selection manager.
     */
    public void selectAll() {
        selectionManager.setSelectMode(true);
        refreshSelection();
    }

    /**
     * Switches select mode off and redraws, so refreshState and updateCheck hide the check marks.
     */
    public void clearSelection() {
        selectionManager.setSelectMode(false);
        refreshSelection();
    }

    /**
     * Counts only non-group entries and works on a copy of items. Any failure during the count,
     * such as an entry that is not a BaseImageEntity, is swallowed. The method then returns the
     * partial count reached so far.
     */
    @Override
    public int getImageCount() {
        int count = 0;
        try {
            for (Object imageEntity : new ArrayList<>(items)) {
                if (!((BaseImageEntity) imageEntity).isGroup()) {
                    count++;
                }
            }
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Clears the image from a recycled image cell through ImageLoaderUtil before the holder is
     * reused. Header holders need nothing.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            ImageLoaderUtil.clearImage(activity, imageViewHolder.checkableView);
        }
    }

    /**
     * Empty payloads mean a full bind with a thumbnail load. Any payload, such as the "check" sent
     * by setChecked, only refreshes the check state, so the thumbnail is not reloaded.
     */
    @Override
    public void bindImageViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            if (payloads.isEmpty()) {
                imageViewHolder.bind((ImageEntity) items.get(position));
            } else {
                imageViewHolder.refreshState();
            }
        }
    }

    /**
     * Same split for headers: a full bind on empty payloads, otherwise only the group check is
     * recomputed.
     */
    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            if (payloads.isEmpty()) {
                groupViewHolder.bind((ImageGroupEntity) items.get(position));
            } else {
                groupViewHolder.updateCheck();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Image cells need no layout file, because a CheckableImageView built in code is the whole
        // item view.
        return new ImageViewHolder(new CheckableImageView(parent.getContext()));
    }

    /**
     * Applies a drag over positions i to j. With pressedPosition 5 and selectTarget true, i 3 and
     * j 8 uncheck 3 and 4 and check 5 to 8, while i 8 and j 3 check 3 to 5 and uncheck 6 to 8.
     * Only on-screen cells change, since findViewByPosition gives null for the rest, and the
     * holder check skips header rows. Nothing happens outside select mode.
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
            // While dragging is set, the cell at pressedPosition keeps whatever state it already
            // has.
            if (dragging && index == pressedPosition) {
                continue;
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
        // Cell j then receives the value left by the last iteration, which is the value computed
        // for index max.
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
     * Records where the slide began and resets dragging. selectTarget becomes the opposite of the
     * start cell's selected state. If the start is a header or off screen, selectTarget keeps the
     * previous slide's value.
     */
    @Override
    public void onSlideStart(int i) {
        dragging = false;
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
     * Returns a row size in pixels. Header positions get the first child's top and bottom
     * decoration heights plus the groupHeaderHeight dimension. Other rows get the list width split
     * evenly across the column count, so 1080 with 4 columns gives 270. The column count must not
     * be 0.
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
            // getDimension returns a float in pixels and the cast drops the fraction, so
            // decorations of 4 and 4 plus 48.6 give 56.
            return (int) (cellHeight + activity.getResources().getDimension(DimenRes.groupHeaderHeight));
        }
        return recyclerView.getWidth() / ViewSettings.getInstance().getColumnCount();
    }

    @Override
    public void onSlideScroll(int i) {
    }

    /**
     * Header row for one ImageGroupEntity. Only its check view listens for clicks, and that view
     * is given the check area view through setLinkedView.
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
         * Keeps the group for onClick and updateCheck, and reapplies the ThemeManager text color
         * on every bind.
         */
        void bind(ImageGroupEntity group) {
            this.group = group;
            nameView.setText(group.getTitle());
            nameView.setTextColor(ThemeManager.getInstance().getTextColor());
            updateCheck();
        }

        /**
         * Shown only in select mode, and checked when isAllSelected returns true for the group's
         * images.
         */
        void updateCheck() {
            if (selectionManager.isSelectMode()) {
                checkView.setVisibility(View.VISIBLE);
                checkView.setSelected(selectionManager.isAllSelected(group.getImages()));
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        /**
         * The new state is the opposite of the view's current one and is applied to all of the
         * group's images at once. refreshSelection then redraws the image cells to match.
         */
        @Override
        public void onClick(View v) {
            boolean selected = !v.isSelected();
            selectionManager.setItemsSelected(group.getImages(), selected);
            v.setSelected(selected);
            GroupImageAdapter.this.refreshSelection();
        }
    }

    /**
     * Image cell; its CheckableImageView reports clicks and long presses back to this holder.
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
         * The first long-press cancels the press feedback, enters select mode and checks this
         * image. After 500 ms it scrolls that position into view, using the position taken now and
         * the adapter's recyclerView as read when the lambda runs. Once select mode is on, a
         * long-press just toggles the cell. slidingLayout is used unguarded, so bind must have
         * supplied it.
         */
        @Override
        public void onItemLongPress(boolean fromCheckBox) {
            checkableView.cancelPress();
            slidingLayout.setSelecting(true);
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                dragging = true;
                selectionManager.setItemSelected(image, true);
                GroupImageAdapter.this.refreshSelection();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() -> getOuter().recyclerView.smoothScrollToPosition(position), 500);
                }
            } else {
                setChecked(!checkableView.isSelected());
            }
        }

        /**
         * In select mode, a tap on the check box opens the select preview at this image's index in
         * getImageEntities, and a tap elsewhere scrolls the cell into view and toggles it. Outside
         * select mode, the normal preview opens only if the data path is non-empty and
         * FileUtil.exists accepts it; otherwise a toast is shown. Both previews require the
         * activity to be a BasePreviewActivity.
         */
        @Override
        public void onItemClick(boolean fromCheckBox) {
            if (selectionManager.isSelectMode()) {
                if (fromCheckBox) {
                    List<ImageEntity> imageEntities = GroupImageAdapter.this.getImageEntities();
                    ((BasePreviewActivity) activity).openSelectPreview(imageEntities, imageEntities.indexOf(image), getSelection());
                } else {
                    checkableView.cancelPress();
                    int position = getAdapterPosition();
                    if (recyclerView != null && position >= 0) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                    setChecked(!checkableView.isSelected());
                }
            } else {
                List<ImageEntity> imageEntities = GroupImageAdapter.this.getImageEntities();
                if (!TextUtils.isEmpty(this.image.getData()) && FileUtil.exists(this.image.getData())) {
                    ((BasePreviewActivity) activity).openPreview(imageEntities, imageEntities.indexOf(image), group);
                }else{
                    ToastUtils.showBottomToastRes(activity, ResourceIds3.fileNotFound);
                }
            }
        }

        /**
         * Non-image entries show a duration from TimeUtil.formatDuration. Images set an empty
         * string so that a reused cell does not keep an old duration.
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
         * Updates the manager and the cell at once, then sends a "check" payload. The target is
         * the adapter position minus the image's group type minus 1, so position 7 with group type
         * 2 notifies row 4, which then takes the payload path of its bind method.
         */
        void setChecked(boolean check) {
            selectionManager.setItemSelected(image, check);
            checkableView.setSelected(check);
            int position = getAdapterPosition() - image.getGroupType() - 1;
            GroupImageAdapter.this.notifyItemChanged(position, "check");
        }

        /**
         * Large style is used below 5 columns, so 4 columns gives large and 5 does not. Outside
         * select mode the check is hidden and forced off, whatever the manager holds.
         */
        void refreshState() {
            checkableView.setLargeStyle(ViewSettings.getInstance().getColumnCount() < 5);
            if (selectionManager.isSelectMode()) {
                checkableView.setCheckVisible(true);
                checkableView.setSelected(selectionManager.isItemSelected(image));
            } else {
                checkableView.setCheckVisible(false);
                checkableView.setSelected(false);
            }
        }

        /**
         * Lets the delayed lambda in onItemLongPress reach the adapter's current recyclerView.
         */
        private GroupImageAdapter getOuter() {
            return GroupImageAdapter.this;
        }
    }
}
