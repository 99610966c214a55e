/*
 * Reads the resource type and the group from the intent in initView. updateContent then fills the
 * header, sizes the cover after layout, builds the preview grid and sets the download button from
 * the group's status on disk. startDownload fetches all item urls into a folder named after the
 * group and drives the button through the listener's progress and status callbacks. Each preview
 * cell shows the local copy of its item once downloaded, otherwise the remote file. It sizes
 * itself from the group's preview ratio, using one cell width that is measured once and shared
 * through the adapter.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import download.DownloadListener;
import lib.common.editor.DrawableRes;
import lib.common.editor.IdRes;
import lib.common.editor.LayoutRes;
import lib.common.editor.StringRes;
import app.settings.CategoryTitles;
import app.settings.ImageLoader;
import app.update.ServerConfig;
import app.update.UpdateChecker;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.view.recycler.decoration.SpacingItemDecoration;
import util.DensityUtil;
import com.lb.library.NetworkUtil;
import util.ScreenUtil;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of one material group of the shop: its cover, title, item count and the previews of
 * its items, with the button that downloads the group and, once it is on the device, returns the
 * group's name to the caller ("key_use_group") to be used. The resource type is 0 for backgrounds,
 * any other value for stickers.
 */
public class ShopDetailsActivity extends BaseActivity {
    private TextView titleView;
    private TextView countView;
    private ImageView coverView;
    private RecyclerView recyclerView;
    /**
     * State 0 is idle and state 2 is ready to use; setProgress switches the button to its progress
     * display.
     */
    private ButtonProgressView downloadButton;
    /**
     * Kept as a field so preview holders can share the measured cell width stored on it.
     */
    private PreviewAdapter adapter;


    /**
     * Read from the intent without a null check; every later method dereferences it, so callers
     * must pass a group.
     */
    private ResourceBean.GroupBean groupBean;
    /**
     * Set in updateContent before the grid or any download uses it; preview holders and
     * startDownload read it.
     */
    private String downloadDir;
    private long totalSize;
    /**
     * Set before updateContent, which picks the count text and the folder from it; holders pick
     * their padding from it.
     */
    private int resourceType;

    /**
     * The caller gets a result through requestCode, with the group name set when the user chooses
     * to use a downloaded group.
     */
    public static void start(Activity activity, int resourceType, ResourceBean.GroupBean groupBean, int requestCode) {
        Intent intent = new Intent(activity, ShopDetailsActivity.class);
        intent.putExtra("key_resource_type", resourceType);
        intent.putExtra("key_group_bean", groupBean);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as start.
     */
    public static void openDetails(Activity activity, int resourceType, ResourceBean.GroupBean groupBean, int requestCode) {
        start(activity, resourceType, groupBean, requestCode);
    }

    /** Opens the details for a fragment, which gets the result. */
    public static void openForResult(Fragment fragment, int resourceType, ResourceBean.GroupBean groupBean, int requestCode) {
        // Same extras as start; the result goes to the fragment's onActivityResult.
        Intent intent = new Intent(fragment.requireContext(), ShopDetailsActivity.class);
        intent.putExtra("key_resource_type", resourceType);
        intent.putExtra("key_group_bean", groupBean);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void updateContent() {
        if (resourceType == 0) {
            // The format fills in the number of items, e.g. a group of 12 shows 12 in the count
            // text.
            countView.setText(String.format(getString(StringRes.background_count), groupBean.getDataList().size()));
            // Backgrounds and stickers are kept in separate folders under the same root, one
            // subfolder per group name.
            downloadDir = ServerConfig.rootDir + "/Background/" + groupBean.getGroup_name();
        } else {
            countView.setText(String.format(getString(StringRes.sticker_show), groupBean.getDataList().size()));
            downloadDir = ServerConfig.rootDir + "/Sticker/" + groupBean.getGroup_name();
        }
        titleView.setText(CategoryTitles.getCategoryTitle(this, groupBean.getGroup_name()));
        // The total size arrives as text; parseLong throws on anything but digits after trimming,
        // so a malformed value stops the screen from opening.
        totalSize = Long.parseLong(groupBean.getTotalSize().trim());
        // A detail background url takes precedence over the plain preview url for the cover.
        final boolean detailBg = groupBean.getPreview_d_bg_url() != null;
        // Copied into finals so the posted runnable can read them after this method returns.
        final String capturedUrl = detailBg ? groupBean.getPreview_d_bg_url() : groupBean.getPreview_bg_url();
        // Deferred with post because the cover has no measured width until after the first layout
        // pass; reading getWidth here would give 0.
        coverView.post(new Runnable() {
            @Override
            public void run() {
                int imageWidth = coverView.getWidth();
                // The cover is laid out full width; a group with a detail background uses a 1.33
                // width-to-height ratio, otherwise 2.4, e.g. 1080 px wide gives 812 or 450 px
                // high.
                int imageHeight = (int) (imageWidth / (detailBg ? 1.33f : 2.4f));
                // The cast requires the cover's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coverView.getLayoutParams();
                // The width is set to the measured width unchanged; only the height comes from the
                // ratio.
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
                coverView.setLayoutParams(layoutParams);
                // Relative urls from the group are joined to the server's base url, loaded here
                // with a corner radius of 8.
                ImageLoader.loadRoundedImage(ShopDetailsActivity.this, ServerConfig.editBaseUrl + capturedUrl, coverView, 8);
            }
        });
        // Nested scrolling is turned off so the grid scrolls together with the enclosing layout
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        // The grid's size follows its content, since it does not scroll on its own.
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtil.dp2px(this, 8.0f), true, true));
        // Wide screens get four columns and others get three; the 8 dp spacing is applied to every
        // cell.
        int count = ScreenUtil.isWideScreen(this) ? 4 : 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, count);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Stored in the field before any holder binds, since holders read adapter.imageWidth.
        adapter = new PreviewAdapter(groupBean.getDataList());
        recyclerView.setAdapter(adapter);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 0 starts a download after a connectivity check, and state 2 returns the
                // group name to the caller; taps in other states do nothing.
                if (downloadButton.getState() == 0) {
                    // An offline tap shows a toast and leaves the button idle.
                    if (!NetworkUtil.isConnected(ShopDetailsActivity.this)) {
                        ToastUtils.show(ShopDetailsActivity.this, StringRes.home_download_net_error_tip, 500);
                        return;
                    }
                    startDownload();
                } else if (downloadButton.getState() == 2) {
                    // The result carries only the group's name, under the key that the back press
                    // leaves out.
                    Intent intent = new Intent();
                    intent.putExtra("key_use_group", groupBean.getGroup_name());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        // The status check gets the full remote url of every item, the same urls that
        // startDownload fetches.
        List<String> urlList = new ArrayList<>();
        for (ResourceBean.GroupBean.DataListBean dataBean : groupBean.getDataList()) {
            urlList.add(ServerConfig.editBaseUrl + dataBean.getUrl());
        }
        // Status 0 shows the idle button, 1 shows empty progress, 2 restarts the download without
        // a tap, and 3 marks the group as ready to use.
        int status = UpdateChecker.checkUpdateList(groupBean.getGroup_name(), downloadDir, urlList);
        switch (status) {
            case 0:
                downloadButton.setState(0);
                break;
            case 1:
                downloadButton.setProgress(0.0f);
                break;
            case 2:
                startDownload();
                break;
            case 3:
                downloadButton.setState(2);
                break;
        }
    }

