/*
 * Shows a list of albums (GroupEntity) for CollageSelectActivity and reports the tapped album back
 * to it through onAlbumSelected. The activity supplies the list with setGroups. Each row is
 * inflated from item_collage_album and filled by the holder's bindGroup, and a recycled row has
 * its thumbnail cleared through ImageLoaderUtil. Until setGroups runs, the list is null and the
 * adapter reports zero rows.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.AppConfig;
import app.gallery.core.FileUtils;
import app.imageload.ImageLoaderUtil;
import app.nativead.AlbumUtils;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;

import java.util.List;

public class CollageAlbumAdapter extends RecyclerView.Adapter {

    private final CollageSelectActivity activity;
    /**
     * Holds the list passed to setGroups by reference rather than a copy; it stays null until that
     * call.
     */
    private List<GroupEntity> groups;

    public CollageAlbumAdapter(CollageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    public void bindGroup(CollageAlbumViewHolder holder, int index) {
        holder.bindGroup(groups.get(index));
    }

    @Override
    public CollageAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollageAlbumViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.item_collage_album, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        bindGroup((CollageAlbumViewHolder) holder, index);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears the thumbnail through ImageLoaderUtil when a row is recycled, before the holder
        // is reused for another album.
        recycleThumbnail((CollageAlbumViewHolder) holder);
    }

    public void recycleThumbnail(CollageAlbumViewHolder holder) {
        ImageLoaderUtil.clearImage(activity, holder.thumbnail);
    }

    class CollageAlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnail, pinIcon, privateIcon;
        TextView countView, nameView;
        ColorImageView checkBox;

        public CollageAlbumViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ResourceIds2.collage_thumbnail);
            pinIcon = itemView.findViewById(ResourceIds2.album_pin);
            // The view under album_pin_bg is kept as checkBox; bindGroup shows and hides it
            // together with the pin icon.
            checkBox = itemView.findViewById(ResourceIds2.album_pin_bg);
            privateIcon = itemView.findViewById(ResourceIds2.album_private);
            nameView = itemView.findViewById(ResourceIds2.collage_name);
            countView = itemView.findViewById(ResourceIds2.collage_count);
            // The whole row is the click target, and onClick resolves the album from the current
            // adapter position.
            itemView.setOnClickListener(this);
        }

        public void bindGroup(GroupEntity groupEntity) {
            pinIcon.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
            checkBox.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
            // The private badge needs all three conditions: the AppConfig switch, a non-preset
            // album and a path that FileUtils treats as private. If any of them fails, the icon is
            // GONE and takes no space.
            privateIcon.setVisibility(AppConfig.showPrivateIcon && !AlbumUtils.isPresetAlbum(groupEntity)
                    && FileUtils.isPrivatePath(groupEntity.getPath()) ? View.VISIBLE : View.GONE);
            ImageLoaderUtil.loadGroupCover(activity, groupEntity, thumbnail);
            nameView.setText(groupEntity.getBucketName());
            // The count text is the photo_count string resource, with the group's count as its
            // format argument.
            countView.setText(activity.getResources().getString(ResourceIds3.photo_count, groupEntity.getCount()));
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be -1 during a pending layout, so such a tap is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Reads groups at tap time, so the album passed on comes from the list that setGroups
            // supplied last.
            activity.onAlbumSelected(groups.get(position));
        }
    }

    public void setGroups(List list) {
        groups = list;
        // Rebinds every row, since no diff between the old and new lists is computed.
        notifyDataSetChanged();
    }

}
