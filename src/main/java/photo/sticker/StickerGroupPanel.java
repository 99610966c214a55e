/*
 * Shows one downloadable sticker group as a four-column grid with a download progress button. bind
 * builds the remote URL list and matching local paths for the group and calls refresh, which asks
 * UpdateChecker for the group's status and shows either the local files or the remote URLs with
 * the button, starting a download for status 2. Tapping the button in state 0 checks storage
 * permission and starts the download, whose completion calls refresh again. Tapping an image
 * before the group is downloaded opens the shop page when the shop is enabled; afterwards it
 * dispatches the image path as a TextHolder.
 */
package photo.sticker;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;

import app.adapter2.ImageGridAdapter;
import app.background.StickerFragment;
import app.dialog.DownloadDialog;
import app.mainthread.MainThreadDispatcher;
import app.model.TextHolder;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.settings.LayoutHelper;
import app.update.ServerConfig;
import app.update.UpdateChecker;

import app.base.BaseHolder;

import gallery.EditorLauncher;

import download.DownloadListener;

import java.util.ArrayList;
import java.util.List;

import app.permission2.PermissionUtils;
import util.ToastUtils;

public class StickerGroupPanel extends BaseHolder implements View.OnClickListener {

    private ButtonProgressView mItemProgressView;
    private RecyclerView mRecyclerView;
    private ImageGridAdapter mDownloadAdapter;
    private StickerFragment mCallBack;
    private ResourceBean.GroupBean mGroupBean;
    /**
     * Remote URLs in group order, rebuilt on every bind and read by refresh and startDownload.
     */
    private final List<String> mDownloadUrls = new ArrayList<>();
    private String mGroupPath;
    private List mDownResourceList;
    private DownloadDialog dialog;
    /**
     * True only when refresh got status 3; decides whether an item tap uses the sticker or goes
     * toward the shop.
     */
    private boolean isDownload;

    public StickerGroupPanel(View mainView, AppCompatActivity activity, StickerFragment callBack) {
        super(mainView, activity);
        mCallBack = callBack;
        mRecyclerView = mainView.findViewById(ResourceIds2.group_recycler);
        mItemProgressView = mainView.findViewById(ResourceIds2.download_progress);
        mItemProgressView.setOnClickListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mDownloadAdapter = new ImageGridAdapter(mActivity, new ImageGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String imagePath) {
                if (!isDownload) {
                    // Any dialog opened from onClick is dismissed and dropped before leaving.
                    if (dialog != null) {
                        dialog.dismissAllowingStateLoss();
                        dialog = null;
                    }
                    if (EditorLauncher.getEditorConfig().getShopConfig().isShopEnabled()) {
                        ShopDetailsActivity.openForResult(callBack, 2, mGroupBean, 38);
                    }
                    return;
                }
                MainThreadDispatcher.getInstance().dispatch(new TextHolder(imagePath));
            }
        });
        mRecyclerView.setAdapter(mDownloadAdapter);
    }

    @Override
    public void bind(int position, Object data) {
        this.mGroupBean = (ResourceBean.GroupBean) data;
        // Local folder for the group under the sticker root, passed to UpdateChecker together with
        // the URLs.
        mGroupPath = ServerConfig.rootDir + "/Sticker/" + mGroupBean.getGroup_name();
        mDownloadUrls.clear();
        // Each URL is the edit base URL with the item's relative url appended, in data list order.
        for (ResourceBean.GroupBean.DataListBean dataListBean : mGroupBean.getDataList()) {
            mDownloadUrls.add(ServerConfig.editBaseUrl + dataListBean.getUrl());
        }
        mDownResourceList = LayoutHelper.toLocalPaths(mGroupBean.getDataList(), mGroupBean.getGroup_name(), 1);
        refresh(position);
    }

    @Override
    public void refresh(int position) {
        int status = UpdateChecker.checkUpdateList(mGroupBean.getGroup_name(), mGroupPath, mDownloadUrls);
        // Only status 3 counts as downloaded; every other status shows the remote URLs.
        isDownload = status == 3;
        switch (status) {
            case 1:
                mItemProgressView.setVisibility(View.VISIBLE);
                mDownloadAdapter.setItems(mDownloadUrls, isDownload);
                // Status 1 shows the button with progress reset to 0 but starts nothing.
                mItemProgressView.setProgress(0.0F);
                break;
            case 2:
                mItemProgressView.setVisibility(View.VISIBLE);
                mDownloadAdapter.setItems(mDownloadUrls, isDownload);
                // Status 2 starts downloading at once, without a tap.
                startDownload();
                break;
            case 3:
                mItemProgressView.setVisibility(View.GONE);
                //全部下载
                mDownloadAdapter.setItems(mDownResourceList, isDownload);
                break;
            default:
                mItemProgressView.setVisibility(View.VISIBLE);
                mDownloadAdapter.setItems(mDownloadUrls, isDownload);
                // Any other status puts the button in state 0, the only state in which onClick
                // starts a download.
                mItemProgressView.setState(0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int downloadProgress = mItemProgressView.getState();
        // Taps while the button is in any other state do nothing.
        if (downloadProgress == 0) {
            if (!PermissionUtils.isGranted(mActivity)) {
                ToastUtils.show(mActivity, ResourceIds3.misc_need_read_storage_permission, 500);
                return;
            }
            if (EditorLauncher.enabled) {
                // Kept in a field so a later item tap can dismiss it.
                dialog = DownloadDialog.newInstance(mGroupBean);
                dialog.show(mActivity.getSupportFragmentManager(), dialog.getTag());
            }
            startDownload();
        }
    }

    public void startDownload() {
        mItemProgressView.setProgress(0.0F);
        // A copy is handed over, so a later bind that clears and refills mDownloadUrls leaves it
        // unchanged.
        ArrayList<String> downUrls = new ArrayList<>(mDownloadUrls);
        UpdateChecker.checkMultiUpdate(mGroupBean.getGroup_name(), downUrls, mGroupPath, new DownloadListener() {
            @Override
            public void onProgress(String url, long downloaded, long total) {
                // Converts bytes to a percentage: 512 of 2048 gives 25.
                float progress = ((float) downloaded / (float) total) * 100;
                mItemProgressView.setProgress(progress);
            }

            @Override
            public void onStart(String urls) {

            }

            @Override
            public void onComplete(String zipPath, int resultCode) {
                // Re-reads the status so a finished group switches to its local files; result code
                // 2 shows the update dialog and 1 a failure toast.
                refresh(getAdapterPosition());
                if (resultCode == 2) {
                    UpdateChecker.showUpdateDialog(mActivity);
                } else if (resultCode == 1) {
                    ToastUtils.show(mActivity, ResourceIds3.resource_download_failure, 500);
                }
            }
        });
    }
}
