/*
 * Lists downloadable resource groups as cards, each with a title, an item count, a cover preview
 * and a download-or-apply button. setGroups supplies the list and redraws everything. bind fills a
 * card and ends in updateView, which asks UpdateChecker for the group's local state, may start the
 * download with the holder as its DownloadListener, and sets the button and the new tag.
 * refreshChecked sends a "check" payload so visible cards rerun only updateView.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.view.NewTagView;

import java.util.ArrayList;
import java.util.List;

import download.DownloadListener;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.settings.CategoryTitles;
import app.settings.ImageLoader;
import app.update.ServerConfig;
import app.update.UpdateChecker;

public class GroupAdapter extends RecyclerView.Adapter {
    private ShopActivity activity;
    private Fragment fragment;
    /**
     * Read by bind as a resource-kind selector (0 for backgrounds, 1 or 2 for stickers) and passed
     * unchanged to ShopDetailsActivity and applyGroup.
     */
    private int spanCount;
    /**
     * Holds ResourceBean.GroupBean elements; it stays null until setGroups runs, which
     * getItemCount reports as zero rows.
     */
    private List groups;

    public GroupAdapter(ShopActivity activity, Fragment fragment, int spanCount) {
        this.activity = activity;
        this.fragment = fragment;
        this.spanCount = spanCount;
    }

    @Override
    public int getItemCount() {
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GroupViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolderPartial((GroupViewHolder) holder, position, payloads);
    }

    public void refreshChecked() {
        // The "check" payload makes each row take the partial path in bindHolderPartial instead of
        // a full rebind.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindHolder(GroupViewHolder groupViewHolder, int position) {
        groupViewHolder.bind(position);
    }

    public void bindHolderPartial(GroupViewHolder groupViewHolder, int position, List payloads) {
        // An empty payload list means a full rebind; the base adapter's three-argument method
        // forwards to onBindViewHolder(holder, position), which reaches bindHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(groupViewHolder, position, payloads);
            return;
        }
        // Any payload refreshes only the button and the new tag, leaving title, count and cover as
        // they are.
        groupViewHolder.updateView();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.itemGroup, parent, false));
    }

    public void setGroups(List groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * bind sets group and folderPath, and updateView and onClick read them, so bind must run
     * before either.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private NewTagView tagView;
        private TextView titleView;
        private TextView countView;
        private ImageView coverView;
        private ResourceBean.GroupBean group;
        private String folderPath;

        private ButtonProgressView progressButton;

        public GroupViewHolder(View view) {
            super(view);
            tagView = view.findViewById(ResourceIds2.newTag);
            titleView = view.findViewById(ResourceIds2.groupTitle);
            coverView = view.findViewById(ResourceIds2.groupCover);
            countView = view.findViewById(ResourceIds2.groupCount);
            progressButton = view.findViewById(ResourceIds2.groupButton);
            view.setOnClickListener(this);
            progressButton.setOnClickListener(this);
        }

        public void bind(int position) {
            this.group = (ResourceBean.GroupBean) GroupAdapter.this.groups.get(position);
            String countText = null;
            // For example, spanCount 0 with group "x" holding 12 items formats the background
            // string with 12 and sets the folder to rootDir + "/Background/x". Any value other
            // than 0, 1 or 2 leaves countText null and folderPath as an earlier bind set it.
            switch (spanCount) {
                case 0:
                    countText = activity.getString(ResourceIds3.backgroundCount);
                    countText = String.format(countText, new Object[]{group.getDataList().size()});
                    this.folderPath = ServerConfig.rootDir + "/Background/" + this.group.getGroup_name();
                    break;
                case 1:
                case 2:
                    countText = activity.getString(ResourceIds3.stickerCount);
                    countText = String.format(countText, new Object[]{group.getDataList().size()});
                    this.folderPath = ServerConfig.rootDir + "/Sticker/" + this.group.getGroup_name();
                    break;
            }
            this.titleView.setText(CategoryTitles.getCategoryTitle(activity, this.group.getGroup_name()));
            this.countView.setText(countText);
            ImageLoader.loadPreview(activity, ServerConfig.editBaseUrl + this.group.getPreview_bg_url(), this.coverView);
            updateView();
        }

        public void updateView() {
            List<String> urls = new ArrayList<>();
            for (ResourceBean.GroupBean.DataListBean dataListBean : group.getDataList()) {
                // Each relative url is prefixed with editBaseUrl, so UpdateChecker gets full URLs
                // to compare against files under folderPath.
                urls.add(ServerConfig.editBaseUrl + dataListBean.getUrl());
            }
            int state = UpdateChecker.checkUpdateList(group.getGroup_name(), folderPath, urls);
            // States 0 and 2 start the download during binding, so showing a card can begin its
            // download. State 3 switches the button to 2, which onClick treats as apply.
            if (state == 0 || state == 2) {
                UpdateChecker.startDownload(this.group.getGroup_name(), this);
                progressButton.setState(0);
            } else  if (state == 3){
                progressButton.setState(2);
            } else {
                progressButton.setState(0);
            }
            // Groups uploaded within the last 30 days and not yet downloaded are tagged as new.
            boolean isNew = (System.currentTimeMillis() - group.getUploadTime() < 2592000000L) && state != 3;
            this.tagView.setVisibility(isNew ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == ResourceIds2.groupButton) {
                // With the button in state 0, the tap opens details for a result with request code
                // 37; in state 2 it applies the group at once; any other button state ignores the
                // tap.
                if (progressButton.getState() == 0) {
                    ShopDetailsActivity.openForResult(fragment, spanCount, group, 37);
                } else if (progressButton.getState() == 2){
                    String groupName = this.group.getGroup_name();
                    activity.applyGroup(spanCount, groupName);
                }
            } else {
                // A tap anywhere else on the card always opens details, whatever the button shows.
                ShopDetailsActivity.openForResult(fragment, spanCount, group, 37);
            }
        }

        @Override
        public void onProgress(String url, long current, long total) {
        }

        @Override
        public void onFailed(String url) {
        }

        @Override
        public void onStateChanged(String url, int state) {
            // The url is not compared, so any state reported to this holder changes its card.
            // State 0 turns the button to its apply state and hides the new tag; states 1 and 2
            // reset the button to 0.
            if (state == 2) {
                progressButton.setState(0);
            }else if (state == 1) {
                progressButton.setState(0);
            } else if (state == 0) {
                progressButton.setState(2);
                this.tagView.setVisibility(View.GONE);
            }
        }
    }
}
