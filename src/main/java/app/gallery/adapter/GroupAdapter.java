/*
 * Shows gallery albums and album groups as RecyclerView rows and handles taps, long presses,
 * selection and drag-to-reorder. Each GroupEntity in the items list is bound to one of four
 * holders, chosen by whether it is a group and whether ViewSettings is in list mode. A tap opens
 * the entry, toggles its selection, or shows a toast. A long press starts a drag and turns on
 * selection mode in the shared SelectionManager. Each drag step swaps entries in items and saves
 * the new order on a serial executor. refreshCheckState sends a "check" payload, so bindContent
 * redraws only the pin and check overlays and does not reload covers.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.AppConfig;
import app.gallery.core.AppSettings;
import app.gallery.core.StringUtils;
import app.database.MediaDatabase;
import app.imageload.ImageLoaderUtil;
import app.nativead.AlbumUtils;
import app.nativead.SelectionManager;
import app.nativead.ViewSettings;
import resources.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds3;
import resources.ViewIds;
import app.threading.ExecutorPools;
import app.ui.marker.ItemFlagProvider;

import util.FileUtil;
import util.ToastUtils;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.GroupCoverView;
import com.prisario.gallery.view.recyclerview.ItemMoveCallback;
import com.prisario.gallery.view.recyclerview.ItemSelectable;
import com.prisario.gallery.view.square.RoundImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Overrides the HeaderAdapter hooks getContentCount, createContentViewHolder and bindContent; the
 * position passed to bindContent is used directly as an index into items. ItemMoveCallback
 * supplies onItemMove for drags, and ItemFlagProvider supplies getFlags, which returns a row
 * height.
 */
public class GroupAdapter extends HeaderAdapter implements ItemMoveCallback, ItemFlagProvider {
    /**
     * The four view types come from two flags, group or album and list or grid.
     * createContentViewHolder maps any type other than 5, 6 or 7 to AlbumHolder, so TYPE_ITEM is
     * also the fallback.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_GROUP_GRID = 5;
    private static final int TYPE_ITEM_LIST = 6;
    private static final int TYPE_GROUP_LIST = 7;
    /**
     * An album whose id equals this value opens VideoAlbumActivity on tap instead of
     * AlbumImageActivity.
     */
    private static final int BUCKET_VIDEO_ID = 3;
    /**
     * Written to AppSettings as the album sort type after each drag step.
     */
    private static final int BUCKET_CUSTOM_SORT = 4;

    private final BaseActivity activity;
    private final ItemTouchHelper touchHelper;
    private final RecyclerView recyclerView;
    private final SelectionManager selectionManager;
    /**
     * Fixed for the adapter's lifetime. Only 0 allows long-press drag and selection. 1 dims check
     * boxes and disables empty groups. 2 dims album rows and answers album taps with the
     * unavailable toast.
     */
    private final int viewMode;
    /**
     * Owned by the adapter. setItems copies into it, but getItems returns this live list, so
     * changes made through it get no notify call.
     */
    private final List items = new ArrayList<>();
    /**
     * Holders compare each group against this list when they bind. A group found here is disabled,
     * so a new list takes effect only when rows are rebound.
     */
    private List groupList;

    public GroupAdapter(BaseActivity activity, ItemTouchHelper touchHelper, RecyclerView recyclerView, SelectionManager selectionManager, int viewMode) {
        this.activity = activity;
        this.touchHelper = touchHelper;
        this.recyclerView = recyclerView;
        this.selectionManager = selectionManager;
        this.viewMode = viewMode;
    }

    /**
     * Pinned entries cannot be dragged, and a negative position such as RecyclerView.NO_POSITION
     * returns false. A position at or past items.size() throws from List.get.
     */
    public boolean isDraggable(int position) {
        if (position < 0) return false;
        GroupEntity item = (GroupEntity) items.get(position);
        return !item.isPin();
    }

    public List getItems() {
        return items;
    }

    /**
     * A non-empty payload makes bindContent call updateView or updatePin instead of bind, so check
     * marks refresh across the whole range without reloading covers.
     */
    public void refreshCheckState() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Only AlbumHolder covers are cleared through ImageLoaderUtil; other holders are left as they
     * are.
     */
    public void recycleHolder(HeaderViewHolder holder) {
        if (holder instanceof AlbumHolder) {
            AlbumHolder h = (AlbumHolder) holder;
            ImageLoaderUtil.clear(activity, h.coverImage);
        }
    }

