/*
 * Shows album groups as fixed-width cards, each with a cover image and the bucket name; tapping a
 * card plays the cover's click animation and opens that group's album screen. setGroups swaps in
 * the list and redraws everything. The HeaderAdapter base drives getContentCount,
 * createContentViewHolder and bindContent, and onViewRecycled clears the cover so a reused card
 * never keeps an old picture. Card width is recomputed on every bind from the screen width and the
 * display mode, so rotation and setting changes apply as rows rebind.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imageload.ImageLoaderUtil;
import app.nativead.ViewSettings;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;

import java.util.List;

import util.ScreenUtil;

public class AlbumGroupAdapter2 extends HeaderAdapter {
    /**
     * Used for inflating rows, reading screen size and orientation, loading covers and launching
     * the album screen.
     */
    private final BaseActivity activity;
    /**
     * Kept by reference as passed to setGroups; null until then, which getContentCount treats as
     * zero rows.
     */
    private List groups
            ;

    public AlbumGroupAdapter2(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they identify a row only while the list stays unchanged.
        return (long) i;
    }

    @Override
    public int getContentCount() {
        List list = this.groups;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public void bindContent(HeaderViewHolder viewHolder, int i, List list) {
        AlbumGroupViewHolder albumGroupViewHolder = (AlbumGroupViewHolder) viewHolder;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) albumGroupViewHolder.container.getLayoutParams();
        // Divisor is the display mode plus 1.5 in landscape or 0.5 in portrait; for display mode 2
        // in portrait it is 2.5, so a 1080 px screen gives 1080 / 2.5 = 432 px cards.
        float c = ViewSettings.getInstance().getDisplayMode() + (ScreenUtil.isLandscape(activity) ? 1.5f : 0.5f);
        layoutParams.width = (int)(ScreenUtil.getScreenWidth(activity) / c);
        // A non-empty payload list means a partial update, so only the width is refreshed and the
        // cover and name stay as they are.
        if (list == null || list.isEmpty()) {
            albumGroupViewHolder.bind((GroupEntity) this.groups.get(i));
        }
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        recycleHolder((HeaderViewHolder) viewHolder);
    }

    @Override
    public HeaderViewHolder createContentViewHolder(ViewGroup viewGroup, int i) {
        return new AlbumGroupViewHolder(this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.albumGroupItem, viewGroup, false));
    }

    /**
     * Only holders of this adapter's own card type are cleared; any other holder is ignored.
     */
    public void recycleHolder(HeaderViewHolder holder) {
        if (holder instanceof AlbumGroupViewHolder) {
            AlbumGroupViewHolder viewHolder = (AlbumGroupViewHolder) holder;
            ImageLoaderUtil.clearImage(activity, viewHolder.cover);
        }
    }

    public void setGroups(List list) {
        this.groups = list;
        // A full refresh is used because the new list may differ in both size and content.
        notifyDataSetChanged();
    }

    private class AlbumGroupViewHolder extends HeaderViewHolder implements View.OnClickListener {
        GroupEntity group;
        View container;
        ClickAnimImageView cover;
        TextView nameView;

        AlbumGroupViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ResourceIds2.itemContainer);
            cover = itemView.findViewById(ResourceIds2.groupCover);
            nameView = itemView.findViewById(ResourceIds2.groupName);
            // The whole card takes the tap, not just the cover.
            this.itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity group) {
            ImageLoaderUtil.loadGroupCover(activity, group, cover);
            nameView.setText(group.getBucketName());
            // Stored so that onClick opens the group most recently bound to this card.
            this.group = group;
        }

        @Override
        public void onClick(View view) {
            cover.startClickAnimation();
            AlbumImageActivity.open(activity, group);
        }
    }
}
