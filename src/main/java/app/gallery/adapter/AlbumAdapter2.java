/*
 * Backs a RecyclerView album list in which pinned entries come first, a placeholder entry with id
 * 10 sits at index pinnedCount, and the trailing entries are shown through OtherAlbumHolder.
 * setData fills the list and inserts the placeholder, getItemViewType maps each index to a view
 * type, createContentViewHolder builds the matching holder, and bindContent fills that holder from
 * the same list by index. Every holder shares one SelectionManager for select mode: clicks toggle
 * entries in it, and notifySelectionChanged rebinds all rows with the "check" payload so that they
 * only refresh their marks. Long presses start drags through the ItemTouchHelper given to
 * setRecyclerView. onItemMove then reorders the list, shifts pinnedCount and saves the order on a
 * serial background executor.
 */
package app.gallery.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.AppConfig;
import app.gallery.core.AppSettings;
import app.gallery.core.StringUtils;
import app.imageload.ImageLoaderUtil;
import app.database.MediaDatabase;
import app.nativead.AlbumUtils;
import app.nativead.SelectionManager;
import app.nativead.ViewSettings;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.threading.ExecutorPools;
import app.ui.marker.ItemFlagProvider;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.OtherAlbumActivity;
import com.prisario.gallery.activity.TrashActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.GroupCoverView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemMoveCallback;
import com.prisario.gallery.view.recyclerview.ItemSelectable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.FileUtil;

import app.permission2.PermissionUtils;

/**
 * ItemMoveCallback supplies onItemMove for drag reordering, and ItemFlagProvider supplies
 * getFlags.
 */
public class AlbumAdapter2 extends HeaderAdapter implements ItemMoveCallback, ItemFlagProvider {
    private final LayoutInflater inflater;
    /**
     * Raw list of GroupEntity items, cast at each use. Besides the entries passed to setData it
     * holds the placeholder, so its indexes are the positions that getItemViewType and bindContent
     * read.
     */
    private final List groups = new ArrayList<>();
    private final BaseActivity activity;
    private final SelectionManager selector;
    /**
     * Attached to the add icon of the placeholder row. The adapter never calls it itself.
     */
    private final View.OnClickListener clickListener;
    /**
     * Set by setRecyclerView. Holders use it to scroll to a tapped row and, on a long press, to
     * check the item animator and post a delayed scroll, so it must be set before any long press.
     */
    private GalleryRecyclerView recyclerView;
    private androidx.recyclerview.widget.ItemTouchHelper touchHelper;
    /**
     * Index of the placeholder entry, taken from countPinnedItems. Entries below it form the
     * pinned part.
     */
    private int pinnedCount;
    /** Whether the list was built without the recycle bin entry (AppConfig.hideTrash then). */
    private boolean trashHidden;