    private void startDownload() {
        List<String> urlList = new ArrayList<>();
        // The url list is rebuilt on every start so it always matches the current data list of the
        // group.
        for (int i = 0; i < groupBean.getDataList().size(); i++) {
            urlList.add(ServerConfig.editBaseUrl + groupBean.getDataList().get(i).getUrl());
        }
        // The group name, all item urls and the target folder are handed over together; the
        // listener updates this screen's button.
        UpdateChecker.checkMultiUpdate(groupBean.getGroup_name(), urlList, downloadDir, new DownloadListener() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onStatusChanged(String url, int status) {
                // Status 2 means the server needs a newer app (the update dialog is offered) and
                // status 1 that the download failed; both return the button to its idle state. A
                // finished download (0) needs nothing here: its last progress (100) turned the
                // button into "use".
                if (status == 2) {
                    // The button is reset before the dialog, so it can be tapped again once the
                    // dialog closes.
                    downloadButton.setState(0);
                    UpdateChecker.showUpdateDialog(ShopDetailsActivity.this);
                } else if (status == 1) {
                    // A failure shows a toast before the reset, so the user can retry with another
                    // tap.
                    ToastUtils.show(ShopDetailsActivity.this, StringRes.download_fail_tips, 500);
                    downloadButton.setState(0);
                }
            }

            @Override
            public void onProgress(String url, long done, long total) {
                // Progress is given as a percentage from 0 to 100 of the group's files; a total of
                // zero would make this a NaN or infinite value.
                downloadButton.setProgress((float) done / total * 100f);
            }
        });
        // Switches the button into its progress display right away, before any progress callback
        // arrives.
        downloadButton.setProgress(0.0f);
    }


    /**
     * Binds one preview per item of the group, each loading through its holder.
     */
    private class PreviewAdapter extends RecyclerView.Adapter<PreviewHolder> {
        private List<ResourceBean.GroupBean.DataListBean> dataList;
        private LayoutInflater inflater;
        /**
         * 0 until the first cell with a preview ratio is measured; after that, every bind reuses
         * it instead of waiting for layout.
         */
        private int imageWidth;

        PreviewAdapter(List<ResourceBean.GroupBean.DataListBean> dataList) {
            this.dataList = dataList;
            this.inflater = getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(PreviewHolder previewHolder, int position) {
            // Each cell gets the item's full url, which the holder also hashes into the local file
            // name.
            previewHolder.bindData(ServerConfig.editBaseUrl + dataList.get(position).getUrl(), position);
        }

        @Override
        public int getItemCount() {
            // A null data list is shown as an empty grid.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public PreviewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The inflated root is the ImageView itself; the holder casts itemView to it.
            return new PreviewHolder(inflater.inflate(LayoutRes.item_download_more_preview, viewGroup, false));
        }

    }

    /**
     * Reads resourceType, groupBean, downloadDir and adapter from the activity, so it only works
     * after updateContent has set them.
     */
    class PreviewHolder extends RecyclerView.ViewHolder {
        /**
         * Refreshed on every bind; the posted runnable reads imagePath when it runs, so it loads
         * the latest bind's path.
         */
        private String localPath, imagePath;

        public PreviewHolder(View itemView) {
            super(itemView);
            // Background previews fill their cell, while sticker previews get 20 dp of padding on
            // each side.
            if (resourceType == 0) {
                ((ImageView) itemView).setPadding(0, 0, 0, 0);
            } else {
                // dp2px turns 20 dp into pixels for this screen's density, e.g. 60 px at density
                // 3.
                int padding = DensityUtil.dp2px(ShopDetailsActivity.this, 20.0f);
                ((ImageView) itemView).setPadding(padding, padding, padding, padding);
            }
            // Groups flagged light get a backing drawable so light artwork stays visible.
            itemView.setBackground(groupBean.getLight() == 1 ? ContextCompat.getDrawable(ShopDetailsActivity.this, DrawableRes.light_item_background) : null);
        }

        public void bindData(String url, int position) {
            // Each item is stored under the hash of its full url (as the group download names it),
            // so the grid shows the local copy once it exists.
            String subFile = ShopDetailsActivity.this.downloadDir + "/" + UpdateChecker.pathHash(url);
            localPath = subFile;
            // The local path is checked against the remote url; only status 3 counts as a usable
            // local copy.
            int status = UpdateChecker.checkVersion(url, subFile);
            // Show the downloaded file when it is available, otherwise the remote url
            imagePath = status == 3 ? localPath : url;
            // The position is stored as a tag so the image loader can tell whether a recycled view
            // still shows the same item when the load finishes.
            itemView.setTag(IdRes.iv_conversation_icon, position);
            // A ratio of 0 keeps the cell height from the layout and loads at once.
            if (groupBean.getPreviewRatio() == 0) {
                ImageLoader.loadRoundedImage(ShopDetailsActivity.this, imagePath, (ImageView) itemView, 8);
            } else if (adapter.imageWidth == 0) {
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        // All cells share one column width, so the first measured cell's width
                        // stands for all of them.
                        adapter.imageWidth = itemView.getWidth();
                        // Height is width divided by the preview ratio, e.g. a 320 px cell with
                        // ratio 1.6 gets 200 px.
                        itemView.getLayoutParams().height = (int) (adapter.imageWidth / groupBean.getPreviewRatio());
                        ImageLoader.loadRoundedImage(outerActivity(), imagePath, (ImageView) itemView, 8);
                    }
                });
            } else {
                // Later binds reuse the stored width, so all cells of the grid get the same
                // height.
                itemView.getLayoutParams().height = (int) (adapter.imageWidth / groupBean.getPreviewRatio());
                ImageLoader.loadRoundedImage(ShopDetailsActivity.this, imagePath, (ImageView) itemView, 8);
            }
        }

        final ShopDetailsActivity outerActivity() {
            return ShopDetailsActivity.this;
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_download_more_details;
    }

    @Override
    protected boolean needToolbar() {
        return true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        // The toolbar arrow takes the same path as back, so it also sets the OK result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopDetailsActivity.this.onBackPressed();
            }
        });
        titleView = (TextView) findViewById(IdRes.tv_download_more_detail_title);
        countView = (TextView) findViewById(IdRes.tv_download_more_detail_count);
        coverView = (ImageView) findViewById(IdRes.iv_download_more_cover);
        recyclerView = (RecyclerView) findViewById(IdRes.rv_download_more);
        downloadButton = (ButtonProgressView) findViewById(IdRes.btn_download_more);
        // A missing resource type defaults to 0, which is the background mode.
        resourceType = getIntent().getIntExtra("key_resource_type", 0);
        groupBean = (ResourceBean.GroupBean) getIntent().getSerializableExtra("key_group_bean");
        // The toolbar title follows the same type rule as the count text.
        toolbar.setTitle(resourceType == 0 ? StringRes.background : StringRes.sticker);
        // Runs last, after every view and intent value it reads has been set.
        updateContent();
    }

    @Override
    public void onBackPressed() {
        // An OK result with an empty intent is always set on leaving, so the caller can refresh
        // its list whether or not a group was chosen.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }
}
