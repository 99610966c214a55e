/*
 * Drives the main media grid: an optional albums block, made of a title row and then one row per
 * GroupEntity, followed by a stream of group headers and media cells. Positions map onto two lists
 * held by the parent class. With N albums, position 0 is the title, positions 1 to N are albums,
 * and positions from N+1 onward index into items, whose entries are either ImageGroupEntity
 * headers or ImageEntity media. Two selection states run side by side: selectionManager for
 * albums, and slidingState for media, which is linked to a SlidingSelectLayout so that dragging
 * across cells selects ranges through onSlideStart and onSlideRange. Holders read these states
 * when bound, and a row whose check marks alone change is refreshed with a payload.
 */
package app.gallery.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.FileUtils;
import app.gallery.core.StringUtils;
import app.gallery.core.TimeUtil;
import util.ToastUtils;
import app.gallery.core.ViewHelper;
import app.imageload.ImageLoaderUtil;
import app.nativead.SelectionManager;
import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;
import app.resources2.DimenRes;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import view.CheckableImageView;
import util.FileUtil;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.ItemSelectable;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends SelectableImageAdapter implements SlidingSelectLayout.SlidingSelectListener {

    /**
     * Set only through setSlidingLayout. ImageViewHolder.onLongPressed dereferences it through
     * getSlidingLayout, so a long press on a media cell needs a non-null layout to have been set
     * first.
     */
    private SlidingSelectLayout slidingLayout;

    public MediaGridAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
        inflater = baseActivity.getLayoutInflater();
        // slidingState tracks selected media entries, and selectionManager tracks selected albums.
        slidingState = new SelectionManager2();
        selectionManager = new SelectionManager();
    }

    public void setSlidingLayout(SlidingSelectLayout slidingSelectFrameLayout) {
        // A null argument is ignored and leaves any earlier layout and listener in place.
        if (slidingSelectFrameLayout != null) {
            slidingLayout = slidingSelectFrameLayout;
            slidingSelectFrameLayout.setSlidingSelectListener(this);
            slidingState.attachLayout(slidingSelectFrameLayout);
        }
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Position 0 is the albums title only while albums exist; otherwise this holder is a group
        // header inside items.
        if (!groups.isEmpty() && position == 0) {
            SectionViewHolder sectionHolder = (SectionViewHolder) holder;
            sectionHolder.titleView.setText(ResourceIds3.albums);
            // Albums are known to exist in this branch, so the title shows only when items is
            // non-empty as well.
            ViewHelper.setVisibilityRecursive(sectionHolder.itemView,
                    !groups.isEmpty() && !items.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            ImageGroupViewHolder groupHolder = (ImageGroupViewHolder) holder;
            // A non-empty payload, such as the "check" payload from setChecked, only refreshes the
            // check box and skips rebinding the header text.
            if (payloads != null && !payloads.isEmpty()) {
                groupHolder.updateCheckState();
                return;
            }
            // Maps the adapter position to an items index. For example, with 3 albums, position 7
            // becomes 7 - 3 - 1 = 3.
            int groupIndex = groups.isEmpty() ? position : position - groups.size() - 1;
            ImageGroupEntity group = (ImageGroupEntity) items.get(groupIndex);
            groupHolder.bindGroup(group, groupIndex);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new AlbumViewHolder(inflater.inflate(ResourceIdsGroupOne.item_album, parent, false));
        }
        // Media cells are a CheckableImageView built in code with no layout file, and the holder
        // uses that view as its thumbnail.
        return new ImageViewHolder(new CheckableImageView(parent.getContext()));
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new SectionViewHolder(inflater.inflate(ResourceIdsGroupOne.item_section_title, parent, false));
        }
        return new ImageGroupViewHolder(inflater.inflate(ResourceIdsGroupOne.item_group_header, parent, false));
    }

    @Override
    public void bindImageViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
            // Album rows start after the title at position 0, so position 1 reads groups[0].
            int groupIndex = position - 1;
            if (payloads == null || payloads.isEmpty()) {
                albumHolder.bindGroup(groups.get(groupIndex));
            } else {
                albumHolder.updateCheckState();
            }
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            // Uses the same offset as group headers; with no albums, the position is the items
            // index directly.
            int itemIndex = groups.isEmpty() ? position : position - groups.size() - 1;
            if (payloads == null || payloads.isEmpty()) {
                imageHolder.bindImage((ImageEntity) items.get(itemIndex));
            } else {
                imageHolder.updateSelectionState();
            }
        }
    }

    public void setItems(List groupList, List itemList) {
        // Both lists are cleared and refilled, so the adapter keeps its own copies and later
        // changes to the arguments are not seen.
        groups.clear();
        groups.addAll(groupList);
        items.clear();
        items.addAll(itemList);
        // items must already be replaced here, because getImageEntities reads it. Each selection
        // manager is handed new data only while its select mode is on.
        if (slidingState.isSelectMode()) {
            slidingState.updateData(getImageEntities());
        }
        if (selectionManager.isSelectMode()) {
            selectionManager.updateData(groupList);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onSlideStart(int index) {
        // A new drag resets anchorIgnored, so onSlideRange touches the anchor cell again unless a
        // long press sets the flag.
        anchorIgnored = false;
        anchorPosition = index;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View findViewByPosition = layoutManager.findViewByPosition(index);
        if (findViewByPosition == null) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(findViewByPosition);
        // The drag applies the opposite of the start cell's current check state, so starting on a
        // checked cell unchecks. If the start row is off screen or is not a media cell,
        // targetSelected keeps its previous value.
        if (viewHolder instanceof ImageViewHolder) {
            boolean isNotSelected = !((ImageViewHolder) viewHolder).thumbnail.isSelected();
            targetSelected = isNotSelected;
        }
    }

    @Override
    public int getItemCount() {
        // The albums block counts one title row plus its albums, and only when albums exist. For
        // example, 3 albums and 20 items give 4 + 20 = 24 rows.
        int groupCount = groups.isEmpty() ? 0 : groups.size() + 1;
        int itemCount = items.isEmpty() ? 0 : items.size();
        return groupCount + itemCount;
    }

    @Override
    public int getItemViewType(int index) {
        // Types: 2 title, 1 album, 3 group header, 4 media. An index past the end throws from
        // items.get.
        int start = 0;
        if (!groups.isEmpty()) {
            if (index == 0) {
                return 2;
            }
            if (index <= groups.size()) {
                return 1;
            }
            // For example, with 3 albums, index 4 gives start 4 and reads items[0].
            start = groups.size() + 1;
        }
        BaseImageEntity bmp = items.get(index - start);
        return bmp.isGroup() ? 3 : 4;
    }

    @Override
    public int getFlags(RecyclerView recyclerView, int index) {
        int verticalMargin = 0;
        // Values that isHeaderType rejects yield a cell height in pixels; accepted values yield a
        // header height.
        if (!isHeaderType(index)) {
            if (index != 1) {
                // Gives a square cell side: the recycler width split by the column count, e.g.
                // 1080 / 4 = 270.
                return recyclerView.getWidth() / ViewSettings.getInstance().getColumnCount();
            }
            // For 1, the result is the width divided by the getDisplayMode() value plus the
            // label's height measured without constraints, e.g. 1080 / 3 + 60 = 420.
            View inflate = inflater.inflate(ResourceIdsGroupOne.item_album_label, null);
            inflate.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int displayMode = ViewSettings.getInstance().getDisplayMode();
            return (recyclerView.getWidth() / displayMode) + inflate.getMeasuredHeight();
        } else {
            // Returns 0 for 2 when there is no media, matching the title row that
            // bindHeaderViewHolder hides when items is empty.
            if (index == 2 && items.isEmpty()) {
                return 0;
            }
            // Adds the top and bottom decoration insets of the first attached child to
            // section_header_height; the insets count as 0 when no child is attached.
            if (recyclerView.getChildCount() > 0) {
                View childAt = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (childAt != null && layoutManager != null) {
                    verticalMargin = layoutManager.getTopDecorationHeight(childAt) + layoutManager.getBottomDecorationHeight(childAt);
                }
            }
            return (int) (verticalMargin + activity.getResources().getDimension(DimenRes.section_header_height));
        }
    }

    @Override
    public String getItemTitle(int index) {
        // The title row and every album row report the albums string.
        if (!groups.isEmpty() && index <= groups.size()) {
            return activity.getResources().getString(ResourceIds3.albums);
        }
        // For example, with 3 albums, index 5 reads the getPath2 of items[1]. Out-of-range
        // positions or an empty value give an empty string.
        int adjustedPos = index - (groups.isEmpty() ? 0 : groups.size() + 1);
        if (adjustedPos < 0 || adjustedPos >= items.size()) {
            return "";
        }
        String date = items.get(adjustedPos).getPath2();
        return TextUtils.isEmpty(date) ? "" : date;
    }

    @Override
    public int getSpanCount(int index) {
        double spanCount;
        // In the items area, the entry's getType() value is divided by the column count and
        // rounded up, e.g. 10 / 4 gives 3. A non-positive type or an out-of-range position gives
        // -1.
        if (groups.isEmpty() || index > groups.size()) {
            int adjustedPos = index - (groups.isEmpty() ? 0 : groups.size() + 1);
            if (adjustedPos < 0 || adjustedPos >= items.size()) {
                return -1;
            }
            int sectionIndex = items.get(adjustedPos).getType();
            if (sectionIndex <= 0) {
                return -1;
            }
            spanCount = Math.ceil(sectionIndex * 1.0f / ViewSettings.getInstance().getColumnCount());
        } else {
            // In the albums block, the album count is divided by getDisplayMode() and rounded up,
            // e.g. 7 albums at 3 per row give 3.
            spanCount = Math.ceil(groups.size() * 1.0f / ViewSettings.getInstance().getDisplayMode());
        }
        return (int) spanCount;
    }

    @Override
    public void onSlideRange(int startPos, int endPos) {
        // Outside media select mode, a drag changes nothing.
        if (slidingState.isSelectMode()) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            boolean selectionState = false;
            // Positions are walked from low to high whatever the drag direction.
            int minPos = Math.min(startPos, endPos);
            int maxPos = Math.max(startPos, endPos);
            for (int i = minPos; i <= maxPos; i++) {
                // Positions behind the anchor in the drag direction get the opposite state
                if (i < anchorPosition && startPos < endPos) {
                    selectionState = !targetSelected;
                } else if (i <= anchorPosition || startPos <= endPos) {
                    selectionState = targetSelected;
                } else {
                    selectionState = !targetSelected;
                }
                // While anchorIgnored is set, after a long press has already checked the anchor,
                // the anchor position is left untouched.
                if (!anchorIgnored || i != anchorPosition) {
                    // Only rows currently laid out are updated; off-screen positions keep their
                    // stored state.
                    View view = layoutManager.findViewByPosition(i);
                    if (view != null) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                        if (viewHolder instanceof ImageViewHolder) {
                            ((ImageViewHolder) viewHolder).setChecked(selectionState);
                        }
                    }
                }
            }
            // endPos is written once more with the state from the last loop pass, which belongs to
            // the larger position, and this write ignores anchorIgnored.
            View lastView = layoutManager.findViewByPosition(endPos);
            if (lastView != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(lastView);
                if (vh instanceof ImageViewHolder) {
                    ((ImageViewHolder) vh).setChecked(selectionState);
                }
            }
        }
    }

    @Override
    public void onSectionChanged(int index) {
    }

    @Override
    public void onSlideEnd() {
    }

    @Override
    public List getImageEntities() {
        // Builds a new list on each call, casting every non-group entry to ImageEntity.
        List<ImageEntity> images = new ArrayList<>();
        // Group headers are excluded, so indexes in this list differ from adapter positions.
        for (BaseImageEntity bmp : items) {
            if (!bmp.isGroup()) {
                images.add((ImageEntity) bmp);
            }
        }
        return images;
    }

    @Override
    public int indexOfEntity(ImageEntity group) {
        // Returns the adapter position (offset by the title and album rows) of a non-group entry
        // equal to the argument, or -1 if none matches.
        int start = groups.isEmpty() ? 0 : groups.size() + 1;
        for (BaseImageEntity bmp : items) {
            if (!bmp.isGroup() && group.equals(bmp)) {
                return start;
            }
            start++;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // isHeaderType decides which factory builds the holder for the view type.
        if (isHeaderType(viewType)) {
            return createHeaderViewHolder(parent, viewType);
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Only album and media rows load images, so only their thumbnails are cleared; title and
        // group header rows have none.
        if (viewHolder instanceof AlbumViewHolder) {
            AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
            ImageLoaderUtil.clearImage(activity, holder.thumbnail);
        } else if (viewHolder instanceof ImageViewHolder) {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;
            ImageLoaderUtil.clearImage(activity, holder.thumbnail);
        }
    }

    /**
     * Static accessor used from ImageViewHolder; it returns null until setSlidingLayout receives a
     * layout.
     */
    static SlidingSelectLayout getSlidingLayout(MediaGridAdapter adapter) {
        return adapter.slidingLayout;
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View dividerView;

        SectionViewHolder(View view) {
            super(view);
            titleView = view.findViewById(ResourceIds2.section_title);
            dividerView = view.findViewById(ResourceIds2.section_divider);
        }
    }

    /**
     * Group header row in the media stream. It shows the group's getPath2 text and, in media
     * select mode, a check box that reflects and toggles every image of the group.
     */
    private class ImageGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View container;
        TextView nameView;
        ColorImageView checkBox;
        ImageGroupEntity group;
        int position;

        ImageGroupViewHolder(View view) {
            super(view);
            // container is the section_divider view, shown only on the first group header when
            // albums sit above it.
            container = view.findViewById(ResourceIds2.section_divider);
            nameView = view.findViewById(ResourceIds2.group_title);
            checkBox = view.findViewById(ResourceIds2.group_check);
            checkBox.setLinkedView(view.findViewById(ResourceIds2.group_check_bg));
            // Only the check box listens for clicks; tapping the header text does nothing.
            checkBox.setOnClickListener(this);
        }

        void updateCheckState() {
            if (slidingState.isSelectMode()) {
                checkBox.setVisibility(View.VISIBLE);
                // The box is checked only when slidingState reports all of the group's images as
                // selected.
                checkBox.setSelected(slidingState.isAllSelected(group.getImages()));
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        void bindGroup(ImageGroupEntity groupEntity, int index) {
            // Visible only for items index 0 while albums exist, marking where the albums block
            // ends and the media begin.
            container.setVisibility(groups.isEmpty() || index != 0 ? View.GONE : View.VISIBLE);
            group = groupEntity;
            position = index;
            nameView.setText(groupEntity.getPath2());
            updateCheckState();
        }

        @Override
        public void onClick(View view) {
            // Flips the check box's own state, writes it to every image in the group, and then
            // refreshSelection redraws the affected rows.
            boolean isSelected = !view.isSelected();
            slidingState.setAllSelected(group.getImages(), isSelected);
            view.setSelected(isSelected);
            refreshSelection();
        }

    }

    /**
     * Album cell. A tap opens the album outside select mode or toggles it inside select mode, and
     * a long press starts a drag and enters select mode.
     */
    private class AlbumViewHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemSelectable {

        ClickAnimImageView thumbnail;
        TextView countView;
        ColorImageView checkBox;
        TextView nameView;
        GroupEntity group;

        AlbumViewHolder(View view) {
            super(view);

            checkBox = view.findViewById(ResourceIds2.album_check);
            checkBox.setLinkedView(view.findViewById(ResourceIds2.album_check_bg));
            thumbnail = view.findViewById(ResourceIds2.album_thumbnail);
            nameView = view.findViewById(ResourceIds2.album_name);
            countView = view.findViewById(ResourceIds2.album_count);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void updateCheckState() {
            if (selectionManager.isSelectMode()) {
                checkBox.setVisibility(View.VISIBLE);
                boolean isGroupSelected = selectionManager.isSelected(group);
                checkBox.setSelected(isGroupSelected);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemSelected() {
            animateScale(true);
        }

        @Override
        public void onItemClear() {
            animateScale(false);
        }

        public void animateScale(boolean expanded) {
            // 1.05 enlarges the cell by 5 percent over 100 ms, and 1.0 restores it.
            float scale = expanded ? 1.05f : 1.0f;
            itemView.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
        }

        public void bindGroup(GroupEntity groupEntity) {
            ImageLoaderUtil.loadGroupCover(activity, groupEntity, thumbnail);
            countView.setText(StringUtils.formatCount(groupEntity.getCount()));
            nameView.setText(groupEntity.getBucketName());
            // group is stored before updateCheckState, which reads it.
            group = groupEntity;
            updateCheckState();
        }

        @Override
        public void onClick(View view) {
            int itemPos;
            thumbnail.startClickAnim();
            // Outside album select mode, a tap opens the album and selects nothing.
            if (!selectionManager.isSelectMode()) {
                AlbumPrivacyActivity.open(activity, group);
                return;
            }
            itemPos = getAdapterPosition();
            // getAdapterPosition returns -1 while a layout is pending, and no scroll is made in
            // that case.
            if (itemPos >= 0 && recyclerView != null) {
                recyclerView.smoothScrollToPosition(itemPos);
            }
            // Toggles from the check state currently shown on screen.
            boolean isSelected = !checkBox.isSelected();
            selectionManager.setSelected(group, isSelected);
            refreshSelection();
        }

        @Override
        public boolean onLongClick(View view) {
            thumbnail.startClickAnim();
            // A drag is started only when no item animation is running.
            if (!recyclerView.getItemAnimator().isRunning()) {
                dragHelper.startDrag(this);
            }
            // Entering album select mode also turns on media select mode. A long press while album
            // select mode is already on only starts the drag.
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                if (!slidingState.isSelectMode()) {
                    slidingState.setSelectMode(true);
                }
                selectionManager.setSelected(group, true);
                refreshSelection();
                final int itemPos = getAdapterPosition();
                if (itemPos >= 0 && recyclerView != null) {
                    // Uses the position captured before the 500 ms delay, even if rows have moved
                    // in the meantime.
                    recyclerView.postDelayed(() -> {
                        recyclerView.smoothScrollToPosition(itemPos);
                    }, 500L);
                }
            }
            // Returning true consumes the long press, so no click is delivered for it.
            return true;
        }

    }

    /**
     * Media cell whose whole view is a CheckableImageView; it reports long presses and taps
     * through CheckListener.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements CheckableImageView.CheckListener {

        CheckableImageView thumbnail;
        ImageEntity image;

        ImageViewHolder(View view) {
            super(view);
            thumbnail = (CheckableImageView) itemView;
            thumbnail.setCheckListener(this);
        }

        void bindImage(ImageEntity imageEntity) {
            image = imageEntity;
            ImageLoaderUtil.loadThumbnail(activity, imageEntity, thumbnail);
            // Non-image entries get a duration label from TimeUtil.formatDuration. Images clear
            // the label, so a reused holder does not keep an old duration.
            if (!imageEntity.isImageType()) {
                thumbnail.setDurationText(TimeUtil.formatDuration(imageEntity.getDuration()));
            } else {
                thumbnail.setDurationText("");
            }
            thumbnail.setBadge(FileUtils.getBadge(imageEntity));
            updateSelectionState();
        }

        void updateSelectionState() {
            // Fewer than 5 columns switches the cell to its large style: 4 columns do, 5 do not.
            thumbnail.setLargeStyle(ViewSettings.getInstance().getColumnCount() < 5);
            if (slidingState.isSelectMode()) {
                thumbnail.setCheckMode(true);
                boolean isImageSelected = slidingState.isSelected(image);
                thumbnail.setSelected(isImageSelected);
            } else {
                // Leaving select mode clears the check mark as well, so no stale selection stays
                // visible.
                thumbnail.setCheckMode(false);
                thumbnail.setSelected(false);
            }
        }

        void setChecked(boolean checked) {
            // Writes the state to slidingState and to the view. The header refresh below sends the
            // "check" payload, so bindHeaderViewHolder updates only the header's check box.
            slidingState.setSelected(image, checked);
            thumbnail.setSelected(checked);
            // For example, an image at position 20 with getGroupType 2 notifies position 20 - 2 -
            // 1 = 17.
            int pos = getAdapterPosition();
            // Refresh the check box of the group header this image belongs to
            notifyItemChanged(pos - image.getGroupType() - 1, "check");
        }

        @Override
        public void onLongPressed(boolean isSelected) {
            thumbnail.animateClick();
            // Marks the layout as sliding so that the following drag selects ranges; this requires
            // slidingLayout to be set.
            MediaGridAdapter.getSlidingLayout(MediaGridAdapter.this).setSliding(true);
            if (!slidingState.isSelectMode()) {
                slidingState.setSelectMode(true);
                if (!selectionManager.isSelectMode()) {
                    selectionManager.setSelectMode(true);
                }
                // The pressed image is checked right here, and anchorIgnored keeps the next
                // onSlideRange from flipping it at the anchor.
                MediaGridAdapter.this.anchorIgnored = true;
                slidingState.setSelected(image, true);
                refreshSelection();
                int pos = getAdapterPosition();
                if (pos >= 0 && recyclerView != null) {
                    recyclerView.postDelayed(() -> {
                        recyclerView.smoothScrollToPosition(pos);
                    }, 500L);
                }
            } else {
                // If select mode is already on, a long press just toggles this cell.
                setChecked(!thumbnail.isSelected());
            }
        }

        @Override
        public void onClicked(boolean openPreview) {
            if (slidingState.isSelectMode()) {
                // With openPreview, the selection preview opens on the full media list at this
                // image's indexOf position, found with equals, and shares slidingState. Otherwise
                // the tap scrolls to the cell and toggles it.
                if (openPreview) {
                    List<ImageEntity> images = getImageEntities();
                    int index = images.indexOf(image);
                    ((BasePreviewActivity) activity).openSelectPreview(images, index, slidingState);
                } else {
                    thumbnail.animateClick();
                    int pos = getAdapterPosition();
                    if (pos >= 0 && recyclerView != null) {
                        recyclerView.smoothScrollToPosition(pos);
                    }
                    setChecked(!thumbnail.isSelected());
                }
                return;
            }
            // Both previews cast activity to BasePreviewActivity, so these taps require the
            // adapter to have been created with such an activity.
            List<ImageEntity> images = getImageEntities();
            // An empty path, or a file that FileUtil reports as absent, shows a toast instead of
            // opening the preview.
            if (TextUtils.isEmpty(image.getData()) || !FileUtil.exists(image.getData())) {
                ToastUtils.showBottomToastRes(activity, ResourceIds3.file_not_found);
                return;
            }
            ((BasePreviewActivity) activity).openPreview(images, images.indexOf(image), null);
        }
    }
}
