package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.app.cache.MemoryCache;
import com.app.editor.R;
import com.app.editor.util.AppUtils;
import com.app.editor.util.DisplayInfo;
import com.app.editor.util.NameUtil;
import com.app.editor.util.StickerImporter;
import com.app.editor.util.StickerUtil;

import com.google.gson.Gson;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.DownloadBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.prisario.photoeditor.view.NewTagView;
import com.prisario.photoeditor.view.SquareImageView;
import com.prisario.photoeditor.view.recycler.decoration.SpacingItemDecoration;
import util.DensityUtil;
import util.ToastUtils;

import java.util.List;

/**
 * Lists downloadable background (type 0) or sticker (type 1) groups. It either returns a chosen
 * group to the caller or opens photo selection when no caller module is given.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener,
        DownloadHelper.DownloadListener {

    private FrameLayout container;
    private DownloadBean downloadBean;
    private CircularProgressDrawable loadingDrawable;
    private int resourceType;
    private int openModule;
    private Intent resultIntent;
    private String groupPath;
    private int clickedPosition;

    public static void start(Activity activity, int type, int openModule, int requestCode) {
        Intent intent = new Intent(activity, MoreActivity.class);
        intent.putExtra("key_resource_type", type);
        intent.putExtra("key_open_module", openModule);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment, int type, int openModule, int requestCode) {
        Intent intent = new Intent(fragment.getLifecycleActivity(), MoreActivity.class);
        intent.putExtra("key_resource_type", type);
        intent.putExtra("key_open_module", openModule);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        resourceType = getIntent().getIntExtra("key_resource_type", 0);
        // -1 means no calling module; this is checked again when a group is chosen.
        openModule = getIntent().getIntExtra("key_open_module", -1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setTitle(resourceType == 0 ? R.string.background : R.string.sticker_category);
        container = findViewById(R.id.fl_content);
        loadingDrawable = AppUtils.createLoadingDrawable(this);
        findViewById(R.id.download_layout).setBackground(loadingDrawable);
        resultIntent = new Intent();
        setLoading(true);
        // Results may arrive off the UI thread, so both callbacks post their work with
        // runOnUiThread.
        DownloadHelper.load(this, this, true);
    }

    @Override
    public void onLoadSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoading(false);
                String value = DisplayInfo.getInstance().getJson();
                // The group list is parsed from the cached JSON only after loading succeeds. The
                // adapter reads downloadBean, so the adapter is not created before this point.
                downloadBean = new Gson().fromJson(value, DownloadBean.class);
                setupRecycler();
            }
        });
    }

    @Override
    public void onLoadFailed(final int err) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoading(false);
                ToastUtils.show(MoreActivity.this, err);
                showEmptyView();
            }
        });
    }

    private void setupRecycler() {
        setLoading(false);
        adapter = new GroupAdapter();
        RecyclerView mRecyclerView = new RecyclerView(this);
        int padding = DensityUtil.dp2px(this, 16f);
        mRecyclerView.setPadding(padding, 0, padding, 0);
        mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        container.addView(mRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        int spaceSize = DensityUtil.dp2px(this, 8f);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(spaceSize, false, true, spaceSize, spaceSize));
        mRecyclerView.setAdapter(adapter);
    }

    private void showEmptyView() {
        setLoading(false);
        ViewStub viewStub = findViewById(R.id.more_empty_vs);
        if (viewStub != null) {
            viewStub.inflate();
        }
    }

    private GroupAdapter adapter;

    class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private NewTagView newTag;
        private SquareImageView preview;
        private TextView titleView;
        private TextView countView;
        private ButtonProgressView downloadButton;
        private DownloadBean.GroupBean groupBean;

        public GroupViewHolder(View itemView) {
            super(itemView);
            newTag = itemView.findViewById(R.id.new_tag_view);
            preview = itemView.findViewById(R.id.iv_image);
            titleView = itemView.findViewById(R.id.tv_title);
            countView = itemView.findViewById(R.id.tv_count);
            downloadButton = itemView.findViewById(R.id.btn_download);
            itemView.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
        }

        public void bind(int position) {
            String countStr = null;
            switch (resourceType) {
                case 0:
                    groupBean = downloadBean.getBackgrounds().get(position);
                    countStr = String.format(getString(R.string.bg_group_size),
                            groupBean.getDataList().size());
                    // groupPath is a single activity field, overwritten by every bind. It holds
                    // the path of the most recently bound group, not necessarily the clicked one.
                    groupPath = DownloadManager.basePath + "/Background/" + groupBean.getGroup_name();
                    break;
                case 1:
                    groupBean = downloadBean.getStickers().get(position);
                    countStr = String.format(getString(R.string.stick_group_file), groupBean.getDataList().size());
                    groupPath = DownloadManager.basePath + "/Sticker/" + groupBean.getGroup_name();
                    break;
            }
            titleView.setText(NameUtil.getDisplayName(MoreActivity.this, groupBean.getGroup_name()));
            countView.setText(countStr);

            List<DownloadBean.GroupBean.DataListBean> dataList = groupBean.getDataList();
            // Tags the image with its position so the image loader can check the tag against the
            // position it loaded for when views are recycled.
            preview.setTag(R.id.iv_image, position);
            StickerImporter.loadImage(MoreActivity.this,
                    DownloadUrls.baseUrl + groupBean.getPreview_bg_url(),
                    R.drawable.white_to_gray_dr, 8, preview, R.id.iv_image, position);

            // 2: already downloaded, 0: not downloaded
            if (StickerUtil.contains(dataList, groupPath)) {
                downloadButton.setState(2);
            } else {
                downloadButton.setState(0);
            }
            newTag.setVisibility(groupBean.getNewTag() == 1 ? View.VISIBLE : View.GONE);
        }

        public void openDetail(int position) {
            clickedPosition = position;
            // Request code 24 is matched in onActivityResult; clickedPosition is kept so that row
            // can be refreshed afterward.
            MoreDetailsActivity.start(MoreActivity.this, resourceType, groupBean, 24);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // A tap on the download button acts only in state 2 (downloaded): it uses the group
            // directly. Taps elsewhere, or on a not-downloaded button, open the detail screen.
            if (view.getId() == R.id.btn_download && downloadButton.getState() != 0) {
                if (downloadButton.getState() == 2) {
                    String group = groupBean.getGroup_name();
                    switch (openModule) {
                        case -1:
                            PhotoSelectActivity.start(MoreActivity.this, 1, resourceType, group);
                            break;
                        case 0:
                        case 1:
                        case 2:
                        case 4:
                        case 5:
                            resultIntent.putExtra("key_use_group", group);
                            setResult(RESULT_OK, resultIntent);
                            break;
                    }
                    // Finishes for every openModule, including values with no case where no result
                    // is set.
                    finish();
                }
            } else {
                openDetail(pos);
            }
        }
    }

    public void setLoading(boolean show) {
        if (show) {
            loadingDrawable.start();
        } else {
            loadingDrawable.stop();
        }
    }

    @Override
    protected boolean needToolbar() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 24 && resultCode == RESULT_OK) {
            // The row is refreshed before the use-group check, because its download state may have
            // changed in the detail screen.
            adapter.notifyItemChanged(clickedPosition);
            String useGroup = data.getStringExtra("key_use_group");
            if (useGroup != null) {
                // -1: no calling module, so go on to photo selection with the chosen group
                switch (openModule) {
                    case -1:
                        PhotoSelectActivity.start(this, 1, resourceType, useGroup);
                        break;
                    case 0:
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                        resultIntent.putExtra("key_use_group", useGroup);
                        setResult(RESULT_OK, resultIntent);
                        break;
                }
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared memory cache when this screen is destroyed, releasing the previews it
        // loaded.
        MemoryCache.clear();
    }

    private class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {

        private LayoutInflater inflater;

        public GroupAdapter() {
            this.inflater = getLayoutInflater();
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupViewHolder(inflater.inflate(R.layout.adapter_more_item, parent, false));
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            switch (resourceType) {
                case 0:
                    return downloadBean.getBackgrounds().size();
                case 1:
                    return downloadBean.getStickers().size();
            }
            // Resource types other than 0 or 1 show an empty list.
            return 0;
        }
    }
}
