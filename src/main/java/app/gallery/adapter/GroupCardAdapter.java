/*
 * Lists album groups as cards sized from the screen width and the display mode, each showing a
 * cover and the bucket name. Tapping a card plays the cover's click animation and opens that group
 * in the album screen. Data arrives through setGroups, which triggers a full redraw. The
 * HeaderAdapter base calls the count, create and bind methods, and recycled cards have their cover
 * cleared so image loads do not carry over between rows.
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

public class GroupCardAdapter extends HeaderAdapter {
    /**
     * Supplies the inflater, screen metrics, image loading context and the context for opening
     * albums.
     */
    private final BaseActivity activity;
    /**
     * Holds the caller's list as given; stays null until setGroups and then counts as empty.
     */
    private List groups
            ;

    public GroupCardAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public long getItemId(int i) {
        // Row ids equal positions and carry no identity once the list changes.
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
        GroupCardViewHolder groupCardViewHolder = (GroupCardViewHolder) viewHolder;

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) groupCardViewHolder.container.getLayoutParams();
        float displayMode = (float) ViewSettings.getInstance().getDisplayMode();
        // Landscape adds 0.5 to the display mode and portrait subtracts 0.5; with display mode 3
        // in portrait the divisor is 2.5, so a 1080 px screen yields 432 px cards, and in
        // landscape 3.5.
        float f = ScreenUtil.isLandscape(activity) ? 0.5f : -0.5f;
        layoutParams.width = (int) (((float) ScreenUtil.getScreenWidth(activity)) / (displayMode + f));

        // With payloads present only the width above is updated; the cover and name are rebound
        // only on a full bind.
        if (list == null || list.isEmpty()) {
            groupCardViewHolder.bind((GroupEntity) groups.get(i));
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        recycleHolder((HeaderViewHolder) viewHolder);
    }

    @Override
    public HeaderViewHolder createContentViewHolder(ViewGroup viewGroup, int i) {
        return new GroupCardViewHolder(activity.getLayoutInflater().inflate(ResourceIdsGroupOne.groupCardItem, viewGroup, false));
    }

    /**
     * Releases the cover image of a card holder; holders of other types pass through untouched.
     */
    public void recycleHolder(HeaderViewHolder holder) {
        if (holder instanceof GroupCardViewHolder) {
            GroupCardViewHolder viewHolder = (GroupCardViewHolder) holder;
            ImageLoaderUtil.clearImage(activity, viewHolder.cover);
        }
    }

    public void setGroups(List data) {
        groups
                = data;
        // Redraws every row because the replacement list can differ in any way.
        notifyDataSetChanged();
    }

    private class GroupCardViewHolder extends HeaderViewHolder implements View.OnClickListener {
        GroupEntity group;
        View container;
        ClickAnimImageView cover;
        TextView nameView;

        GroupCardViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ResourceIds2.itemContainer);
            cover = itemView.findViewById(ResourceIds2.groupCover);
            nameView = itemView.findViewById(ResourceIds2.groupName);
            // Clicks are taken on the whole card view.
            this.itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity group) {
            ImageLoaderUtil.loadGroupCover(activity, group, cover);
            nameView.setText(group.getBucketName());
            // Remembered for onClick, which opens whatever group was bound last.
            this.group = group;
        }

        @Override
        public void onClick(View view) {
            cover.startClickAnimation();
            AlbumImageActivity.open(activity, group);
        }
    }
}
