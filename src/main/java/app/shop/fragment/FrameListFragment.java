/*
 * Shows a grid of frames taken from the fragment arguments, with an extra leading "none" cell, and
 * lets the user pick, download and apply them. FrameViewHolder binds a preview and asks
 * UpdateChecker for a numeric state. It starts downloads, follows progress through
 * DownloadObserver, unzips finished archives, and applies the choice to the page fragment found in
 * onAttach. The highlighted cell is refreshed through partial rebinds with a "check" payload. This
 * happens on resume and whenever a FrameChangedEvent arrives while the fragment is registered with
 * MainThreadDispatcher, between onViewCreated and onDestroyView.
 */
package app.shop.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.background.FrameFragment;
import app.background.FrameFragment2;
import app.dialog.FrameDetailDialog;
import app.photoeditor.frame.FrameHelper;
import app.settings.ImageLoader;
import app.update.PendingMessageHolder;
import app.update.ServerConfig;
import app.update.UpdateChecker;
import events.FrameChangedEvent;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.resources2.ResourceIds;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import app.base.BaseFragment;
import app.mainthread.MainThreadDispatcher;

import gallery.EditorLauncher;

import util.FileUtil;
import file.ZipUtils;

import download.DownloadListener;
import app.download.DownloadObserver;

import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import executor.BackgroundExecutor;
import util.DensityUtil;
import app.permission2.PermissionUtils;
import util.ScreenUtil;
import util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FrameListFragment extends BaseFragment {
    private BaseActivity activity;
    private FrameAdapter adapter;
    /**
     * The list read from the arguments in onViewCreated and handed to the adapter.
     */
    private List frames;
    /**
     * Fragment in the activity's container, found in onAttach. The current selection is read from
     * it and new selections are applied through it.
     */
    private BaseFragment pageFragment;
    private FrameDetailDialog frameDialog;

    private class FrameAdapter extends RecyclerView.Adapter {
        /**
         * Foreground drawn over the selected cell; holders set or clear it in updateState.
         */
        private Drawable placeholder;
        private LayoutInflater inflater;
        private List frames;

        public FrameAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
            placeholder = ContextCompat.getDrawable(FrameListFragment.this.activity, ResourceIds.item_selected_foreground);
        }

        /**
         * Rebinds every cell, the none cell included, with a non-empty payload. bindPartial then
         * refreshes state and highlight only, instead of reloading previews.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        // the first item stands for "no frame"
        @Override
        public int getItemCount() {
            return frames == null ? 0 : frames.size() + 1;
        }

        /**
         * Shifts positions by one for the leading none cell. With 3 frames there are 4 cells, and
         * position 2 binds frames.get(1).
         */
        public void bindFrame(FrameViewHolder holder, int position) {
            if (position == 0) {
                holder.bind(null);
            } else {
                holder.bind((FrameBean.Frame) this.frames.get(position - 1));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFrame((FrameViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindPartial((FrameViewHolder) holder, position, payloads);
        }

        public void bindPartial(FrameViewHolder holder, int position, List payloads) {
            // An empty payload list falls back to RecyclerView's default, which calls the
            // two-argument onBindViewHolder for a full bind. Any payload, such as "check", only
            // runs updateState.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateState();
            }
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(ResourceIdsGroupOne.item_frame, parent, false);
            return new FrameViewHolder(view);
        }

        public void setFrames(List frames) {
            // Replaces the list reference and redraws all cells. A null list gives zero cells, not
            // even the none cell.
            this.frames = frames;
            notifyDataSetChanged();
        }
    }

    /**
     * Binds one cell and also acts as the DownloadListener registered for its frame's download
     * path, so it both starts downloads and shows their progress.
     */
    private class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private FrameLayout container;
        private ImageView preview;
        private DownloadProgressView progressView;
        /**
         * Frame shown by this cell, null for the none cell. It changes when RecyclerView recycles
         * the holder.
         */
        private FrameBean.Frame frame;

        public FrameViewHolder(View view) {
            super(view);
            this.container = (FrameLayout) view.findViewById(ResourceIds2.item_container);
            preview = (ImageView) view.findViewById(ResourceIds2.item_image);
            progressView = (DownloadProgressView) view.findViewById(ResourceIds2.download_progress);
            view.setOnClickListener(this);
        }

        @Override
        public void onProgress(String path, long downloadedBytes, long totalBytes) {
            // Holders are recycled while downloads continue, so callbacks for any path other than
            // the current frame's are dropped.
            if (frame == null || frame.getDownloadPath() == null || !this.frame.getDownloadPath().equals(path)) {
                return;
            }
            progressView.setState(2);
            // Fraction of bytes received; for example, 512 of 2048 gives 0.25.
            progressView.setProgress(((float) downloadedBytes) / totalBytes);
        }

        @Override
        public void onStart(String path) {
            if (frame == null || frame.getDownloadPath() == null || !this.frame.getDownloadPath().equals(path)) {
                return;
            }
            progressView.setState(2);
            progressView.setProgress(0);
        }

        @Override
        public void onResult(String path, int state) {
            if (frame == null || frame.getDownloadPath() == null || !this.frame.getDownloadPath().equals(path)) {
                return;
            }

            // Result 2 resets the indicator and opens the update dialog. Result 0 marks the cell
            // and unzips in the background. Any other result resets the indicator.
            if (state == 2) {
                progressView.setState(0);
                UpdateChecker.showUpdateDialog(FrameListFragment.this.activity);
            } else if (state == 0) {
                progressView.setState(3);
                // Captured because the holder may be rebound to another frame before the
                // asynchronous unzip completes.
                final FrameBean.Frame downloaded = frame;

                ZipUtils.unzipAsync(frame.getSavePath(), frame.getUnzipPath(), new ZipUtils.UnzipCallback() {
                    @Override
                    public void onUnzipped() {
                        // The frame is applied only if this fragment is still visible and
                        // PendingMessageHolder still holds the path. Selection is posted with
                        // runOnUiThread because this runs from the unzipAsync callback.
                        if (FrameListFragment.this.isVisible() && PendingMessageHolder.getInstance().contains(path)) {
                            // apply the downloaded frame
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setSelectedFrame(downloaded);
                                }
                            });
                        }
                    }
                });
            } else {
                progressView.setState(0);
            }
        }

        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            if (frame == null) {
                // The view is cleared through ImageLoader before the none icon is set, as a
                // recycled holder may have been showing a frame preview.
                preview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(activity, preview);
                preview.setImageResource(ResourceIds.ic_none);
            } else {
                preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.loadPreview(activity, ServerConfig.editBaseUrl + frame.getPreview(), preview);

                // Built-in frames need no download. For other frames, state 3 with no unzip folder
                // unzips the saved archive synchronously during binding.
                if (!FrameHelper.isBuiltIn(frame)) {
                    int state = UpdateChecker.checkVersion(frame.getDownloadPath(), frame.getSavePath());
                    if (state == 3 && !FileUtil.exists(frame.getUnzipPath())) {
                        ZipUtils.unzip(frame.getSavePath(), frame.getUnzipPath());
                    }
                }
            }
            updateState();
        }

        @Override
        public void onClick(View v) {
            // The none cell and built-in frames are selected directly; downloadable frames go
            // through the state checks below.
            if (frame != null && !FrameHelper.isBuiltIn(frame)) {
                int state = UpdateChecker.checkVersion(frame.getDownloadPath(), frame.getSavePath());
                // States 1 and 2 make the click do nothing.
                if (state == 2 || state == 1) {
                    return;
                }
                // State 0 starts a download when PermissionUtils allows it, and otherwise shows a
                // short toast. Either way nothing is selected here; onResult may apply the frame
                // later if its path is pending.
                if (state == 0) {
                    if (!PermissionUtils.hasPermission(activity)) {
                        ToastUtils.show(activity, ResourceIds3.download_unavailable, 500);
                    } else {
                        if (EditorLauncher.enabled) {
                            frameDialog = FrameDetailDialog.newInstance(frame);
                            frameDialog.show(activity.getSupportFragmentManager(), frameDialog.getTag());
                        }
                        // The indicator changes before startDownload is called, and this holder is
                        // passed as the listener for the download's callbacks.
                        progressView.setState(1);
                        UpdateChecker.startDownload(frame.getDownloadPath(), frame.getSavePath(), true, this);
                    }
                    return;
                }
                // Any other state selects the frame only after ensureUnzipped reports success.
                if (!ZipUtils.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                    return;
                }
            }

            setSelectedFrame(frame);
        }

        /**
         * Recomputes the progress indicator and selection highlight without reloading the preview.
         * This is what a "check" payload runs.
         */
        public void updateState() {
            if (frame == null) {
                progressView.setVisibility(View.GONE);
                // The none cell is highlighted when the page fragment has no selected frame.
                if (getSelectedFrame() == null) {
                    this.container.setForeground(adapter.placeholder);
                } else {
                    this.container.setForeground(null);
                }
            } else {
                if (FrameHelper.isBuiltIn(frame)) {
                    progressView.setVisibility(View.GONE);
                } else {
                    int state = UpdateChecker.checkVersion(frame.getDownloadPath(), frame.getSavePath());
                    progressView.setState(state);
                    // Registration is repeated on every refresh, including partial "check"
                    // rebinds, so a recycled holder is registered for its new frame's path.
                    DownloadObserver.register(frame.getDownloadPath(), this);
                    if (state == 3) {
                        progressView.setVisibility(View.GONE);
                    } else {
                        progressView.setVisibility(View.VISIBLE);
                    }
                }

                // Selection is compared with equals against the page fragment's current frame.
                if (frame.equals(getSelectedFrame())) {
                    this.container.setForeground(adapter.placeholder);
                } else {
                    this.container.setForeground(null);
                }
            }
        }
    }

    public static FrameListFragment newInstance(ArrayList list) {
        FrameListFragment editor = new FrameListFragment();
        Bundle bundle = new Bundle();
        // Stored under "key_frame" and read back in onViewCreated; fragment arguments are kept
        // when the framework recreates the fragment.
        bundle.putParcelableArrayList("key_frame", list);
        editor.setArguments(bundle);
        return editor;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.fragment_resource_list;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle bundle) {
        frames = getArguments().getParcelableArrayList("key_frame");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ResourceIds2.recycler_view);
        // Wide screens get 6 columns and others get 4, with 4dp item spacing.
        int spanCount = ScreenUtil.isWideScreen(activity) ? 6 : 4;
        int margin = DensityUtil.dp2px(activity, 4.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(margin));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
        recyclerView.setAdapter(adapter = new FrameAdapter(activity));
        adapter.setFrames(frames);
        // Registration comes after the adapter is created, because onSetFrame calls into it.
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so events stop reaching an adapter whose view
        // is gone.
        MainThreadDispatcher.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected boolean shouldRetainState() {
        return true;
    }

    public FrameBean.Frame getSelectedFrame() {
        // pageFragment must be non-null and either a FrameFragment2 or a FrameFragment. Any other
        // type fails on the cast.
        return pageFragment instanceof FrameFragment2 ?
                ((FrameFragment2) pageFragment).getSelectedFrame() :
                ((FrameFragment) pageFragment).getSelectedFrame();
    }

    public void setSelectedFrame(FrameBean.Frame frame) {
        if (pageFragment instanceof FrameFragment2) {
            ((FrameFragment2) pageFragment).applyFrame(frame);
        } else {
            ((FrameFragment) pageFragment).applyFrame(frame);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity. The page fragment is looked up once here, so it must
        // already be in the container when this fragment attaches.
        activity = (BaseActivity) context;
        pageFragment = (BaseFragment) activity.getSupportFragmentManager().findFragmentById(ResourceIds2.fragmentContainerId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The selection may have changed while paused, so highlights are refreshed. The adapter
        // exists because onViewCreated runs before onResume.
        adapter.notifyCheckChanged();
    }

    @Subscribe
    public void onSetFrame(FrameChangedEvent event) {
        adapter.notifyCheckChanged();
    }
}