    /**
     * Takes the inflater from the activity once. Only the add and other-album rows use it; the
     * remaining holders inflate through activity.getLayoutInflater().
     */
    public AlbumAdapter2(BaseActivity activity, SelectionManager selector, View.OnClickListener clickListener) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.selector = selector;
        this.clickListener = clickListener;
    }

    /**
     * Checks bounds against getItemCount from HeaderAdapter rather than against groups.size().
     * Only onItemMove uses it.
     */
    private boolean isValidPosition(int position) {
        return position < getItemCount() && position > -1;
    }

    /**
     * Counts entries with album type 2 or the pin flag, wherever they sit in the list. setData and
     * removeItems use the result as the placeholder index.
     */
    public int countPinnedItems() {
        int count = 0;
        for (GroupEntity entity : (List<GroupEntity>) this.groups) {
            if (entity.getAlbumType() == 2 || entity.isPin()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Rejects out-of-range positions against the content list before reading the entry.
     */
    public boolean isSelectable(int position) {
        if (position >= this.groups.size() || position < 0) return false;

        GroupEntity entity = (GroupEntity) this.groups.get(position);
        int albumId = entity.getAlbumId();

        // Albums with id 13 or 11 cannot be selected
        return albumId != 13 && albumId != 11;
    }


    public void refreshSelection() {
        notifySelectionChanged();
    }

    /**
     * Returns the live list, placeholder included, not a copy. Changes made through it do not
     * update pinnedCount and send no notifications.
     */
    public List getGroupList() {
        return this.groups;
    }

    public SelectionManager getSelectorManager() {
        return this.selector;
    }

    public int getPinnedCount() {
        return this.pinnedCount;
    }

    /**
     * Copies the list before iterating, then subtracts the entries that isSpecialAlbum matches.
     * For example, 12 entries holding the placeholder and the ids 11 and 13 give 9.
     */
    public int getVisibleCount() {
        int hiddenCount = 0;
        for (GroupEntity group : new ArrayList<>((List<GroupEntity>) this.groups)) {
            if (isSpecialAlbum(group)) {
                hiddenCount++;
            }
        }
        return this.groups.size() - hiddenCount;
    }


    /**
     * Ids 13, 11 and 10 cover the placeholder and the two ids that isSelectable rejects.
     * getVisibleCount leaves these out, and ImageAlbumHolder ignores them in select mode.
     */
    public boolean isSpecialAlbum(GroupEntity entity) {
        int albumId = entity.getAlbumId();
        return albumId == 13
                || albumId == 11
                || albumId == 10;
    }


    /**
     * Returns false for out-of-range positions. Unlike countPinnedItems, it checks only the pin
     * flag and not album type 2.
     */
    public boolean isPinnedAt(int position) {
        return position >= 0 && position < groups.size() && ((GroupEntity) groups.get(position)).isPin();
    }

    /**
     * Sends the "check" payload over the whole range. bindContent then calls only updateState on
     * group and album holders and skips reloading covers and names.
     */
    public void notifySelectionChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Only the cover of the grid ImageAlbumHolder is cleared; every other holder type is left
     * unchanged.
     */
    public void clearHolderImage(HeaderViewHolder holder) {
        if (holder instanceof ImageAlbumHolder) {
            ClickAnimImageView imageView = ((ImageAlbumHolder) holder).cover;
            ImageLoaderUtil.clearImage(this.activity, imageView);
        }
    }

    /**
     * Works in a fixed order: it stores trashHidden, copies the list, counts the pinned entries,
     * then inserts the placeholder at that count. Example: five entries with two pinned at the
     * front give a six-entry list with the placeholder at index 2. An empty list gets no
     * placeholder, and pinnedCount becomes 0. In select mode the selection is synced with the new
     * list before the full refresh.
     */
    public void setData(List list, boolean trashHidden) {
        this.trashHidden = trashHidden;
        this.groups.clear();
        this.groups.addAll(list);
        this.pinnedCount = countPinnedItems();
        if (!list.isEmpty()) {
            // Placeholder entry at the end of the pinned part, shown as the add item
            GroupEntity groupEntity = new GroupEntity(10, null);
            this.groups.add(this.pinnedCount, groupEntity);
        }
        if (this.selector.isSelectMode()) {
            this.selector.syncWithList(getGroupList());
        }
        notifyDataSetChanged();
    }


    /**
     * Removes every entry equal to one in the given list, then adds list.size() to the count of
     * each entry with id 11. After that it recounts pinnedCount over the remaining entries before
     * a full refresh.
     */
    public void removeItems(List list) {
        this.groups.removeAll(list);
        for (GroupEntity entity2 : (List<GroupEntity>) this.groups) {
            if (entity2.getAlbumId() == 11) {
                entity2.setCount(entity2.getCount() + list.size());
            }
        }
        this.pinnedCount = countPinnedItems();
        notifyDataSetChanged();
    }

    /**
     * Scales the view to 105 percent or back to 100 percent over 100 ms. The holders'
     * ItemSelectable callbacks use it to lift a row while it is dragged.
     */
    public void animateScale(boolean scaleUp, View view) {
        float scale = scaleUp ? 1.05F : 1.0F;
        view.animate().scaleX(scale).scaleY(scale).setDuration(100L).start();
    }

    /**
     * Every holder reads both values. touchHelper may be null, in which case a long press starts
     * no drag.
     */
    public void setRecyclerView(GalleryRecyclerView recyclerView, androidx.recyclerview.widget.ItemTouchHelper touchHelper) {
        this.recyclerView = recyclerView;
        this.touchHelper = touchHelper;
    }

    /**
     * Moves the entry at i to i2 by adjacent swaps, so each entry in between shifts by one place,
     * and keeps pinnedCount on the placeholder. An index outside getItemCount changes nothing.
     * Equal indexes leave the list as it is but still save it.
     */
    @Override
    public void onItemMove(int i, int i2) {
        if (isValidPosition(i) && isValidPosition(i2)) {
            if (i < i2) {
                // Moving down across the divider: when pinnedCount lies in (i, i2], the
                // placeholder shifts up one place. Example: with pinnedCount 3, a move from 1 to 4
                // carries the placeholder from 3 to 2, so pinnedCount becomes 2.
                if (this.pinnedCount > i && this.pinnedCount <= i2) {
                    this.pinnedCount--;
                }
                while (i < i2) {
                    Collections.swap(this.groups, i, i + 1);
                    i++;
                }
            } else if (i > i2) {
                // Moving up across the divider: when pinnedCount lies in [i2, i), the placeholder
                // shifts down one place. Example: with pinnedCount 3, a move from 5 to 2 carries
                // the placeholder from 3 to 4, so pinnedCount becomes 4.
                if (this.pinnedCount < i && this.pinnedCount >= i2) {
                    this.pinnedCount++;
                }
                while (i > i2) {
                    Collections.swap(this.groups, i, i - 1);
                    i--;
                }
            }
            // Saves the divider index, the new order and sort type 4 on a background executor, from
            // copies taken now, one move after the other.
            final List snapshot = new ArrayList<>(groups);
            final int divide = this.pinnedCount;
            ExecutorPools.getSerialExecutor().execute(() -> {
                AppSettings.getInstance().setAlbumListDivide(divide);
                MediaDatabase.getInstance().saveAlbumOrder(snapshot);
                AppSettings.getInstance().setAlbumSortType(4);
            });
        }
    }

    /**
     * Uses the position as the id, so after a move or removal an id stays with the slot, not with
     * the entry.
     */
    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Type 2 is the placeholder at pinnedCount. Positions below the bound are group types 5/7 or
     * album types 1/6, where 7 and 6 are list mode. Positions at or past the bound are types 4/8.
     * With the recycle bin hidden (trashHidden) the bound is size minus 1, otherwise size minus 2,
     * which covers the trailing entries bound as OtherAlbumHolder.
     */
    @Override
    public int getItemViewType(int i) {
        if (i == this.pinnedCount) {
            return 2;
        }
        // Example: ten entries, pinnedCount 3 and trashHidden false give a bound of 8. Index 3
        // returns 2. Index 5 on a non-group entry returns 1 in grid mode or 6 in list mode.
        // Indexes 8 and 9 return 4 or 8. Negative indexes also fall to 4 or 8.
        int size = i >= 0 && i < (this.trashHidden ? this.groups.size() - 1 : this.groups.size() - 2) ? ((GroupEntity) this.groups.get(i)).isGroup() ? ViewSettings.getInstance().isListMode() ? 7 : 5 : ViewSettings.getInstance().isListMode() ? 6 : 1 : ViewSettings.getInstance().isListMode() ? 8 : 4;
        return size;
    }

    /**
     * Returns a pixel size for the given type. It measures a freshly inflated layout with
     * unspecified specs instead of reading a bound row.
     */
    @Override
    public int getFlags(RecyclerView recyclerView, int i) {
        int paddingTop = 0;
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View inflate;
        int measuredWidth;
        // Type 2 and list mode both add the first child's top and bottom decoration heights to the
        // measured height of the add or list-album layout. The decoration part stays 0 when the
        // list has no children or no layout manager.
        if (i == 2) {
            if (recyclerView.getChildCount() > 0) {
                View childAt = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(childAt == null || layoutManager == null)) {
                    paddingTop = layoutManager.getTopDecorationHeight(childAt) + layoutManager.getBottomDecorationHeight(childAt);
                }
            }
            inflate = this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layoutAdd, null);
            inflate.measure(makeMeasureSpec, makeMeasureSpec2);
            measuredWidth = inflate.getMeasuredHeight();
        } else if (!ViewSettings.getInstance().isListMode()) {
            inflate = this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layoutImageAlbum, null);
            inflate.measure(makeMeasureSpec, makeMeasureSpec2);
            measuredWidth = ((recyclerView.getWidth() - recyclerView.getPaddingStart()) - recyclerView.getPaddingEnd()) / ViewSettings.getInstance().getDisplayMode();
            paddingTop = inflate.getMeasuredHeight();
        } else {
            if (recyclerView.getChildCount() > 0) {
                View childAt2 = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager2 = recyclerView.getLayoutManager();
                if (!(childAt2 == null || layoutManager2 == null)) {
                    paddingTop = layoutManager2.getTopDecorationHeight(childAt2) + layoutManager2.getBottomDecorationHeight(childAt2);
                }
            }
            inflate = this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layoutAlbum, null);
            inflate.measure(makeMeasureSpec, makeMeasureSpec2);
            measuredWidth = inflate.getMeasuredHeight();
        }
        return paddingTop + measuredWidth;
    }

    /**
     * Counts the placeholder, so the result is one more than the size of the list given to
     * setData, unless that list was empty.
     */
    @Override
    public int getContentCount() {
        return this.groups.size();
    }


    /**
     * The position indexes groups directly. With payloads, as sent by notifySelectionChanged,
     * group and album holders only refresh their pin and selection marks; without payloads they
     * rebind fully. AddHolder and OtherAlbumHolder rebind the same way in both cases.
     */
    @Override
    public void bindContent(HeaderAdapter.HeaderViewHolder headerViewHolder, int position, List payloads) {
        int viewType = headerViewHolder.getItemViewType();
        // View type 0 returns before any entry is read.
        if (viewType == 0) return;

        if (headerViewHolder instanceof AddHolder) {
            AddHolder holder = (AddHolder) headerViewHolder;
            holder.icon.setVisibility(selector.isSelectMode() ? View.GONE : View.VISIBLE);
        } else if (headerViewHolder instanceof OtherAlbumHolder) {
            OtherAlbumHolder otherHolder = (OtherAlbumHolder) headerViewHolder;
            GroupEntity entity = (GroupEntity) groups.get(position);
            int albumId = entity.getAlbumId();

            // Id 11 shows the other-albums icon and title. Any other id bound to this holder shows
            // the recycle bin.
            if (albumId == 11) {
                otherHolder.bindPosition(0);
            } else {
                otherHolder.bindPosition(1);
            }
        } else if (headerViewHolder instanceof GroupHolder) {
            GroupHolder groupHolder = (GroupHolder) headerViewHolder;
            if (payloads == null || payloads.isEmpty()) {
                groupHolder.bind((GroupEntity) groups.get(position));
            } else {
                groupHolder.updateState();
            }
        } else if (headerViewHolder instanceof GroupSimpleHolder) {
            GroupSimpleHolder simpleHolder = (GroupSimpleHolder) headerViewHolder;
            if (payloads == null || payloads.isEmpty()) {
                simpleHolder.bind((GroupEntity) groups.get(position));
            } else {
                simpleHolder.updateState();
            }
        } else if (headerViewHolder instanceof AlbumHolder) {
            AlbumHolder albumHolder = (AlbumHolder) headerViewHolder;
            if (payloads == null || payloads.isEmpty()) {
                albumHolder.bind((GroupEntity) groups.get(position));
            } else {
                albumHolder.updateState();
            }
        } else if (headerViewHolder instanceof ImageAlbumHolder) {
            ImageAlbumHolder imageAlbumHolder = (ImageAlbumHolder) headerViewHolder;
            if (payloads == null || payloads.isEmpty()) {
                imageAlbumHolder.bind((GroupEntity) groups.get(position));
            } else {
                imageAlbumHolder.updateState();
            }
        }
    }

    /**
     * Casts every recycled holder to HeaderViewHolder before clearing its image.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        clearHolderImage((HeaderViewHolder) viewHolder);
    }

    /**
     * Type 2 gives AddHolder, 4 and 8 give OtherAlbumHolder with two different layouts, 5 gives
     * GroupHolder, 7 gives GroupSimpleHolder, 6 gives AlbumHolder, and 1 or any other type gives
     * ImageAlbumHolder.
     */
    @Override
    public HeaderViewHolder createContentViewHolder(ViewGroup viewGroup, int i) {
        return i == 2 ? new AddHolder(this.inflater.inflate(ResourceIdsGroupOne.layoutAdd, viewGroup, false)) : i == 4 ? new OtherAlbumHolder(this.inflater.inflate(ResourceIdsGroupOne.layoutOther, viewGroup, false)) : i == 8 ? new OtherAlbumHolder(this.inflater.inflate(ResourceIdsGroupOne.layoutOtherAlt, viewGroup, false)) : i == 5 ? new GroupHolder(this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layoutGroup, viewGroup, false)) : i == 7 ? new GroupSimpleHolder(this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layoutGroupSimple, viewGroup, false)) : i == 6 ? new AlbumHolder(this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layoutAlbum, viewGroup, false)) : new ImageAlbumHolder(this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layoutImageAlbum, viewGroup, false));
    }

    /**
     * Row for the placeholder entry. bindContent hides its icon in select mode, so the listener
     * given to the adapter's constructor fires only outside select mode.
     */
    private class AddHolder extends HeaderAdapter.HeaderViewHolder {
        ImageView icon;

        AddHolder(View view) {
            super(view);
            this.icon = view.findViewById(ResourceIds2.addIcon);
            this.icon.setOnClickListener(AlbumAdapter2.this.clickListener);
        }
    }

    /**
     * Row for the trailing entries. Its position field is not an adapter index: bindPosition sets
     * it to 0 for other albums and 1 for the recycle bin, and onClick reads it.
     */
    private class OtherAlbumHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView nameText;
        TextView countText;
        int position;

        OtherAlbumHolder(View view) {
            super(view);
            this.icon = view.findViewById(ResourceIds2.cover);
            this.nameText = view.findViewById(ResourceIds2.nameText);
            this.countText = view.findViewById(ResourceIds2.countText);
            view.setOnClickListener(this);
        }

        /**
         * Reads the count from the entry at getAdapterPosition, not from an entry passed in. In
         * select mode it dims the row to 40 percent alpha.
         */
        void bindPosition(int i) {
            this.position = i;
            GroupEntity entity = (GroupEntity) AlbumAdapter2.this.groups.get(getAdapterPosition());
            if (this.position == 0) {
                this.icon.setImageResource(ResourceIds.otherAlbumIcon);
                this.nameText.setText(AlbumAdapter2.this.activity.getString(ResourceIds3.otherAlbumTitle));
            } else {
                this.icon.setImageResource(ResourceIds.trashIcon);
                this.nameText.setText(AlbumAdapter2.this.activity.getString(ResourceIds3.trashTitle));
            }
            this.countText.setText(StringUtils.formatCount(entity.getCount()));
            if (AlbumAdapter2.this.selector.isSelectMode()) {
                this.itemView.setAlpha(0.4F);
            } else {
                this.itemView.setAlpha(1.0F);
            }
        }

        /**
         * Does nothing in select mode. The recycle bin opens directly below API 30 or when
         * manage-storage permission is held; otherwise the permission is requested with code 2001
         * and no screen opens.
         */
        @Override
        public void onClick(View view) {
            if (!AlbumAdapter2.this.selector.isSelectMode()) {
                if (this.position == 0) {
                    OtherAlbumActivity.open(AlbumAdapter2.this.activity);
                } else if (Build.VERSION.SDK_INT < 30 || PermissionUtils.hasManageStoragePermission()) {
                    TrashActivity.open(AlbumAdapter2.this.activity);
                } else {
                    PermissionUtils.requestManageStoragePermission(AlbumAdapter2.this.activity, 2001);
                }
            }
        }
    }

    /**
     * Grid row for a group entry, with a cover collage and pin marks. The select icon and check
     * box show only in select mode.
     */
    private class GroupHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemSelectable {
        GroupCoverView cover;
        ColorImageView checkBox;
        GroupEntity group;
        ImageView pinIcon;
        ColorImageView pinMark;
        ImageView selectIcon;
        TextView nameText;

        GroupHolder(View view) {
            super(view);
            this.cover = view.findViewById(ResourceIds2.groupCover);
            this.pinIcon = view.findViewById(ResourceIds2.pinIcon);
            this.pinMark = view.findViewById(ResourceIds2.pinMark);
            this.selectIcon = view.findViewById(ResourceIds2.selectIcon);
            this.checkBox = view.findViewById(ResourceIds2.checkBox);
            this.checkBox.setLinkedView(view.findViewById(ResourceIds2.checkBoxTint));
            this.nameText = view.findViewById(ResourceIds2.nameText);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        @Override
        public void onItemClear() {
            AlbumAdapter2.this.animateScale(false, this.itemView);
        }

        @Override
        public void onItemSelected() {
            AlbumAdapter2.this.animateScale(true, this.itemView);
        }

        public void bind(GroupEntity group) {
            this.group = group;
            this.cover.setCovers(AlbumAdapter2.this.activity, group.getCoverAlbumList());
            updateState();
            this.nameText.setText(group.getBucketName());
        }

        /**
         * Outside select mode it opens the group list. In select mode it scrolls to the row, flips
         * the selection based on the check box's current state, then refreshes every row.
         */
        @Override
        public void onClick(View view) {
            this.cover.onClicked();
            if (!AlbumAdapter2.this.selector.isSelectMode()) {
                GroupListActivity.open(AlbumAdapter2.this.activity, this.group, AppConfig.groupListMode);
                return;
            }
            int pos = this.getAdapterPosition();
            if (recyclerView != null && pos >= 0) {
                recyclerView.smoothScrollToPosition(pos);
            }

            boolean shouldSelect = !checkBox.isSelected();
            selector.setEntitySelected(this.group, shouldSelect);
            notifySelectionChanged();

        }

        /**
         * A drag starts only when a touch helper is set and the item animator is idle. Both this
         * check and the delayed scroll use recyclerView without a null check. The first long press
         * also enters select mode, selects this group and scrolls to it after 500 ms; later long
         * presses only drag.
         */
        @Override
        public boolean onLongClick(View view) {
            if (touchHelper != null && !recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(this);
            }
            if (!AlbumAdapter2.this.selector.isSelectMode()) {
                AlbumAdapter2.this.selector.setSelectMode(true);
                AlbumAdapter2.this.selector.setEntitySelected(group, true);
                notifySelectionChanged();

                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    AlbumAdapter2.this.recyclerView.postDelayed(() ->
                            recyclerView.smoothScrollToPosition(adapterPosition), 500);
                }
            }
            return true;
        }

        /**
         * Reads group, so bind must run first. Select mode decides whether the select icon and
         * check box show and which image the icon takes.
         */
        void updateState() {
            this.pinIcon.setVisibility(this.group.isPin() ? View.VISIBLE : View.GONE);
            this.pinMark.setVisibility(this.group.isPin() ? View.VISIBLE : View.GONE);
            if (AlbumAdapter2.this.selector.isSelectMode()) {
                this.selectIcon.setVisibility(View.VISIBLE);
                this.checkBox.setVisibility(View.VISIBLE);
                boolean z = AlbumAdapter2.this.selector.isEntitySelected(this.group);
                this.selectIcon.setImageResource(z ? ResourceIds.selectedIcon : ResourceIds.unselectedIcon);
                this.checkBox.setSelected(z);
                return;
            }
            this.selectIcon.setVisibility(View.GONE);
            this.checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * List-mode counterpart of GroupHolder, with no select icon and no cover click callback.
     */
    private class GroupSimpleHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemSelectable {
        GroupCoverView cover;
        ColorImageView checkBox;
        GroupEntity group;
        ImageView pinIcon;
        ColorImageView pinMark;
        TextView nameText;

        GroupSimpleHolder(View view) {
            super(view);
            this.cover = view.findViewById(ResourceIds2.groupCover);
            this.pinIcon = view.findViewById(ResourceIds2.pinIcon);
            this.pinMark = view.findViewById(ResourceIds2.pinMark);
            this.checkBox = view.findViewById(ResourceIds2.checkBox);
            this.checkBox.setLinkedView(view.findViewById(ResourceIds2.checkBoxTint));
            this.nameText = view.findViewById(ResourceIds2.nameText);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        @Override
        public void onItemClear() {
            AlbumAdapter2.this.animateScale(false, this.itemView);
        }

        @Override
        public void onItemSelected() {
            AlbumAdapter2.this.animateScale(true, this.itemView);
        }

        public void bind(GroupEntity group) {
            this.group = group;
            this.cover.setCovers(AlbumAdapter2.this.activity, group.getCoverAlbumList());
            updateState();
            this.nameText.setText(group.getBucketName());
        }

        @Override
        public void onClick(View view) {
            if (!AlbumAdapter2.this.selector.isSelectMode()) {
                GroupListActivity.open(AlbumAdapter2.this.activity, this.group, AppConfig.groupListMode);
                return;
            }
            int pos = this.getAdapterPosition();
            if (recyclerView != null && pos >= 0) {
                recyclerView.smoothScrollToPosition(pos);
            }

            boolean shouldSelect = !checkBox.isSelected();
            selector.setEntitySelected(this.group, shouldSelect);
            notifySelectionChanged();

        }

        /**
         * Follows the same drag, select-mode and delayed-scroll steps as GroupHolder.onLongClick.
         */
        @Override
        public boolean onLongClick(View view) {
            if (touchHelper != null && !recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(this);
            }

            if (!AlbumAdapter2.this.selector.isSelectMode()) {
                AlbumAdapter2.this.selector.setSelectMode(true);
                AlbumAdapter2.this.selector.setEntitySelected(group, true);
                notifySelectionChanged();

                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    AlbumAdapter2.this.recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(adapterPosition), 500);
                }
            }
            return true;
        }

        void updateState() {
            this.pinIcon.setVisibility(this.group.isPin() ? View.VISIBLE : View.GONE);
            this.pinMark.setVisibility(this.group.isPin() ? View.VISIBLE : View.GONE);
            if (AlbumAdapter2.this.selector.isSelectMode()) {
                this.checkBox.setVisibility(View.VISIBLE);
                boolean z = AlbumAdapter2.this.selector.isEntitySelected(this.group);
                this.checkBox.setSelected(z);
                return;
            }
            this.checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * List row for a single album, with cover, count and a hidden-folder mark.
     */
    private class AlbumHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemSelectable {
        AppCompatImageView cover;
        ColorImageView checkBox;
        GroupEntity album;
        TextView countText;
        ImageView hiddenIcon;
        ImageView pinIcon;
        ColorImageView pinMark;
        TextView nameText;

        AlbumHolder(View view) {
            super(view);
            this.cover = view.findViewById(ResourceIds2.cover);
            this.pinIcon = view.findViewById(ResourceIds2.pinIcon);
            this.pinMark = view.findViewById(ResourceIds2.pinMark);
            this.hiddenIcon = view.findViewById(ResourceIds2.hiddenIcon);
            this.checkBox = view.findViewById(ResourceIds2.checkBox);
            this.checkBox.setLinkedView(view.findViewById(ResourceIds2.checkBoxTint));
            this.nameText = view.findViewById(ResourceIds2.nameText);
            this.countText = view.findViewById(ResourceIds2.countText);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        @Override
        public void onItemClear() {
            AlbumAdapter2.this.animateScale(false, this.itemView);
        }

        @Override
        public void onItemSelected() {
            AlbumAdapter2.this.animateScale(true, this.itemView);
        }

        /**
         * Sets the cover background and center-crop scale, then loads the group cover into the
         * view.
         */
        public void bind(GroupEntity album) {
            this.album = album;
            this.cover.setBackgroundResource(ResourceIds.coverBackground);
            this.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderUtil.loadGroupCover(AlbumAdapter2.this.activity, album, this.cover);
            updateState();
            this.nameText.setText(album.getBucketName());
            this.countText.setText(StringUtils.formatCount(album.getCount()));
        }

        /**
         * Outside select mode, the video and location ids open their own screens and every other
         * album opens its image list. In select mode it toggles the selection the same way
         * GroupHolder does.
         */
        @Override
        public void onClick(View view) {
            if (!AlbumAdapter2.this.selector.isSelectMode()) {
                if (this.album.getAlbumId() == GroupEntity.VIDEO_ID) {
                    VideoAlbumActivity.open(AlbumAdapter2.this.activity);
                } else if (album.getAlbumId() == GroupEntity.LOCATION_ID) {
                    AddressAlbumActivity.open(AlbumAdapter2.this.activity);
                } else {
                    AlbumImageActivity.open(AlbumAdapter2.this.activity, this.album);
                }
                return;
            }
            int pos = this.getAdapterPosition();
            if (recyclerView != null && pos >= 0) {
                recyclerView.smoothScrollToPosition(pos);
            }

            boolean shouldSelect = !checkBox.isSelected();
            selector.setEntitySelected(this.album, shouldSelect);
            notifySelectionChanged();

        }

        @Override
        public boolean onLongClick(View view) {
            if (touchHelper != null && !recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(this);
            }

            if (!AlbumAdapter2.this.selector.isSelectMode()) {
                AlbumAdapter2.this.selector.setSelectMode(true);
                AlbumAdapter2.this.selector.setEntitySelected(album, true);
                notifySelectionChanged();

                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    AlbumAdapter2.this.recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(adapterPosition), 500);
                }
            }
            return true;
        }

        /**
         * The hidden mark needs AppConfig.checkHiddenPath on, an album that is not preset, and a
         * path that FileUtil treats as hidden.
         */
        void updateState() {
            this.pinIcon.setVisibility(this.album.isPin() ? View.VISIBLE : View.GONE);
            this.pinMark.setVisibility(this.album.isPin() ? View.VISIBLE : View.GONE);
            boolean needShowHiddenMark = AppConfig.checkHiddenPath && !AlbumUtils.isPresetAlbum(this.album) && FileUtil.isHiddenPath(this.album.getPath());
            this.hiddenIcon.setVisibility(needShowHiddenMark ? View.VISIBLE : View.GONE);
            if (AlbumAdapter2.this.selector.isSelectMode()) {
                this.checkBox.setVisibility(View.VISIBLE);
                boolean z = AlbumAdapter2.this.selector.isEntitySelected(this.album);
                this.checkBox.setSelected(z);
            } else {
                this.checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Grid row for a single album. Its listeners sit on the cover, not the whole item, and each
     * click or long press plays the cover animation first.
     */
    private class ImageAlbumHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemSelectable {
        ClickAnimImageView cover;
        ColorImageView checkBox;
        GroupEntity album;
        TextView countText;
        ImageView hiddenIcon;
        ImageView pinIcon;
        ColorImageView pinMark;
        ImageView selectIcon;
        TextView nameText;

        ImageAlbumHolder(View view) {
            super(view);
            this.cover = view.findViewById(ResourceIds2.cover);
            this.pinIcon = view.findViewById(ResourceIds2.pinIcon);
            this.pinMark = view.findViewById(ResourceIds2.pinMark);
            this.selectIcon = view.findViewById(ResourceIds2.selectIcon);
            this.checkBox = view.findViewById(ResourceIds2.checkBox);
            this.checkBox.setLinkedView(view.findViewById(ResourceIds2.checkBoxTint));
            this.hiddenIcon = view.findViewById(ResourceIds2.hiddenIcon);
            this.nameText = view.findViewById(ResourceIds2.nameText);
            this.countText = view.findViewById(ResourceIds2.countText);
            this.cover.setOnClickListener(this);
            this.cover.setOnLongClickListener(this);
        }

        @Override
        public void onItemClear() {
            AlbumAdapter2.this.animateScale(false, this.itemView);
        }

        @Override
        public void onItemSelected() {
            AlbumAdapter2.this.animateScale(true, this.itemView);
        }

        /**
         * Stores the entry before calling updateState, which reads it.
         */
        public void bind(GroupEntity group) {
            ImageLoaderUtil.loadGroupCover(AlbumAdapter2.this.activity, group, this.cover);
            this.countText.setText(StringUtils.formatCount(group.getCount()));
            this.nameText.setText(group.getBucketName());
            this.album = group;
            updateState();
        }

        /**
         * In select mode, entries with ids 10, 11 or 13 are ignored. Other entries toggle and
         * update only this row through updateSelection, with no full refresh.
         */
        @Override
        public void onClick(View view) {
            this.cover.playClickAnim();
            if (!AlbumAdapter2.this.selector.isSelectMode()) {
                if (this.album.getAlbumId() == GroupEntity.VIDEO_ID) {
                    VideoAlbumActivity.open(AlbumAdapter2.this.activity);
                } else if (album.getAlbumId() == GroupEntity.LOCATION_ID) {
                    AddressAlbumActivity.open(AlbumAdapter2.this.activity);
                } else {
                    AlbumImageActivity.open(AlbumAdapter2.this.activity, this.album);
                }
                return;
            }

            if (isSpecialAlbum(this.album)) {
                return;
            }
            int pos = this.getAdapterPosition();
            if (recyclerView != null && pos >= 0) {
                recyclerView.smoothScrollToPosition(pos);
            }

            boolean shouldSelect = !checkBox.isSelected();
            selector.setEntitySelected(this.album, shouldSelect);
            updateSelection(shouldSelect);
        }

        /**
         * The first long press enters select mode. On an entry with id 10, 11 or 13 it refreshes
         * the rows without selecting that entry or scrolling to it.
         */
        @Override
        public boolean onLongClick(View view) {
            this.cover.playClickAnim();
            if (touchHelper != null && !recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(this);
            }

            if (!AlbumAdapter2.this.selector.isSelectMode()) {
                AlbumAdapter2.this.selector.setSelectMode(true);
                if (isSpecialAlbum(this.album)) {
                    notifySelectionChanged();

                    return true;
                } else {
                    AlbumAdapter2.this.selector.setEntitySelected(this.album, true);
                    notifySelectionChanged();

                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition >= 0) {
                        AlbumAdapter2.this.recyclerView.postDelayed(() ->
                                recyclerView.smoothScrollToPosition(adapterPosition), 500);
                    }
                }
            }
            return true;
        }

        void updateState() {
            this.pinIcon.setVisibility(album.isPin() ? View.VISIBLE : View.GONE);
            this.pinMark.setVisibility(album.isPin() ? View.VISIBLE : View.GONE);

            // The null check on the path runs before FileUtil is called. The mark also needs
            // checkHiddenPath on and an album that is not preset.
            boolean needShowHiddenMark = AppConfig.checkHiddenPath
                    && !AlbumUtils.isPresetAlbum(album)
                    && album.getPath() != null && FileUtil.isHiddenPath(album.getPath());

            hiddenIcon.setVisibility(needShowHiddenMark ? View.VISIBLE : View.GONE);

            if (selector.isSelectMode()) {
                selectIcon.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                updateSelection(selector.isEntitySelected(album));
            } else {
                selectIcon.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }
        }

        /**
         * Keeps the check box state and the select icon image in step. onClick reads the check box
         * to decide the next state.
         */
        void updateSelection(boolean z) {
            checkBox.setSelected(z);
            selectIcon.setImageResource(z ? ResourceIds.selectedIcon : ResourceIds.unselectedIcon);
        }
    }
}
