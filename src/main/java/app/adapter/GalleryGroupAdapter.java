/*
 * Lists gallery albums as rows with a cover, title and count, and reports row clicks through
 * GroupCallback. Three bucket ids get special handling: one shows the callback's selection count
 * and cover, and two show fixed icons with no count; any other group shows its own path and count.
 * Payload binds skip the full rebind and only call bindExtra.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * 图库相册组适配器
 */
public class GalleryGroupAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    /**
     * Supplies the selection count and cover image and receives clicks; it must be non-null
     * because binding and clicks call it without checks.
     */
    private GroupCallback callback;
    private List groups;

    /**
     * 子项数量回调
     */
    public interface GroupCallback {

        /**
         * Read when binding bucket 14: zero chooses the placeholder, and any other value becomes
         * the count text.
         */
        int getSelectedCount();

        /**
         * Called only when the selected count is non-zero; its data is passed to ImageLoader as
         * the cover.
         */
        ImageEntity getCoverImage();

        /**
         * Receives the holder's adapter position at click time and the group bound to that row.
         */
        void onGroupClick(int groupPosition, GroupEntity item);
    }

    public GalleryGroupAdapter(AppCompatActivity activity, GroupCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }

    public void bindGroup(GroupViewHolder holder, int position) {
        holder.bindGroupItem((GroupEntity) groups.get(position));
    }

    public void bindGroupWithPayloads(GroupViewHolder holder, int position, List payloads) {
        // Empty payloads fall through to the base class, which calls the two-argument
        // onBindViewHolder and so rebinds the whole row.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        // Non-empty payloads leave image, title and count as they are.
        holder.bindExtra();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Both bind overrides only cast and forward, so every holder must come from this adapter's
        // onCreateViewHolder.
        bindGroup((GroupViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {

        bindGroupWithPayloads((GroupViewHolder) holder, position, payloads);
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(ResourceIdsGroupOne.layoutGalleryGroup, parent, false);
        return new GroupViewHolder(view);
    }

    public void setGroups(List groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * View子项布局组件初始化
     */
    class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView titleView;
        private TextView countView;
        private View selectionView;
        /**
         * Kept so a click reports the group this row shows now, not the one it was created for.
         */
        private GroupEntity group;

        /**
         * 初始化组
         *
         * @param itemView 组子项布局view
         */
        public GroupViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ResourceIds2.groupImage);
            titleView = itemView.findViewById(ResourceIds2.groupTitle);
            countView = itemView.findViewById(ResourceIds2.groupCount);
            selectionView = itemView.findViewById(ResourceIds2.groupSelection);
            itemView.setOnClickListener(this);
        }

        /**
         * 组项内容初始化
         *
         * @param groupItem 组实体
         */
        public void bindGroupItem(GroupEntity groupItem) {
            group = groupItem;
            // Bucket 14 takes its picture and count from the callback instead of the group.
            if (groupItem.getBucketId() == 14) {
                if (callback.getSelectedCount() == 0) {
                    ImageLoader.loadResource(activity, ResourceIds.selectedPlaceholder, imageView);
                } else {
                    ImageEntity image = callback.getCoverImage();
                    ImageLoader.loadImage(activity, image.getData(), imageView);
                }
                titleView.setText(groupItem.getBucketName());
                countView.setText(String.valueOf(callback.getSelectedCount()));
            } else if (groupItem.getBucketId() == -1) {
                ImageLoader.loadResource(activity, ResourceIds.emptyBucketIcon, imageView);
                titleView.setText(groupItem.getBucketName());
                countView.setText("");
            } else if (groupItem.getBucketId() == 11) {
                // Here the image view is cleared through ImageLoader and the icon is set directly
                // on the view, unlike the other branches, which load through ImageLoader.
                ImageLoader.clear(activity, imageView);
                imageView.setImageResource(ResourceIds.specialBucketIcon);
                titleView.setText(groupItem.getBucketName());
                countView.setText("");
            } else {
                // Ordinary albums show the image at the group's path and the group's own count.
                ImageLoader.loadImage(activity, groupItem.getPath(), imageView);
                titleView.setText(groupItem.getBucketName());
                countView.setText(String.valueOf(groupItem.getCount()));
            }

            // Runs after every full bind; it is the same hook that a payload bind runs alone.
            bindExtra();
        }

        /**
         * 组附加
         */
        public void bindExtra() {

        }

        @Override
        public void onClick(View v) {
            callback.onGroupClick(getAdapterPosition(), group);
        }
    }
}