    /**
     * Clears the list and copies the caller's elements, so later changes to the caller's list do
     * not reach the adapter. Every row is then rebound.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setGroupList(List groupList) {
        this.groupList = groupList;
    }

    /**
     * Called from each holder's onScaleUp and onScaleDown: 1.05 enlarges the row and 1.0 restores
     * it, each over 100 ms.
     */
    public void animateScale(boolean up, View itemView) {
        float scale = up ? 1.05f : 1.0f;
        itemView.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(100)
                .start();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Both positions must lie in [0, getItemCount()); otherwise the move is dropped and
        // nothing is saved.
        if (!isValidPosition(fromPosition) || !isValidPosition(toPosition)) return;

        // The swap happens before the snapshot is taken, so the saved order already contains this
        // step.
        moveItem(fromPosition, toPosition);
        // This runs on every single drag step, not once per drop. Each step stores the whole
        // current order and switches the album sort to custom order, one step after the other.
        final List snapshot = new ArrayList<>(items);
        ExecutorPools.getSerialExecutor().execute(() -> {
            MediaDatabase.getInstance().saveAlbumOrder(snapshot);
            AppSettings.getInstance().setAlbumSortType(BUCKET_CUSTOM_SORT);
        });
    }

    private boolean isValidPosition(int position) {
        return position < getItemCount() && position > -1;
    }

