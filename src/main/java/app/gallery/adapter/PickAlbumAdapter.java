/*
 * Lists albums for the image picker. Each row shows a cover, name, count and private icon, and a
 * tap opens PickImageActivity for that album. There is no selection mode; rows bind only on full
 * binds from the groups list.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.gallery.core.AppConfig;
import app.gallery.core.FileUtils;
import app.gallery.core.StringUtils;
import app.imageload.ImageLoaderUtil;
import app.nativead.AlbumUtils;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;

import java.util.List;

public class PickAlbumAdapter extends HeaderAdapter {

    private final BaseActivity activity;
    private List groups;

    public PickAlbumAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Holders whose view type is 0 are skipped. Any other holder is assumed to be a
     * PickAlbumHolder and is bound only when no payload is given.
     */
    @Override
    public void bindContent(HeaderViewHolder holder, int position, List payload) {
        if (holder.getItemViewType() != 0) {
            PickAlbumHolder pickAlbumHolder = (PickAlbumHolder) holder;
            if (payload == null || payload.isEmpty()) {
                pickAlbumHolder.bind((GroupEntity) this.groups.get(position));
            }
        }
    }

    @Override
    public HeaderViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Every content row uses the same item_pick_album layout, whatever the view type.
        return new PickAlbumHolder(this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.item_pick_album, null));
    }

    @Override
    public int getContentCount() {
        List list = this.groups;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Stores the caller's list itself and rebinds everything; a null list yields zero content
     * rows.
     */
    public void setGroups(List groups2) {
        this.groups = groups2;
        notifyDataSetChanged();
    }

    /**
     * Ids are plain positions, so they move when albums are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    private class PickAlbumHolder extends HeaderViewHolder implements View.OnClickListener {
        GroupEntity group;
        ClickAnimImageView coverImage;
        ImageView privateIcon;
        TextView nameText;
        TextView countText;

        PickAlbumHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(ResourceIds2.album_cover);
            privateIcon = itemView.findViewById(ResourceIds2.album_private_icon);
            nameText = itemView.findViewById(ResourceIds2.album_name);
            countText = itemView.findViewById(ResourceIds2.album_count);
            itemView.setOnClickListener(this);
        }

        /**
         * Relies on bind having set group; the whole row is the click target.
         */
        @Override
        public void onClick(View view) {
            coverImage.playClickAnim();
            PickImageActivity.open(activity, group);
        }

        /**
         * The private icon needs the global flag, a non-built-in album and a private path. The
         * group is stored last, after the views are filled.
         */
        void bind(GroupEntity group) {
            ImageLoaderUtil.loadGroupCover(activity, group, coverImage);
            privateIcon.setVisibility(AppConfig.showPrivateIcon && !AlbumUtils.isBuiltInAlbum(group) && FileUtils.isPrivatePath(group.getPath()) ? View.VISIBLE : View.GONE);
            countText.setText(StringUtils.formatCount(group.getCount()));
            nameText.setText(group.getBucketName());
            this.group = group;
        }
    }
}
