/*
 * Feeds a RecyclerView with album and album-group tiles for a picture-picking screen. It picks one
 * of four holder layouts from two things: whether an entry is a group, and whether the shared view
 * settings are in list mode. setData supplies the list, and getItemViewType and
 * createContentViewHolder agree on the codes 1, 5, 6 and 7. bindContent sends each holder to its
 * full bind, or only to its pin refresh when a payload is given. Taps go to the hosting activity,
 * which must be an AddPrivacyActivity or an AddSelectPictureActivity: folders go to onFolderPicked
 * and single albums to onGroupPicked.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.GroupCoverView;

import app.nativead.AlbumUtils;
import app.nativead.ViewSettings;
import app.imageload.ImageLoaderUtil;
import res.Drawables;
import res.Ids;
import res.Layouts;
import util.FileUtil;
import app.gallery.core.AppConfig;
import app.gallery.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends HeaderAdapter {
    private final BaseActivity activity;
    private final int displayMode;
    /**
     * groups is the list that every adapter position indexes into; extraGroups is only stored by
     * setData and handed out by getExtraGroups.
     */
    private List groups;
    private List extraGroups;

    public GroupListAdapter(BaseActivity activity, int displayMode) {
        this.activity = activity;
        this.displayMode = displayMode;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item keeps its id only while nothing is inserted
        // or removed before it.
        return position;
    }

    // 5 and 7 are group folders, 1 and 6 single albums; 6 and 7 are the list-mode variants
    @Override
    public int getItemViewType(int position) {
        // List mode is read from the shared settings on every call, so after it is toggled a full
        // refresh is needed for holders of the new view types to be created.
        boolean listMode = ViewSettings.getInstance().isListMode();
        if (((GroupEntity) groups.get(position)).isGroup()) {
            if (listMode) return 7; else return 5;
        } else {
            if (listMode) return 6; else return 1;
        }
    }

    @Override
    public int getContentCount() {
        // Before setData runs, or when it is given null, the adapter reports no content items.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void bindContent(HeaderAdapter.HeaderViewHolder holder, int position, List payloads) {
        // Holders of view type 0 are left without any binding.
        if (holder.getItemViewType() == 0) {
            return;
        }
        if (holder instanceof PlainAlbumHolder) {
            PlainAlbumHolder hl = (PlainAlbumHolder) holder;
            // Album holders bind only on a full bind; a payload-only update leaves an album tile
            // exactly as it was.
            if (payloads == null || payloads.isEmpty()) hl.bind((GroupEntity) groups.get(position));
            return;
        }
        if (holder instanceof AlbumHolder) {
            AlbumHolder hl = (AlbumHolder) holder;
            if (payloads == null || payloads.isEmpty()) hl.bind((GroupEntity) groups.get(position));
            return;
        }
        if (holder instanceof GroupHolder) {
            GroupHolder hl = (GroupHolder) holder;
            // For folder tiles a payload means only the pin markers are re-evaluated, and the
            // covers and title stay as bound.
            if (payloads == null || payloads.isEmpty()) hl.bind((GroupEntity) groups.get(position));
            else hl.updatePinState();
            return;
        }
        if (holder instanceof DarkGroupHolder) {
            DarkGroupHolder hl = (DarkGroupHolder) holder;
            if (payloads == null || payloads.isEmpty()) hl.bind((GroupEntity) groups.get(position));
            else hl.updatePinState();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Every recycled holder goes through releaseHolder before it is reused.
        releaseHolder((HeaderAdapter.HeaderViewHolder) holder);
    }

    @Override
    public HeaderAdapter.HeaderViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 7) {
            return new GroupListAdapter.DarkGroupHolder(activity.getLayoutInflater().inflate(Layouts.item_group_list, parent, false));
        }
        if (viewType == 5) {
            return new GroupListAdapter.GroupHolder(activity.getLayoutInflater().inflate(Layouts.item_group_grid, parent, false));
        }
        if (viewType == 6) {
            return new GroupListAdapter.AlbumHolder(activity.getLayoutInflater().inflate(Layouts.item_album_list, parent, false));
        }
        // Any view type other than 7, 5 or 6 gets the grid album tile, and getItemViewType
        // produces only type 1 here.
        return new GroupListAdapter.PlainAlbumHolder(activity.getLayoutInflater().inflate(Layouts.item_album_grid, null));
    }

    public List getExtraGroups() {
        // The list is created lazily, so callers never get null, even after setData was passed a
        // null extra list.
        if (this.extraGroups == null) {
            this.extraGroups = new ArrayList();
        }
        return this.extraGroups;
    }

    public void releaseHolder(HeaderAdapter.HeaderViewHolder holder) {
        // Only grid album tiles have their cover image cleared on recycling; the other holders
        // keep theirs until they are bound again.
        if (holder instanceof PlainAlbumHolder) {
            PlainAlbumHolder hl = (PlainAlbumHolder) holder;
            ImageLoaderUtil.clearImage(activity, hl.coverView);
        }
    }

    public void setData(List data, List extra) {
        // Both lists are kept by reference rather than copied, and notifyDataSetChanged rebinds
        // every visible holder against them.
        this.groups = data;
        this.extraGroups = extra;
        notifyDataSetChanged();
    }

    /**
     * List-mode row for a single album: a cover, the pin markers, a storage icon, a title and a
     * count, with the whole row clickable.
     */
    private class AlbumHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener {
        GroupEntity group;
        AppCompatImageView coverView;
        ImageView pinIcon;
        ColorImageView pinMark;
        ImageView iconView;
        TextView titleView;
        TextView countView;

        AlbumHolder(View view) {
            super(view);
            coverView = view.findViewById(Ids.cover);
            pinIcon = view.findViewById(Ids.pin_icon);
            pinMark = view.findViewById(Ids.pin_mark);
            iconView = view.findViewById(Ids.storage_icon);
            titleView = view.findViewById(Ids.title);
            countView = view.findViewById(Ids.count);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity g) {
            group = g;
            coverView.setBackgroundResource(Drawables.cover_background);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderUtil.loadGroupCover(activity, g, coverView);
            // group is assigned first because updatePinState reads the field rather than the
            // argument.
            updatePinState();
            titleView.setText(g.getBucketName());
            countView.setText(StringUtils.formatCount(g.getCount()));
        }

        void updatePinState() {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinMark.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);

            // The storage icon needs all three conditions: AppConfig.enabled is on, the album is
            // not a preset album, and a file exists at the group path. If any one fails, the icon
            // is hidden.
            boolean shown = AppConfig.enabled && !AlbumUtils.isPresetAlbum(group) && FileUtil.isFilePresent(group.getPath());
            iconView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The group is looked up by the current adapter position rather than the bound field;
            // a NO_POSITION click during a data change is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Any host that is not an AddPrivacyActivity is cast to AddSelectPictureActivity, so
            // the adapter may only be hosted by one of these two activities.
            if (activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) activity).onGroupPicked((GroupEntity) groups.get(getAdapterPosition()));
            } else {
                ((AddSelectPictureActivity) activity).onGroupPicked((GroupEntity) groups.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Grid tile for a group folder. It shows several covers through GroupCoverView, plus a group
     * icon and a selection mark.
     */
    private class GroupHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener {
        GroupEntity group;
        GroupCoverView coverView;
        ImageView pinIcon;
        ColorImageView pinMark;
        ImageView iconView;
        ColorImageView selectMark;
        TextView titleView;

        GroupHolder(View view) {
            super(view);
            coverView = view.findViewById(Ids.group_cover);
            pinIcon = view.findViewById(Ids.pin_icon);
            pinMark = view.findViewById(Ids.pin_mark);
            iconView = view.findViewById(Ids.group_icon);
            selectMark = view.findViewById(Ids.select_mark);
            // The selection mark is attached to a separate target view in the same item layout.
            selectMark.bindTo(view.findViewById(Ids.select_mark_target));
            titleView = view.findViewById(Ids.title);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity g) {
            group = g;
            // The folder's cover album list is drawn by the cover view, not by the image loader
            // used for single albums.
            coverView.setCovers(activity, g.getCoverAlbumList());
            updatePinState();
            titleView.setText(g.getBucketName());
        }

        void updatePinState() {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinMark.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The cover animation starts before the pick is forwarded. The bound group field is
            // passed on instead of a lookup by adapter position.
            coverView.playAnimation();
            if (activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) activity).onFolderPicked(group);
            } else {
                ((AddSelectPictureActivity) activity).onFolderPicked(group);
            }
        }
    }

    /**
     * List-mode row for a group folder; it matches GroupHolder but has no group icon and no click
     * animation.
     */
    private class DarkGroupHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener {
        GroupEntity group;
        GroupCoverView coverView;
        ImageView pinIcon;
        ColorImageView pinMark;
        ColorImageView selectMark;
        TextView titleView;

        DarkGroupHolder(View view) {
            super(view);
            coverView = view.findViewById(Ids.group_cover);
            pinIcon = view.findViewById(Ids.pin_icon);
            pinMark = view.findViewById(Ids.pin_mark);
            selectMark = view.findViewById(Ids.select_mark);
            selectMark.bindTo(view.findViewById(Ids.select_mark_target));
            titleView = view.findViewById(Ids.title);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity g) {
            group = g;
            coverView.setCovers(activity, g.getCoverAlbumList());
            updatePinState();
            titleView.setText(g.getBucketName());
        }

        void updatePinState() {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinMark.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The bound group is forwarded directly, so this works even while the adapter position
            // is NO_POSITION.
            if (activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) activity).onFolderPicked(group);
            } else {
                ((AddSelectPictureActivity) activity).onFolderPicked(group);
            }
        }
    }

    // Single-cover album tile used in grid mode
    private class PlainAlbumHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener {
        GroupEntity group;
        ClickAnimImageView coverView;
        ImageView pinIcon;
        ColorImageView pinMark;
        ImageView iconView;
        TextView titleView;
        TextView countView;

        PlainAlbumHolder(View view) {
            super(view);
            coverView = view.findViewById(Ids.cover);
            pinIcon = view.findViewById(Ids.pin_icon);
            pinMark = view.findViewById(Ids.pin_mark);
            iconView = view.findViewById(Ids.storage_icon);
            titleView = view.findViewById(Ids.title);
            countView = view.findViewById(Ids.count);
            // Only the cover view listens for clicks, unlike AlbumHolder, where the whole row is
            // clickable.
            coverView.setOnClickListener(this);
        }

        public void bind(GroupEntity g) {
            pinIcon.setVisibility(g.isPin() ? View.VISIBLE : View.GONE);
            pinMark.setVisibility(g.isPin() ? View.VISIBLE : View.GONE);
            ImageLoaderUtil.loadGroupCover(activity, g, coverView);

            // Same rule as in AlbumHolder's storage icon, but the presence check is the variant
            // that takes the activity as well as the path.
            boolean shown = AppConfig.enabled && !AlbumUtils.isPresetAlbum(g) && FileUtil.isFilePresentIn(activity, g.getPath());
            iconView.setVisibility(shown ? View.VISIBLE : View.GONE);
            countView.setText(StringUtils.formatCount(g.getCount()));
            titleView.setText(g.getBucketName());
            // The field is set last; onClick looks the group up by adapter position instead of
            // reading it.
            group = g;
        }

        @Override
        public void onClick(View v) {
            // The click animation plays even when the click is then dropped for having no adapter
            // position.
            coverView.playClickAnimation();
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) activity).onGroupPicked((GroupEntity) groups.get(getAdapterPosition()));
            } else {
                ((AddSelectPictureActivity) activity).onGroupPicked((GroupEntity) groups.get(getAdapterPosition()));
            }
        }
    }
}
