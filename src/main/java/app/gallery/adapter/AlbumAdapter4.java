/*
 * Shows album groups and media items together in one RecyclerView list, split into two titled
 * sections, and runs a select mode for both kinds of row. Rows follow the inherited
 * getItemViewType: an albums title, one row per group, a media title, then one cell per image.
 * getItemCount leaves out any section whose list is empty. Group selection lives in
 * selectionManager and image selection in slidingState. Long presses switch both select modes on,
 * clicks toggle single items, and the SlidingSelectLayout callbacks set ranges of visible image
 * cells while dragging. Selection changes go out with a "check" payload, so binding only redraws
 * check marks instead of reloading pictures.
 */
package app.gallery.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.FileUtil;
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

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.ItemSelectable;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹与图片混合列表Adapter
 *
 */
public class AlbumAdapter4 extends SelectableImageAdapter implements
        SlidingSelectLayout.SlidingSelectListener {

    /**
     * Media entries of the second section, kept apart from the inherited items list. setData
     * replaces its contents, and the position arithmetic below offsets into it past the group
     * section.
     */
    private final List<ImageEntity> images = new ArrayList<>();

    /**
     * Null until setSlidingLayout receives a non-null layout. onItemLongClick dereferences it, so
     * a layout must be set before a thumbnail is long-pressed.
     */
    private SlidingSelectLayout slidingLayout;

    /**
     * Image selection is tracked by slidingState and group selection by selectionManager, and the
     * rest of the adapter consults the two separately.
     */
    public AlbumAdapter4(BaseActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        slidingState = new SelectionManager2();
        selectionManager = new SelectionManager();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is a group row. Every other non-title type, in practice 4, gets a
        // CheckableImageView built in code with no layout inflation.
        if (viewType == 1) {
            return new GroupViewHolder(inflater.inflate(ResourceIdsGroupOne.item_album_group, parent, false));
        }
        return new ImageViewHolder(new CheckableImageView(parent.getContext()));
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // Both title types (2 and 3 under isHeaderType) share this one layout;
        // bindHeaderViewHolder decides the text.
        return new TitleViewHolder(inflater.inflate(ResourceIdsGroupOne.item_section_title, parent, false));
    }

    /**
     * 设置滑动选择Layout
     */
    public void setSlidingLayout(SlidingSelectLayout layout) {
        // A null layout is ignored and any earlier layout stays attached. The adapter registers
        // itself as the slide listener and slidingState is attached too, so drag ranges reach
        // onSelectRangeChanged.
        if (layout != null) {
            this.slidingLayout = layout;
            this.slidingLayout.setSlidingSelectListener(this);
            this.slidingState.attachSlidingLayout(layout);
        }
    }

    /**
     * The entries are copied into the adapter's own lists, so later changes to the caller's lists
     * do not show until setData runs again.
     */
    public void setData(List<GroupEntity> groups, List<ImageEntity> images) {
        this.groups.clear();
        this.groups.addAll(groups);
        this.images.clear();
        this.images.addAll(images);

        // The managers are handed the new lists only while their select mode is on, so a live
        // selection can follow the replaced data.
        if (slidingState.isSelectMode()) {
            slidingState.updateItems(this.images);
        }
        if (selectionManager.isSelectMode()) {
            selectionManager.updateItems(groups);
        }
        // A full refresh is needed because both list sizes, and with them every row position, may
        // have changed.
        notifyDataSetChanged();
    }

    /**
     * Holds the two views of a title row that bindHeaderViewHolder fills.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        View dividerView;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ResourceIds2.section_title);
            dividerView = itemView.findViewById(ResourceIds2.section_divider);

        }
    }


    /**
     * Row for one group. A tap opens the group, or toggles it in select mode. A long press starts
     * a drag and enters select mode, and the ItemSelectable callbacks scale the row while it is
     * dragged.
     */
    private class GroupViewHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener,
            View.OnLongClickListener, ItemSelectable {

        /**
         * Set by bind; the click handlers act on whichever group was bound last.
         */
        GroupEntity group;

        ColorImageView checkView;

        ClickAnimImageView coverView;

        TextView nameView;

        TextView countView;

        GroupViewHolder(View itemView) {
            super(itemView);
            checkView = itemView.findViewById(ResourceIds2.album_check);
            // The check view is tied to a background view found in the same row.
            checkView.bindBackgroundView(itemView.findViewById(ResourceIds2.album_check_background));
            coverView = itemView.findViewById(ResourceIds2.album_cover);
            nameView = itemView.findViewById(ResourceIds2.album_name);
            countView = itemView.findViewById(ResourceIds2.album_count);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onDragEnd() {
            // Returns the row to its normal size when the drag finishes.
            animateScale(false);
        }

        @Override
        public void onDragStart() {
            animateScale(true);
        }

        /**
         * Loads the cover, count and name, then stores the group before calling updateCheckState,
         * which reads this.group to look up selection.
         */
        public void bind(GroupEntity group) {
            // 加载封面
            ImageLoaderUtil.loadGroupCover(activity, group, coverView);
            // 设置总数
            countView.setText(StringUtils.formatCount(group.getCount()));
            // 设置文件夹名
            nameView.setText(group.getBucketName());
            this.group = group;
            updateCheckState();
        }

        @Override
        public void onClick(View view) {
            coverView.animateClick();
            // Outside select mode a tap opens the group's screen; in select mode it toggles the
            // group's selection instead.
            if (!selectionManager.isSelectMode()) {
                // 文件夹
                AlbumPrivacyActivity.open(activity, group);
            } else {
                // 选择模式
                int position = getAdapterPosition();
                RecyclerView recyclerView = AlbumAdapter4.this.recyclerView;
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                // The new state is the inverse of what the check view currently shows, so a row
                // bound as selected becomes unselected.
                boolean select = !checkView.isSelected();
                selectionManager.setSelected(group, select);

                // refreshSelection posts a "check" payload for every row, so all check marks
                // redraw without reloading covers.
                refreshSelection();
            }
        }

        @Override
        public boolean onLongClick(View view) {
            coverView.animateClick();
            // The drag starts only when no item animation is running. Unlike onClick, recyclerView
            // is used here without a null check, so setRecyclerView must already have been called.
            if (!recyclerView.getItemAnimator().isRunning()) {
                dragHelper.startDrag(this);
            }
            // Only the first long press enters select mode and selects the pressed group. Later
            // long presses just start a drag.
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);

                if (!slidingState.isSelectMode()) {
                    slidingState.setSelectMode(true);
                }

                // 选中文件夹
                selectionManager.setSelected(this.group, true);
                // 刷新界面
                refreshSelection();

                int position = getAdapterPosition();
                RecyclerView recyclerView = AlbumAdapter4.this.recyclerView;
                if (recyclerView != null && position >= 0) {
                    // The scroll runs 500 ms later through postDelayed. The lambda reads the field
                    // again rather than the local that was null-checked.
                    recyclerView.postDelayed(() -> AlbumAdapter4.this.recyclerView.smoothScrollToPosition(position), 500);
                }
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        /**
         * The check mark shows only in select mode. Outside it the view is GONE and its selected
         * flag is left unchanged.
         */
        void updateCheckState() {
            if (selectionManager.isSelectMode()) {
                checkView.setVisibility(View.VISIBLE);
                boolean selected = selectionManager.isSelected(group);
                checkView.setSelected(selected);
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        public void animateScale(boolean selected) {
            // Example: a dragged row grows to 105% over 100 ms, then shrinks back to 100% when the
            // drag ends.
            float size = selected ? 1.05f : 1f;
            itemView.animate().scaleX(size).scaleY(size).setDuration(100).start();
        }
    }

    /**
     * Cell for one media item. The CheckableImageView is both the root view and the click source,
     * and it reports taps and long presses through CheckListener.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder implements
            CheckableImageView.CheckListener {

        CheckableImageView thumbView;

        /**
         * Set by bind; every handler below acts on it.
         */
        ImageEntity image;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbView = (CheckableImageView) itemView;
            thumbView.setCheckListener(this);
        }

        @Override
        public void onItemLongClick(boolean thumb) {
            thumbView.animateClick();

            // Depends on setSlidingLayout having stored a layout. Sliding is enabled on every long
            // press, even when select mode is already on.
            SlidingSelectLayout slidingSelectLayout = getSlidingLayout(AlbumAdapter4.this);
            slidingSelectLayout.setSlidingEnabled(true);

            // The first long press turns on both select modes and selects this image. It also sets
            // anchorIgnored, which makes onSelectRangeChanged skip the anchor cell until
            // onSlideStart clears it. Later long presses toggle just this cell.
            if (!slidingState.isSelectMode()) {
                slidingState.setSelectMode(true);

                if (!selectionManager.isSelectMode()) {
                    selectionManager.setSelectMode(true);
                }
                anchorIgnored = true;

                slidingState.setSelected(image, true);
                refreshSelection();
                int position = getAdapterPosition();
                RecyclerView recyclerView = AlbumAdapter4.this.recyclerView;
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() -> AlbumAdapter4.this.recyclerView.smoothScrollToPosition(position), 500);
                }
            } else {
                setChecked(!thumbView.isSelected());
            }
        }

        @Override
        public void onItemClick(boolean clickThumb) {
            // In select mode, a tap on the thumbnail area opens the selection preview and any
            // other tap on the cell toggles it. Outside select mode a tap opens the normal
            // preview. Both preview calls cast activity to BasePreviewActivity, so the adapter
            // must be built with such an activity.
            if (slidingState.isSelectMode()) {
                if (clickThumb) {
                    //点击图片，进入预览
                    ((BasePreviewActivity) activity).openSelectPreview(getImageList(AlbumAdapter4.this), getImageList(AlbumAdapter4.this).indexOf(image), slidingState);
                } else {
                    thumbView.animateClick();
                    int position = getAdapterPosition();
                    RecyclerView recyclerView = AlbumAdapter4.this.recyclerView;
                    if (recyclerView != null && position >= 0) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                    // 更新选中状态
                    setChecked(!thumbView.isSelected());
                }
            } else {
                // An empty path, or a file that no longer exists, shows a toast and opens nothing.
                if (TextUtils.isEmpty(image.getData()) || !FileUtil.exists(image.getData())) {
                    ToastUtils.showBottomToastRes(activity, ResourceIds3.file_not_found);
                    return;
                }
                //点击图片，进入预览
                ((BasePreviewActivity) activity).openPreview(getImageList(AlbumAdapter4.this), getImageList(AlbumAdapter4.this).indexOf(image), null);
            }
        }

        /**
         * 绑定文件
         */
        public void bind(ImageEntity image) {
            // this.image is set first because updateCheckState and the click handlers read it.
            this.image = image;
            ImageLoaderUtil.loadThumbnail(activity, image, thumbView);
            // Entries that are not image type get a duration label, shown only when the grid has
            // fewer than 5 columns: 4 columns shows it, 5 hides it. Image entries clear the text,
            // so a recycled cell shows no stale duration.
            if (!image.isImageType()) {
                thumbView.setDurationText(TimeUtil.formatDuration(image.getDuration()));
                thumbView.setDurationVisible(ViewSettings.getInstance().getColumnCount() < 5);
            } else {
                thumbView.setDurationText("");
            }
            // The marker flag is recomputed on each bind, so a recycled cell does not keep it.
            thumbView.setMarked(FileUtils.isMarked(image));
            updateCheckState();
        }

        /**
         * 设置是否选中
         */
        void setChecked(boolean checked) {
            // Updates the manager first, then the view, then posts a "check" payload change at the
            // image's index within images. The holder bound at that position reruns only
            // updateCheckState.
            slidingState.setSelected(image, checked);
            thumbView.setSelected(checked);
            notifyItemChanged(getImageList(AlbumAdapter4.this).indexOf(image), "check");
        }

        /**
         * 更新选中状态
         */
        void updateCheckState() {
            // Outside select mode the cell is also forced unselected, so a recycled view never
            // keeps an old check.
            if (slidingState.isSelectMode()) {
                thumbView.setCheckVisible(true);
                boolean selected = slidingState.isSelected(image);
                thumbView.setSelected(selected);
            } else {
                thumbView.setCheckVisible(false);
                thumbView.setSelected(false);
            }
        }
    }

    /**
     * The argument is compared like a view type: 2 or 3 is treated as a title row, 1 as a group
     * row, and anything else as an image cell. Title rows give 0 for 3 when there are no groups or
     * for 2 when there are no images. Otherwise a title row gives the first child's top plus
     * bottom decoration plus the title height dimension. Group rows give width / display mode plus
     * a measured height, and image cells give width / column count, e.g. 1080 / 4 = 270.
     */
    @Override
    public int getFlags(RecyclerView recyclerView, final int position) {
        if (isHeaderType(position)) {
            if ((position == 3 && groups.isEmpty()) || (position == 2 && images.isEmpty())) {
                return 0;
            }
            int height = 0;
            // Decoration heights come from the first child only, and stay 0 while nothing is laid
            // out.
            if (recyclerView.getChildCount() > 0) {
                View itemView = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (itemView != null && layoutManager != null) {
                    height = layoutManager.getTopDecorationHeight(itemView)
                            + layoutManager.getBottomDecorationHeight(itemView);
                }
            }
            return (int) (height + activity.getResources().getDimension(DimenRes.section_title_height));
        } else {
            if (position == 1) {
                // 分组
                View itemView = inflater.inflate(ResourceIdsGroupOne.item_album_group_measure, null);
                // The measure layout is inflated with no parent and measured unconstrained in both
                // directions, only to read its natural height. A new view is inflated on every
                // call.
                itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                return recyclerView.getWidth() / ViewSettings.getInstance().getDisplayMode() + itemView.getMeasuredHeight();
            } else {
                // 图片
                return recyclerView.getWidth() / ViewSettings.getInstance().getColumnCount();
            }
        }
    }

    /**
     * Empty when either section is missing. Otherwise positions 0 through groups.size() belong to
     * albums: with 3 groups, positions 0-3 give the albums title and 4 onward the media title.
     */
    @Override
    public String getItemTitle(int position) {
        if (groups.isEmpty() || images.isEmpty()) return "";
        if (position <= groups.size()) {
            return activity.getResources().getString(ResourceIds3.section_albums);
        }
        return activity.getResources().getString(ResourceIds3.section_media);
    }

    /**
     * Returns the adapter's own list rather than a copy, and does not filter items the way the
     * base version does.
     */
    @Override
    public List<ImageEntity> getImageEntities() {
        return images;
    }

    /**
     * Turns an image into its adapter position by skipping the group section (its title plus the
     * groups) and the media title. With 3 groups the first image sits at 3 + 1 + 1 = 5. Returns -1
     * when no element is equal, and entity must not be null because equals is called on it.
     */
    @Override
    public int indexOfEntity(ImageEntity entity) {
        int index = 0;
        if (!groups.isEmpty()) index += groups.size() + 1;
        if (!images.isEmpty()) index += 1;
        for (ImageEntity imageEntity : images) {
            if (entity.equals(imageEntity)) return index;
            index++;
        }
        return -1;
    }

    /**
     * Static accessors that let the inner holders reach the image list and sliding layout of the
     * enclosing adapter.
     */
    static List<ImageEntity> getImageList(AlbumAdapter4 details) {
        return details.images;
    }

    static SlidingSelectLayout getSlidingLayout(AlbumAdapter4 details) {
        return details.slidingLayout;
    }

    /**
     * Records where a drag starts and clears anchorIgnored, so the anchor is treated like any
     * other cell for this drag. If the anchor is a visible image cell, targetSelected becomes the
     * inverse of its current state, so dragging from a checked cell unchecks. Otherwise
     * targetSelected keeps its previous value.
     */
    @Override
    public void onSlideStart(int position) {
        anchorIgnored = false;
        this.anchorPosition = position;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        View firstView = layoutManager.findViewByPosition(position);
        if (firstView != null) {
            RecyclerView.ViewHolder firstHolder = recyclerView.getChildViewHolder(firstView);
            if (firstHolder instanceof ImageViewHolder) {
                ImageViewHolder imageViewHolder = (ImageViewHolder) firstHolder;
                targetSelected = !imageViewHolder.thumbView.isSelected();
            }
        }
    }

    @Override
    public void onSlideIndex(int index) {
    }

    @Override
    public void onSlideEnd() {
        // 没做什么
    }

    /**
     * 拖拽选择范围发生变化
     */
    @Override
    public void onSelectRangeChanged(int oldEnd, int newEnd) {
        // Nothing changes unless images are in select mode.
        if (!this.slidingState.isSelectMode()) return;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        // Only the cells between the old and new drag end change, and each cell in that span gets
        // an explicit state.
        int minPosition = Math.min(oldEnd, newEnd);
        int maxPosition = Math.max(oldEnd, newEnd);

        boolean selected = false;
        for (int i = minPosition; i <= maxPosition; i++) {
            // Cells the end has moved back over, toward the anchor, get the opposite of
            // targetSelected; cells it moves out over get targetSelected. Example with anchor 10
            // and targetSelected true: moving the end from 12 to 14 sets 12-14 true, and moving it
            // from 7 to 9 sets 7-9 false.
            if (i < anchorPosition && oldEnd < newEnd) {
                selected = !targetSelected;
            } else if (i > anchorPosition && oldEnd > newEnd) {
                selected = !targetSelected;
            } else {
                selected = targetSelected;
            }

            // While anchorIgnored is set the anchor cell is skipped, so the cell selected by the
            // long press is not flipped.
            if (anchorIgnored && i == anchorPosition) {
                continue;
            }

            // Rows with no laid-out view keep their state. Only ImageViewHolder cells change, so
            // titles and groups inside the span are passed over.
            View view = layoutManager.findViewByPosition(i);
            if (view == null) {
                continue;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                imageViewHolder.setChecked(selected);
            }
        }
        // The cell at newEnd is set once more, to the value computed for the last loop index,
        // maxPosition; this step does not check anchorIgnored.
        View view = layoutManager.findViewByPosition(newEnd);
        if (view != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                imageViewHolder.setChecked(selected);
            }
        }
    }

    /**
     * Releases the image loaded into a recycled group cover or thumbnail. Title holders need
     * nothing here.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            ImageLoaderUtil.clearImage(activity, groupViewHolder.coverView);
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            ImageLoaderUtil.clearImage(activity, imageViewHolder.thumbView);
        }
    }

    /**
     * Receives every non-title row. Because the base has no header rows, position equals the
     * adapter position.
     */
    @Override
    public void bindImageViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            // Row 0 is the albums title, so the group index is position - 1; row 1 binds
            // groups[0].
            position--;
            // A non-empty payload, such as the "check" refresh, updates only the check mark and
            // leaves the cover as it is.
            if (payloads != null && !payloads.isEmpty()) {
                groupViewHolder.updateCheckState();
                return;
            }
            groupViewHolder.bind(groups.get(position));
            return;
        }
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // The image index skips the media title and, when groups exist, the group section. With 3
        // groups, row 5 gives 5 - 1 - 3 - 1 = 0; with no groups, row 1 gives 0.
        position--;
        if (!groups.isEmpty()) {
            position = position - groups.size() - 1;
        }
        if (payloads != null && !payloads.isEmpty()) {
            imageViewHolder.updateCheckState();
        } else {
            // An index past the image list leaves the holder unbound instead of throwing.
            if (position < images.size()) {
                imageViewHolder.bind(images.get(position));
            }
        }
    }

    /**
     * Row 0 is the albums title only when groups exist; any other title row is the media title.
     */
    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        if (!this.groups.isEmpty() && position == 0) {
            titleViewHolder.titleView.setText(ResourceIds3.section_albums);
        } else {
            titleViewHolder.titleView.setText(ResourceIds3.section_media);
        }
        // Titles are hidden whenever one section is empty, so a lone section shows no heading. The
        // divider is hidden on row 0 only.
        ViewHelper.setVisibilityRecursive(titleViewHolder.itemView, (this.groups.isEmpty() || this.images.isEmpty()) ? View.GONE : View.VISIBLE);
        titleViewHolder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Each non-empty section adds one title row: 3 groups and 10 images give 4 + 11 = 15 rows,
        // and two empty lists give 0.
        return (groups.isEmpty() ? 0 : groups.size() + 1) + (images.isEmpty() ? 0 : images.size() + 1);
    }
}