    /**
     * Adjacent swaps shift the range between the two positions by one, which matches a remove
     * followed by an insert. Example: [A,B,C,D] moved from 0 to 2 swaps (0,1) to give [B,A,C,D],
     * then (1,2) to give [B,C,A,D]. Equal positions change nothing.
     */
    private void moveItem(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else if (fromPosition > toPosition) {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an entry's id changes whenever it is moved.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // List mode is read from ViewSettings on each call, so existing holders are swapped for
        // the other layout only when rows are recreated.
        GroupEntity item = (GroupEntity) items.get(position);
        if (item.isGroup()) {
            return ViewSettings.getInstance().isListMode() ? TYPE_GROUP_LIST : TYPE_GROUP_GRID;
        } else {
            return ViewSettings.getInstance().isListMode() ? TYPE_ITEM_LIST : TYPE_ITEM;
        }
    }

    // Height of one item, including its decorations in list mode.
    @Override
    public int getFlags(RecyclerView recyclerView, int position) {
        // Zero-size UNSPECIFIED specs let the inflated template report its natural size.
        int measureWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int dragHeight;

        int firstDecorationHeight = 0;
        // In list mode the decoration is taken from the first attached child through the layout
        // manager. It stays 0 when the RecyclerView has no children.
        if (ViewSettings.getInstance().isListMode()) {
            if (recyclerView.getChildCount() > 0) {
                View firstChild = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (null != firstChild && null != layoutManager) {
                    firstDecorationHeight = layoutManager.getTopDecorationHeight(firstChild) + layoutManager.getBottomDecorationHeight(firstChild);
                }
            }

            // The template is inflated with no parent, so the root's layout params are dropped and
            // the measured height comes from its content.
            View itemView = activity.getLayoutInflater().inflate(LayoutIds.layoutVideoAlbum, null);
            itemView.measure(measureWidth, measureHeight);
            dragHeight = itemView.getMeasuredHeight();
        } else {
            // In grid mode the measured album cell height goes into firstDecorationHeight, and
            // dragHeight is one column's width. Example: a width of 1080 and display mode 3 give
            // 360; with a measured height of 200 the method returns 560. getDisplayMode() is used
            // as the divisor and must be non-zero.
            View itemView = activity.getLayoutInflater().inflate(LayoutIds.layoutAlbum, null);
            itemView.measure(measureWidth, measureHeight);
            firstDecorationHeight = itemView.getMeasuredHeight();
            dragHeight = recyclerView.getWidth() / ViewSettings.getInstance().getDisplayMode();
        }

        return firstDecorationHeight + dragHeight;
    }

    @Override
    public int getContentCount() {
        // Content rows match the entries in items one for one.
        return items.size();
    }

    @Override
    public void bindContent(HeaderViewHolder holder, int position, final List payloads) {
        if (holder instanceof GroupGridHolder) {
            GroupGridHolder h = (GroupGridHolder) holder;
            if (payloads != null && !payloads.isEmpty()) {
                h.updateView();
            } else {
                h.bind((GroupEntity) items.get(position));
            }
        } else if (holder instanceof GroupListHolder) {
            GroupListHolder h = (GroupListHolder) holder;
            if (payloads != null && !payloads.isEmpty()) {
                h.updateView();
            } else {
                h.bind((GroupEntity) items.get(position));
            }
        } else if (holder instanceof AlbumHolder) {
            AlbumHolder h = (AlbumHolder) holder;
            if (payloads != null && !payloads.isEmpty()) {
                h.updatePin();
            } else {
                h.bind((GroupEntity) items.get(position));
            }
        } else if (holder instanceof VideoAlbumHolder) {
            VideoAlbumHolder h = (VideoAlbumHolder) holder;
            if (payloads != null && !payloads.isEmpty()) {
                h.updatePin();
            } else {
                h.bind((GroupEntity) items.get(position));
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Passes every recycled holder to recycleHolder, which clears the cover image when the
        // holder is an AlbumHolder.
        recycleHolder((HeaderViewHolder) holder);
    }

    @Override
    public HeaderViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Group types get the group grid or list layouts. TYPE_ITEM_LIST gets the video album list
        // layout, and everything else gets the album grid cell.
        if (viewType == TYPE_GROUP_GRID) {
            return new GroupGridHolder(activity.getLayoutInflater().inflate(LayoutIds.layoutGroupGrid, parent, false));
        } else if (viewType == TYPE_GROUP_LIST) {
            return new GroupListHolder(activity.getLayoutInflater().inflate(LayoutIds.layoutGroupList, parent, false));
        } else if (viewType == TYPE_ITEM_LIST) {
            return new VideoAlbumHolder(activity.getLayoutInflater().inflate(LayoutIds.layoutVideoAlbum, parent, false));
        }
        return new AlbumHolder(activity.getLayoutInflater().inflate(LayoutIds.layoutAlbum, parent, false));
    }

    /**
     * Grid cell for a group of albums. The disabled flag is worked out on each full bind and then
     * controls both tap handling and dimming.
     */
    private class GroupGridHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemSelectable {
        GroupCoverView coverView;
        ImageView pinView;
        ColorImageView pinColorView;
        ImageView checkIcon;
        ColorImageView checkBox;
        TextView nameText;
        GroupEntity group;
        boolean disabled;

        GroupGridHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(ViewIds.cover);
            pinView = itemView.findViewById(ViewIds.pinView);
            pinColorView = itemView.findViewById(ViewIds.pinColor);
            checkIcon = itemView.findViewById(ViewIds.checkIcon);
            checkBox = itemView.findViewById(ViewIds.checkBox);
            checkBox.setLinkedView(itemView.findViewById(ViewIds.checkBoxTint));
            nameText = itemView.findViewById(ViewIds.nameText);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onScaleDown() {
            animateScale(false, itemView);
        }

        @Override
        public void onScaleUp() {
            animateScale(true, itemView);
        }

        public void bind(GroupEntity group) {
            this.group = group;
            // Computed before updateView, which reads disabled to set the alpha.
            disabled = shouldDisable();
            coverView.setCovers(activity, group.getCoverAlbumList());
            updateView();
            nameText.setText(group.getBucketName());
        }

        @Override
        public void onClick(View v) {
            // The cover preview stops on every tap, whatever happens next.
            coverView.stopPreview();
            if (disabled) {
                ToastUtils.show(activity, viewMode == 1 ? ResourceIds3.disabledHint : ResourceIds3.unavailableHint);
            } else {
                // Selection toggling applies only in select mode and only when viewMode is not 1.
                // The new state is the opposite of the check box's current state, which updateView
                // last copied from selectionManager.
                if (selectionManager.isSelectMode() && viewMode != 1) {
                    int position = getAdapterPosition();
                    if (recyclerView != null && position >= 0) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                    boolean selected = !checkBox.isSelected();
                    selectionManager.setSelected(group, selected);
                    // Redraws the check overlays of every row, not just this one.
                    refreshCheckState();
                } else {
                    // Outside selection, the host decides: GroupListActivity opens the group and
                    // GroupOperationActivity receives it as a choice. In any other activity the
                    // tap has no effect.
                    if (activity instanceof GroupListActivity) {
                        ((GroupListActivity) activity).openGroup(group);
                    } else if (activity instanceof GroupOperationActivity) {
                        ((GroupOperationActivity) activity).onGroupSelected(group);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press even when it is ignored, so no click follows
            // it.
            if (disabled || viewMode != 0) {
                return true;
            }
            coverView.stopPreview();
            // A drag starts only when a touch helper was given and no item animation is running;
            // getItemAnimator() must not be null here.
            if (touchHelper != null && !recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(GroupGridHolder.this);
            }
            // The first long press turns on select mode and selects this group. Later long presses
            // in select mode only start a drag.
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                selectionManager.setSelected(group, true);
                refreshCheckState();
                int position = getAdapterPosition();
                if (position >= 0) {
                    // The position is captured at press time and scrolled to 500 ms later.
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
                }
            }
            return true;
        }

        boolean shouldDisable() {
            // && binds tighter than ||, so this reads (viewMode == 1 and an empty group) or the
            // group is in groupList. Example: with viewMode 0, a group found in groupList is
            // disabled whatever its count.
            return viewMode == 1 && group.getCount() == 0 || AlbumUtils.containsGroupId(groupList, group);
        }

        /**
         * The alpha is set both ways because holders are reused. The check box dimming for
         * viewMode 1 is never undone, and that holds because viewMode is final.
         */
        void updateView() {
            if (disabled) {
                itemView.setAlpha(0.4f);
            } else {
                itemView.setAlpha(1f);
            }
            if (viewMode == 1) {
                checkBox.setAlpha(0.4f);
            }
            pinView.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinColorView.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            // Check icon and check box appear only in select mode, and both show the state held in
            // selectionManager.
            if (selectionManager.isSelectMode()) {
                checkIcon.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                boolean selected = selectionManager.isSelected(group);
                checkIcon.setImageResource(selected ? ResourceIds.checkSelected : ResourceIds.checkNormal);
                checkBox.setSelected(selected);
            } else {
                checkIcon.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * List row for a group. It works like GroupGridHolder but has no check icon and does not stop
     * the cover preview on a tap or a long press.
     */
    private class GroupListHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemSelectable {

        GroupCoverView coverView;
        ImageView pinView;
        ColorImageView pinColorView;
        ColorImageView checkBox;
        TextView nameText;
        GroupEntity group;
        boolean disabled;

        GroupListHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(ViewIds.cover);
            pinView = itemView.findViewById(ViewIds.pinView);
            pinColorView = itemView.findViewById(ViewIds.pinColor);
            checkBox = itemView.findViewById(ViewIds.checkBox);
            checkBox.setLinkedView(itemView.findViewById(ViewIds.checkBoxTint));
            nameText = itemView.findViewById(ViewIds.nameText);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onScaleDown() {
            animateScale(false, itemView);
        }

        @Override
        public void onScaleUp() {
            animateScale(true, itemView);
        }

        public void bind(GroupEntity group) {
            this.group = group;
            // Computed before updateView, which reads disabled for the row alpha.
            disabled = shouldDisable();
            coverView.setCovers(activity, group.getCoverAlbumList());
            updateView();
            nameText.setText(group.getBucketName());
        }

        @Override
        public void onClick(View v) {
            if (disabled) {
                ToastUtils.show(activity, viewMode == 1 ? ResourceIds3.disabledHint : ResourceIds3.unavailableHint);
            } else {
                // Same toggle rule as the grid cell: select mode, viewMode not 1, and the new
                // state taken as the opposite of the check box.
                if (selectionManager.isSelectMode() && viewMode != 1) {
                    int position = getAdapterPosition();
                    if (recyclerView != null && position >= 0) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                    boolean selected = !checkBox.isSelected();
                    selectionManager.setSelected(group, selected);
                    refreshCheckState();
                } else {
                    if (activity instanceof GroupListActivity) {
                        ((GroupListActivity) activity).openGroup(group);
                    } else if (activity instanceof GroupOperationActivity) {
                        ((GroupOperationActivity) activity).onGroupSelected(group);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumed without effect when the group is disabled or viewMode is not 0.
            if (disabled || viewMode != 0) {
                return true;
            }
            if (touchHelper != null && !recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(GroupListHolder.this);
            }
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                selectionManager.setSelected(group, true);
                refreshCheckState();
                int position = getAdapterPosition();
                if (position >= 0) {
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
                }
            }
            return true;
        }

        boolean shouldDisable() {
            // Same precedence as the grid cell: (viewMode == 1 and count 0) or the group is listed
            // in groupList.
            return viewMode == 1 && group.getCount() == 0 || AlbumUtils.containsGroupId(groupList, group);
        }

        void updateView() {
            if (disabled) {
                itemView.setAlpha(0.4f);
            } else {
                itemView.setAlpha(1f);
            }
            // Never reset to full opacity, which holds because viewMode cannot change on this
            // adapter.
            if (viewMode == 1) checkBox.setAlpha(0.4f);
            pinView.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinColorView.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            if (selectionManager.isSelectMode()) {
                checkBox.setVisibility(View.VISIBLE);
                boolean selected = selectionManager.isSelected(group);
                checkBox.setSelected(selected);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Grid cell for a single album. It has no disabled flag; viewMode 2 alone blocks taps.
     */
    private class AlbumHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemSelectable {
        RoundImageView coverImage;
        ImageView pinView;
        ColorImageView pinColorView;
        ImageView privateIcon;
        ImageView checkIcon;
        ColorImageView checkBox;
        TextView nameText;
        TextView countText;
        GroupEntity group;

        AlbumHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(ViewIds.coverImage);
            pinView = itemView.findViewById(ViewIds.pinView);
            pinColorView = itemView.findViewById(ViewIds.pinColor);
            privateIcon = itemView.findViewById(ViewIds.privateIcon);
            checkIcon = itemView.findViewById(ViewIds.checkIcon);
            checkBox = itemView.findViewById(ViewIds.checkBox);
            checkBox.setLinkedView(itemView.findViewById(ViewIds.checkBoxTint));
            nameText = itemView.findViewById(ViewIds.nameText);
            countText = itemView.findViewById(ViewIds.countText);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onScaleDown() {
            animateScale(false, itemView);
        }

        @Override
        public void onScaleUp() {
            animateScale(true, itemView);
        }

        public void bind(GroupEntity bucket) {
            this.group = bucket;
            // Background and crop are set before the loader starts, so a recycled cell does not
            // keep the previous album's settings while the new cover loads.
            coverImage.setBackgroundResource(ResourceIds.coverBackground);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderUtil.loadAlbumCover(activity, bucket, coverImage);
            updatePin();
            nameText.setText(bucket.getBucketName());
            countText.setText(StringUtils.formatCount(bucket.getCount()));
        }

        @Override
        public void onClick(View v) {
            // The cover plays its click animation on every tap, before the view-mode check.
            coverImage.playClickAnim();
            // viewMode 2 answers every tap with the toast, even in select mode.
            if (viewMode == 2) {
                ToastUtils.show(activity, ResourceIds3.unavailableHint);
            } else if (!selectionManager.isSelectMode()) {
                // Outside select mode the bucket id picks the screen: the video bucket opens
                // VideoAlbumActivity, and every other album opens AlbumImageActivity with this
                // entity.
                if (group.getAlbumId() == BUCKET_VIDEO_ID) {
                    VideoAlbumActivity.open(activity);
                } else {
                    AlbumImageActivity.open(activity, group);
                }
            } else {
                // In select mode the tap scrolls to the row, flips the check box's current state
                // in selectionManager, and redraws all overlays.
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                boolean selected = !checkBox.isSelected();
                selectionManager.setSelected(group, selected);
                refreshCheckState();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Only viewMode 0 allows a drag or entering select mode; the press is still consumed
            // so no click follows.
            if (viewMode != 0) {
                return true;
            }
            coverImage.playClickAnim();
            if (touchHelper != null && !recyclerView.getItemAnimator().isRunning())
                touchHelper.startDrag(AlbumHolder.this);
            // The first long press enters select mode with this album selected, then scrolls to it
            // after 500 ms.
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                selectionManager.setSelected(group, true);
                refreshCheckState();
                int position = getAdapterPosition();
                if (position >= 0) {
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
                }
            }
            return true;
        }

        /**
         * The row is dimmed only for viewMode 2. Full opacity is never restored, which holds
         * because viewMode is fixed for the adapter.
         */
        void updatePin() {
            if (viewMode == 2) {
                itemView.setAlpha(0.4f);
            }
            pinView.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinColorView.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            // The private mark needs three things: AppConfig.showPrivateMark is on, the album is
            // not a preset album, and FileUtil reports its path as private.
            boolean privateFile = AppConfig.showPrivateMark && !AlbumUtils.isPresetAlbum(group) && FileUtil.isPrivatePath(group.getPath());
            privateIcon.setVisibility(privateFile ? View.VISIBLE : View.GONE);
            if (selectionManager.isSelectMode()) {
                checkIcon.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                boolean selected = selectionManager.isSelected(group);
                checkIcon.setImageResource(selected ? ResourceIds.checkSelected : ResourceIds.checkNormal);
                checkBox.setSelected(selected);
            } else {
                checkIcon.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * List row for a single album, created for TYPE_ITEM_LIST. Taps and long presses follow
     * AlbumHolder, but there is no click animation and no check icon.
     */
    private class VideoAlbumHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemSelectable {
        AppCompatImageView coverImage;
        ImageView pinView;
        ColorImageView pinColorView;
        ImageView privateIcon;
        ColorImageView checkBox;
        TextView nameText;
        TextView countText;
        GroupEntity group;

        VideoAlbumHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(ViewIds.coverImage);
            pinView = itemView.findViewById(ViewIds.pinView);
            pinColorView = itemView.findViewById(ViewIds.pinColor);
            privateIcon = itemView.findViewById(ViewIds.privateIcon);
            checkBox = itemView.findViewById(ViewIds.checkBox);
            checkBox.setLinkedView(itemView.findViewById(ViewIds.checkBoxTint));
            nameText = itemView.findViewById(ViewIds.nameText);
            countText = itemView.findViewById(ViewIds.countText);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onScaleDown() {
            animateScale(false, itemView);
        }

        @Override
        public void onScaleUp() {
            animateScale(true, itemView);
        }

        public void bind(GroupEntity bucket) {
            this.group = bucket;
            // Uses the list background resource, not the grid one, before the cover loads.
            coverImage.setBackgroundResource(ResourceIds.coverBackgroundList);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderUtil.loadAlbumCover(activity, bucket, coverImage);
            updatePin();
            nameText.setText(bucket.getBucketName());
            countText.setText(StringUtils.formatCount(bucket.getCount()));
        }

        @Override
        public void onClick(View v) {
            // As in the grid cell, viewMode 2 blocks every tap with the unavailable toast.
            if (viewMode == 2) {
                ToastUtils.show(activity, ResourceIds3.unavailableHint);
            } else if (!selectionManager.isSelectMode()) {
                if (group.getAlbumId() == BUCKET_VIDEO_ID) {
                    VideoAlbumActivity.open(activity);
                } else {
                    AlbumImageActivity.open(activity, group);
                }
            } else {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                boolean selected = !checkBox.isSelected();
                selectionManager.setSelected(group, selected);
                refreshCheckState();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Ignored and consumed unless viewMode is 0.
            if (viewMode != 0) {
                return true;
            }
            if (touchHelper != null && !recyclerView.getItemAnimator().isRunning())
                touchHelper.startDrag(VideoAlbumHolder.this);
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                selectionManager.setSelected(group, true);
                refreshCheckState();
                int position = getAdapterPosition();
                if (position >= 0) {
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
                }
            }
            return true;
        }

        /**
         * Same rules as AlbumHolder.updatePin, except that only the check box shows the selection
         * state.
         */
        void updatePin() {
            if (viewMode == 2) {
                itemView.setAlpha(0.4f);
            }
            pinView.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinColorView.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            boolean privateFile = AppConfig.showPrivateMark && !AlbumUtils.isPresetAlbum(group) && FileUtil.isPrivatePath(group.getPath());
            privateIcon.setVisibility(privateFile ? View.VISIBLE : View.GONE);
            if (selectionManager.isSelectMode()) {
                checkBox.setVisibility(View.VISIBLE);
                boolean selected = selectionManager.isSelected(group);
                checkBox.setSelected(selected);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }
}
