/*
 * Binds one server sticker group to a four-column grid and a download button. bind derives the
 * remote URLs, the local folder and the local paths from the group. refresh then asks
 * UpdateChecker for the group's state and switches the grid between server URLs and local files.
 * The download listener calls refresh again when it completes, so the same holder switches to
 * local files once the download finishes. The downloaded flag that refresh sets also decides what
 * a tap on a sticker does.
 */
package app.holder;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.ImageGridAdapter;
import app.base.BaseHolder;
import app.mainthread.MainThreadDispatcher;
import app.model.LabelIndex;
import app.permission2.PermissionUtils;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.settings.LayoutHelper;
import app.update.ServerConfig;
import app.update.UpdateChecker;
import download.DownloadListener;
import gallery.EditorLauncher;
import util.ToastUtils;

/**
 * The sticker picker's page of one sticker group of the material server. Until the group is on
 * the device the grid shows the stickers from the server and the progress button downloads the
 * group (a tap on a sticker opens the group in the shop, when the shop is on); afterwards it shows
 * the downloaded files, and a tap sends the sticker as a LabelIndex of index 1.
 */
public class DefaultHolder extends BaseHolder implements View.OnClickListener {

    private final ButtonProgressView progressView;
    private final ImageGridAdapter adapter;
    private final List<String> urls = new ArrayList<>();
    /**
     * The group last bound; the tap handlers and the download read it.
     */
    private ResourceBean.GroupBean group;
    private String groupPath;
    /**
     * Local files of the group, shown once it is downloaded.
     */
    private List localPaths;
    /**
     * Set by refresh; a tap sends the sticker only while this is true.
     */
    private boolean downloaded;

    public DefaultHolder(View view, AppCompatActivity activity) {
        super(view, activity);
        RecyclerView recyclerView = view.findViewById(ResourceIds2.group_recycler);
        progressView = view.findViewById(ResourceIds2.download_progress);
        progressView.setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        adapter = new ImageGridAdapter(activity, new ImageGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String path) {
                if (downloaded) {
                    MainThreadDispatcher.getInstance().dispatch(new LabelIndex(1, path));
                } else if (EditorLauncher.getEditorConfig().getShopConfig().isShopEnabled()) {
                    ShopDetailsActivity.start(DefaultHolder.this.activity, 2, group, 38);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bind(int position, Object item) {
        group = (ResourceBean.GroupBean) item;
        // Folder the group downloads into: the sticker directory followed by the group name.
        groupPath = ServerConfig.stickerDir + group.getGroup_name();
        urls.clear();
        for (ResourceBean.GroupBean.DataListBean data : group.getDataList()) {
            // Server paths are relative, so each one is prefixed with the editing base URL.
            urls.add(ServerConfig.editBaseUrl + data.getUrl());
        }
        localPaths = LayoutHelper.toLocalPaths(group.getDataList(), group.getGroup_name(), 1);
        refresh(position);
    }

    /** Shows the group as its download state is now (3 on the device, 1 and 2 downloading). */
    @Override
    public void refresh(int position) {
        // State 3 shows the local files. State 2 starts the download again here, state 1 only
        // resets the bar to zero, and any other state leaves the button idle for a tap.
        int state = UpdateChecker.checkUpdateList(group.getGroup_name(), groupPath, urls);
        downloaded = state == 3;
        if (downloaded) {
            progressView.setVisibility(View.GONE);
            adapter.setItems(localPaths, true);
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        // Until the group is downloaded, the grid shows the server pictures from the URLs.
        adapter.setItems(urls, false);
        if (state == 2) {
            download();
        } else if (state == 1) {
            progressView.setProgress(0f);
        } else {
            progressView.setState(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps count only while the button is idle (state 0), so a running download is not started
        // twice.
        if (progressView.getState() != 0) {
            return;
        }
        // Without storage permission, a toast explains why and nothing downloads.
        if (!PermissionUtils.isGranted(activity)) {
            ToastUtils.show(activity, ResourceIds3.misc_need_read_storage_permission, 500);
            return;
        }
        download();
    }

    private void download() {
        progressView.setProgress(0f);
        // Hands over a copy of the URLs, because a later bind clears and refills the same list.
        UpdateChecker.checkMultiUpdate(group.getGroup_name(), new ArrayList<>(urls), groupPath, new DownloadListener() {
            @Override
            public void onProgress(String url, long downloaded, long total) {
                // Progress is a percentage of the current file: for example, 512 of 2048 bytes
                // gives 25.
                progressView.setProgress((float) downloaded / total * 100);
            }

            @Override
            public void onComplete(String path, int result) {
                // Re-reads the state so a finished group switches to its local files. The position
                // is looked up at this point, since the holder may have moved since the download
                // started.
                refresh(getAdapterPosition());
                // Result 2 shows the update dialog and result 1 a failure toast; other results
                // show nothing.
                if (result == 2) {
                    UpdateChecker.showUpdateDialog(activity);
                } else if (result == 1) {
                    ToastUtils.show(activity, ResourceIds3.resource_download_failure, 500);
                }
            }
        });
    }
}
