/*
 * Shows one category of frames in a grid, three columns in landscape and two otherwise, and
 * handles downloading, unpacking and applying each frame. The frames arrive as a parcelable list
 * in the arguments that newInstance builds. Each row holder binds a FrameBean.Frame, reads its
 * state from UpdateChecker.checkVersion, registers with DownloadObserver for the frame's download
 * path, and updates its DownloadProgressView from the download callbacks. Built-in resource frames
 * skip all download handling and are applied directly when tapped.
 */
package app.shop.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.FrameDetailDialog;
import app.photoeditor.frame.FrameHelper;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;
import app.update.ServerConfig;
import app.update.UpdateChecker;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import app.base.BaseFragment;
import gallery.EditorLauncher;
import util.FileUtil;
import file.ZipUtils;
import download.DownloadListener;
import app.download.DownloadObserver;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import util.DensityUtil;
import app.permission2.PermissionUtils;
import util.ScreenUtil;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FrameListFragment2 extends BaseFragment {
    private RecyclerView recyclerView;
    private FrameAdapter adapter;
    private List frames;
    private FrameDetailDialog dialog;

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.fragment_frame_list;
    }

    /**
     * initView reads the list back from key_frame, so the fragment expects to be created through
     * this method.
     */
    public static FrameListFragment2 newInstance(ArrayList frames) {
        FrameListFragment2 frameListFragment = new FrameListFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_frame", frames);
        frameListFragment.setArguments(bundle);
        return frameListFragment;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        frames = getArguments().getParcelableArrayList("key_frame");
        recyclerView = view.findViewById(ResourceIds2.recycler_view);
        int spanCount;
        if (ScreenUtil.isLandscape(activity))
            spanCount = 3;
        else
            spanCount = 2;
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(activity, 8)));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
        adapter = new FrameAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setFrames(frames);
    }

    private class FrameAdapter extends RecyclerView.Adapter {
        private List frames;
        private LayoutInflater layoutInflater;

        public FrameAdapter(Activity activity) {
            layoutInflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            // Zero rows until setFrames supplies a list; a null list also counts as empty.
            return frames == null ? 0 : frames.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindFrame((FrameViewHolder) viewHolder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
            bindFramePayload((FrameViewHolder) viewHolder, position, payloads);
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            return new FrameViewHolder(layoutInflater.inflate(ResourceIdsGroupOne.item_shop_frame, viewGroup, false));
        }

        public void setFrames(List list) {
            frames = list;
            notifyDataSetChanged();
        }

        public void bindFrame(FrameViewHolder frameViewHolder, int position) {
            frameViewHolder.bind((FrameBean.Frame) frames.get(position));
        }

        public void bindFramePayload(FrameViewHolder frameViewHolder, int position, List payload) {
            // An empty payload means a full bind, which the base version passes on to bindFrame;
            // any payload only refreshes the download state of the bound frame.
            if (payload.isEmpty()) {
                super.onBindViewHolder(frameViewHolder, position, payload);
                return;
            }
            frameViewHolder.refreshState();
        }
    }

    /**
     * The holder is also the download listener for its frame, so the callbacks below update this
     * row's progress view.
     */
    private class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private FrameBean.Frame frame;
        private FrameLayout container;
        private ImageView preview;
        private DownloadProgressView progressView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ResourceIds2.frame_container);
            preview = itemView.findViewById(ResourceIds2.preview_image);
            progressView = itemView.findViewById(ResourceIds2.download_progress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onProgress(String downloadPath, long currentSize, long totalSize) {
            // Holders are reused, so a callback is applied only when its path equals the bound
            // frame's download path. Progress is currentSize / totalSize as a float: 512 of 2048
            // bytes gives 0.25.
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(downloadPath)) {
                progressView.setState(2);
                progressView.setProgress(((float) currentSize / totalSize));
            }
        }

        @Override
        public void onStart(String downloadPath) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(downloadPath)) {
                progressView.setState(2);
                progressView.setProgress(0);
            }
        }

        @Override
        public void onComplete(String downloadPath, int flag) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(downloadPath)) {
                // Flag 2 resets the view to state 0 and shows the update dialog; flag 0 marks
                // state 3 and unpacks the saved archive in the background; any other flag resets
                // to state 0.
                if (flag == 2) {
                    progressView.setState(0);
                    UpdateChecker.showUpdateDialog(activity);
                } else if (flag == 0) {
                    progressView.setState(3);
                    ZipUtils.unzipAsync(frame.getSavePath(), frame.getUnzipPath());
                } else
                    progressView.setState(0);
            }
        }

        public void bind(FrameBean.Frame f) {
            frame = f;
            ImageLoader.loadImage(activity, ServerConfig.editBaseUrl + frame.getPreview(), preview);
            // A downloaded frame already in state 3 whose unzip folder is missing is unpacked
            // again as soon as it is bound.
            if (!FrameHelper.isResourceFrame(frame)) {
                int status = UpdateChecker.checkVersion(frame.getDownloadPath(), frame.getSavePath());
                if (status == 3) {
                    if (!FileUtil.exists(frame.getUnzipPath())) {
                        ZipUtils.unzipAsync(frame.getSavePath(), frame.getUnzipPath());
                    }
                }
            }
            refreshState();
        }

        public void refreshState() {
            // Resource frames have no download, so the progress view is hidden and no observer is
            // registered.
            if (FrameHelper.isResourceFrame(frame)) {
                progressView.setVisibility(View.GONE);
                return;
            }
            int state = UpdateChecker.checkVersion(frame.getDownloadPath(), frame.getSavePath());
            progressView.setState(state);
            // Registering under the frame's download path is what routes onStart, onProgress and
            // onComplete to this holder.
            DownloadObserver.register(frame.getDownloadPath(), this);
            // State 3 hides the indicator; any other state leaves it visible showing the state
            // just set.
            if (state == 3)
                progressView.setVisibility(View.GONE);
            else
                progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // States 1 and 2 ignore the tap. State 0 starts a download and returns without
            // applying the frame. Any other state unzips the saved archive synchronously and
            // applies the frame only if unzip returns true.
            if (!FrameHelper.isResourceFrame(frame)) {
                int status = UpdateChecker.checkVersion(frame.getDownloadPath(), frame.getSavePath());
                if (status == 2)
                    return;
                else if (status == 1)
                    return;
                else if (status == 0) {
                    // Without the permission a short toast appears and no download starts.
                    if (!PermissionUtils.check(activity)) {
                        ToastUtils.show(activity, ResourceIds3.download_unavailable, 500);
                        return;
                    }
                    if (EditorLauncher.enabled) {
                        dialog = FrameDetailDialog.newInstance(frame);
                        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), dialog.getTag());
                    }
                    // Shown as state 1 before the download starts, with this holder as its
                    // listener, so the callbacks above move the view on from there.
                    progressView.setState(1);
                    UpdateChecker.checkUpdateWithVersion(frame.getDownloadPath(), frame.getSavePath(), true, this);
                    return;
                } else if (!ZipUtils.unzip(frame.getSavePath(), frame.getUnzipPath()))
                    return;
            }
            ((ShopActivity) activity).applyFrame(frame);
        }
    }
}
