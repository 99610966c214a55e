/*
 * Adapts a list of GroupEntity albums for a RecyclerView and tracks a selection mode through one
 * shared SelectionManager. The global list-mode setting chooses between two row layouts. Outside
 * selection mode a tap opens an album; inside it, a tap toggles the album. A long press starts a
 * drag through the attached ItemTouchHelper and, if selection mode is off, turns it on with that
 * album selected. Selection changes are redrawn by notifying every row with a "check" payload,
 * which bindContent answers with a state update instead of a full rebind. Dragged rows are
 * reordered in memory, and the new order is saved on a serial background executor.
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

import app.imageload.ImageLoaderUtil;

import app.nativead.AlbumUtils;
import app.nativead.SelectionManager;
import app.nativead.ViewSettings;

import app.database.MediaDatabase;

import res.LayoutIds;
import app.resources2.ResourceIds;
import res.ViewIds;

import app.threading.ExecutorPools;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.ItemMoveCallback;
import com.prisario.gallery.view.recyclerview.ItemSelectable;

import util.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumAdapter extends HeaderAdapter implements ItemMoveCallback {
    private final BaseGalleryActivity activity;
    /**
     * Shared by the adapter and both holder types; its selection mode decides whether a tap opens
     * or toggles an album.
     */
    private final SelectionManager selection;

    /**
     * Set only by attachViews; holders use it to scroll to the tapped row and to check whether an
     * item animation is running before a drag, so attachViews must run before any long press.
     */
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    /**
     * Held by reference, not copied, so onItemMove reorders the caller's list in place.
     */
    private List groups;

    public AlbumAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        this.selection = new SelectionManager();
    }

    /**
     * Before setGroups has run this returns a new empty list, so callers never get null; that
     * empty list is not stored.
     */
    public List getGroups() {
        return groups == null ? new ArrayList<>() : groups;
    }

    public SelectionManager getSelection() {
        return selection;
    }

    /**
     * Out-of-range positions give false instead of throwing; the list itself must already be set.
     */
    public boolean isPinned(int position) {
        return position >= 0 && position < groups.size() && ((GroupEntity) groups.get(position)).isPin();
    }

    /**
     * The bounds come from getItemCount, which the base adapter supplies, not from the size of
     * groups.
     */
    private boolean isValidPosition(int position) {
        return position < getItemCount() && position > -1;
    }

    /**
     * The "check" payload sends every row through bindContent's updateState branch, which
     * refreshes pin, hidden and selection marks without reloading covers or texts.
     */
    public void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Clears the cover image load of an AlbumHolder so a recycled view doesn't keep showing an
     * earlier album's cover; other holder types are left as they are.
     */
    public void releaseHolder(HeaderViewHolder holder) {
        if (holder instanceof AlbumHolder) {
            ImageLoaderUtil.clear(activity, ((AlbumHolder) holder).cover);
        }
    }

    public void setGroups(List groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * A pressed view grows to 105% over 100 ms, and a released one returns to full size; both
     * holders call this from onPress and onRelease.
     */
    public void animateScale(boolean pressed, View v) {
        v.animate().scaleX(pressed ? 1.05f : 1.0f).scaleY(pressed ? 1.05f : 1.0f).setDuration(100).start();
    }

    public void attachViews(RecyclerView recyclerView, ItemTouchHelper touchHelper) {
        this.recyclerView = recyclerView;
        this.touchHelper = touchHelper;
    }


    /**
     * Both mode switches redraw every row through the "check" payload, so select boxes appear or
     * disappear without rebinding covers.
     */
    public void enterSelectionMode() {
        selection.setSelectionMode(true);
        refreshAll();
    }

    public void exitSelectionMode() {
        selection.setSelectionMode(false);
        refreshAll();
    }

    /**
     * Ids equal positions, so an album's id changes whenever rows are moved.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // 6 in list mode and 1 otherwise; createContentViewHolder maps 6 to PinnedAlbumHolder and
        // any other value to AlbumHolder.
        return ViewSettings.getInstance().isListMode() ? 6 : 1;
    }

    @Override
    public int getContentCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void bindContent(HeaderViewHolder holder, int position, List payloads) {
        // With a non-empty payload only the state marks of the group already bound to the holder
        // are refreshed; an empty or null payload does a full bind that reloads the cover and
        // texts.
        if (holder instanceof PinnedAlbumHolder) {
            PinnedAlbumHolder pinnedHolder = (PinnedAlbumHolder) holder;
            if (payloads != null && !payloads.isEmpty()) {
                pinnedHolder.updateState();
                return;
            }
            pinnedHolder.bind((GroupEntity) groups.get(position));
        } else if (holder instanceof AlbumHolder) {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            if (payloads != null && !payloads.isEmpty()) {
                albumHolder.updateState();
                return;
            }
            albumHolder.bind((GroupEntity) groups.get(position));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Relies on every holder this adapter creates being a HeaderViewHolder.
        releaseHolder((HeaderViewHolder) holder);
    }

    @Override
    public HeaderViewHolder createContentViewHolder(ViewGroup container, int viewType) {
        return viewType == 6 ?
                new PinnedAlbumHolder(this.activity.getLayoutInflater().inflate(LayoutIds.layoutPinnedAlbum, container, false)) :
                new AlbumHolder(this.activity.getLayoutInflater().inflate(LayoutIds.layoutAlbum, container, false));
    }

    /**
     * Selection mode is on after either call: false clears the selection, and true passes the
     * whole group list to the manager's setItems; every row is then redrawn.
     */
    public void setSelectionMode(boolean mode) {
        if (!selection.isSelectionMode()) {
            selection.setSelectionMode(true);
        }

        if (!mode) {
            selection.clearSelection();
        } else {
            selection.setItems(getGroups());
        }

        refreshChecked();
    }

    /**
     * Delegates to refreshChecked, which notifies every row with the "check" payload.
     */
    public void refreshAll() {
        refreshChecked();
    }

    @Override
    public void onItemMove(int position1, int position2) {
        // If either position is out of range the move is dropped and the list stays unchanged.
        if (!isValidPosition(position1) || !isValidPosition(position2)) return;

        swapItems(position1, position2);

        // Persist the new order in the background and switch to custom sorting
        // from a copy taken now, one move after the other.
        final List snapshot = new ArrayList<>(groups);
        // The serial executor runs saves one at a time in submission order, so the last save holds
        // the order after the last move.
        ExecutorPools.getSerialExecutor().execute(() -> {
            MediaDatabase.getInstance().saveSortOrder(snapshot);
            AppSettings.getInstance().setOtherAlbumSortType(4);
        });
    }

    /**
     * Moves the item at fromPosition to toPosition by adjacent swaps, shifting the items between
     * them by one place. Example: moving from 1 to 3 in [A,B,C,D] swaps 1 with 2 and then 2 with
     * 3, giving [A,C,D,B]. Equal positions change nothing.
     */
    private void swapItems(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(groups, i, i + 1);
            }
        } else if (fromPosition > toPosition) {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(groups, i, i - 1);
            }
        }
    }

    /**
     * Row holder for view type 6, the list-mode layout; the whole row takes taps and long presses,
     * and each tap in selection mode redraws every row.
     */
    private class PinnedAlbumHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemSelectable {
        AppCompatImageView cover;
        ImageView pinIcon;
        ColorImageView pinBadge, selectBox;
        ImageView hiddenIcon;
        TextView nameText, countText;
        GroupEntity group;

        PinnedAlbumHolder(View itemView) {
            super(itemView);

            cover = itemView.findViewById(ViewIds.albumCover);
            pinIcon = itemView.findViewById(ViewIds.albumPinIcon);
            pinBadge = itemView.findViewById(ViewIds.albumPinBadge);
            hiddenIcon = itemView.findViewById(ViewIds.albumHiddenIcon);
            selectBox = itemView.findViewById(ViewIds.albumSelectBox);
            selectBox.setTargetView(itemView.findViewById(ViewIds.albumSelectTarget));
            nameText = itemView.findViewById(ViewIds.albumName);
            countText = itemView.findViewById(ViewIds.albumCount);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onRelease() {
            animateScale(false, itemView);
        }

        @Override
        public void onPress() {
            animateScale(true, itemView);
        }

        public void bind(GroupEntity group) {
            this.group = group;

            cover.setBackgroundResource(ResourceIds.albumCoverBackground);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderUtil.loadGroupCover(activity, group, cover);

            // Runs after group is assigned above, because updateState reads it.
            updateState();

            nameText.setText(group.getBucketName());
            countText.setText(StringUtils.formatCount(group.getCount()));
        }

        @Override
        public void onClick(View view) {
            if (!selection.isSelectionMode()) {
                AlbumImageActivity.start(activity, group);
                return;
            }

            // getAdapterPosition is -1 while a layout is pending; the scroll is then skipped, but
            // the toggle still happens.
            int position = getAdapterPosition();
            if (recyclerView != null && position >= 0) {
                recyclerView.smoothScrollToPosition(position);
            }

            // The new state is the opposite of what the box currently shows, not of what the
            // selection manager holds.
            boolean selected = !selectBox.isSelected();
            selection.setSelected(group, selected);
            // After a toggle this holder redraws every row, not only its own.
            refreshChecked();
        }




        void updateState() {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);

            // The hidden mark needs the privacy feature enabled, a group that is not a preset
            // album, and a path that FileUtil reports as accessible; this holder uses the
            // path-only overload.
            boolean hidden = AppConfig.privacyAlbumEnabled
                    && !AlbumUtils.isPresetAlbum(group)
                    && FileUtil.isPathAccessible(group.getPath());
            hiddenIcon.setVisibility(hidden ? View.VISIBLE : View.GONE);

            final boolean selectionMode = selection.isSelectionMode();
            if (selectionMode) {
                selectBox.setVisibility(View.VISIBLE);
                boolean selected = selection.isSelected(group);
                selectBox.setSelected(selected);
            } else {
                selectBox.setVisibility(View.GONE);
            }
        }


        @Override
        public boolean onLongClick(View view) {
            // A drag starts only when a touch helper is attached and no item animation is running.
            if (touchHelper != null && !recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(this);
            }

            // The first long press turns on selection mode with this group selected; later long
            // presses only start drags.
            if (!selection.isSelectionMode()) {
                selection.setSelectionMode(true);
                selection.setSelected(group, true);
                refreshChecked();

                // The position is captured now, and the scroll runs 500 ms later to that position
                // even if rows have moved in between.
                int position = getAdapterPosition();
                if (position >= 0) {
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
                }
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

    }

    /**
     * Row holder for every view type other than 6; only the cover takes taps and long presses, and
     * a tap in selection mode updates just this row's icons without notifying other rows.
     */
    private class AlbumHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemSelectable {
        ClickAnimImageView cover;
        ImageView hiddenIcon, selectIcon;
        ColorImageView pinBadge, selectBox;
        TextView countText, nameText;
        GroupEntity group;
        ImageView pinIcon;

        AlbumHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(ViewIds.albumCover);
            pinIcon = itemView.findViewById(ViewIds.albumPinIcon);
            pinBadge = itemView.findViewById(ViewIds.albumPinBadge);
            selectIcon = itemView.findViewById(ViewIds.albumSelectIcon);
            hiddenIcon = itemView.findViewById(ViewIds.albumHiddenIcon);
            selectBox = itemView.findViewById(ViewIds.albumSelectBox);
            selectBox.setTargetView(itemView.findViewById(ViewIds.albumSelectTarget));
            nameText = itemView.findViewById(ViewIds.albumName);
            countText = itemView.findViewById(ViewIds.albumCount);

            cover.setOnClickListener(this);
            cover.setOnLongClickListener(this);
        }

        @Override
        public void onRelease() {
            animateScale(false, itemView);
        }

        @Override
        public void onPress() {
            animateScale(true, itemView);
        }

        public void bind(GroupEntity group) {
            ImageLoaderUtil.loadGroupCover(activity, group, cover);
            countText.setText(StringUtils.formatCount(group.getCount()));
            nameText.setText(group.getBucketName());
            // group is assigned after the texts are set and before updateState, which reads it.
            this.group = group;
            updateState();
        }

        @Override
        public void onClick(View view) {
            // The click animation plays on every tap, both in and out of selection mode.
            cover.playClickAnimation();

            if (!selection.isSelectionMode()) {
                // Album id 6 opens the address album screen
                if (group.getAlbumId() == GroupEntity.LOCATION_ID) {
                    AddressAlbumActivity.start(activity);
                } else {
                    AlbumImageActivity.start(activity, group);
                }
                return;
            }

            int position = getAdapterPosition();
            if (recyclerView != null && position >= 0) {
                recyclerView.smoothScrollToPosition(position);
            }

            // The new state is the opposite of what the box shows; only this row's icons change,
            // and other rows are not redrawn.
            boolean selected = !selectBox.isSelected();
            selection.setSelected(group, selected);
            updateSelectIcon(selected);
        }

        void updateState() {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);

            // Same hidden rule as the list-mode holder, except that this path check also receives
            // the activity.
            boolean hidden = AppConfig.privacyAlbumEnabled
                    && !AlbumUtils.isPresetAlbum(group)
                    && FileUtil.isPathAccessible(activity, group.getPath());

            hiddenIcon.setVisibility(hidden ? View.VISIBLE : View.GONE);

            // In selection mode updateSelectIcon makes both the icon and the box visible; outside
            // it both are hidden.
            if (selection.isSelectionMode()) {
                boolean selected = selection.isSelected(group);
                updateSelectIcon(selected);
            } else {
                selectIcon.setVisibility(View.GONE);
                selectBox.setVisibility(View.GONE);
            }
        }

        private void updateSelectIcon(boolean selected) {
            selectIcon.setVisibility(View.VISIBLE);
            selectIcon.setImageResource(selected ? ResourceIds.albumSelected : ResourceIds.albumUnselected);
            selectBox.setVisibility(View.VISIBLE);
            selectBox.setSelected(selected);
        }

        @Override
        public boolean onLongClick(View view) {
            cover.playClickAnimation();
            // Needs attachViews to have supplied both the RecyclerView and a touch helper before
            // any long press.
            if (!recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(this);
            }

            if (!selection.isSelectionMode()) {
                selection.setSelectionMode(true);
                selection.setSelected(group, true);

                refreshChecked();

                // The position is captured now; the scroll runs 500 ms later to that position.
                int position = getAdapterPosition();
                if (position >= 0) {
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
                }
            }

            return true;
        }
    }
}
