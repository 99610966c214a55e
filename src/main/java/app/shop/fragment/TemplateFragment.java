/*
 * Shows the templates passed in the fragment arguments as a two-column staggered grid. Each cell
 * is sized by its template's width-to-height ratio and shows a preview loaded from the server.
 * Each cell's download state comes from UpdateChecker.checkVersion and is drawn by a
 * DownloadProgressView. The view holder registers itself with DownloadObserver for its template's
 * download path and updates that view from the download callbacks. Tapping a cell starts a
 * download in state 0, ignores states 1 and 2, and otherwise dispatches a TemplateHolder once the
 * archive is found unzipped. On resume every item is rebound with a "check" payload, which
 * re-reads only the state.
 */
package app.shop.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import app.base.BaseFragment;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.dialog.TemplateDownloadDialog;
import download.DownloadListener;
import app.download.DownloadObserver;
import util.FileUtil;
import file.ZipUtils;
import gallery.EditorLauncher;
import app.settings.ImageLoader;
import app.mainthread.MainThreadDispatcher;
import app.model.TemplateHolder;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.update.ServerConfig;
import app.update.UpdateChecker;
import util.DensityUtil;
import app.permission2.PermissionUtils;
import util.ScreenUtil;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TemplateFragment extends BaseFragment {

    /**
     * Filled in initView from the "key_template" argument; the adapter casts each element to
     * TemplateBean.Template when binding.
     */
    private List templates;
    private RecyclerView recyclerView;
    private TemplateAdapter adapter;
    /**
     * Replaced by a new dialog on each tap that starts a download while EditorLauncher.enabled is
     * set, so only the latest one is held.
     */
    private TemplateDownloadDialog downloadDialog;

    /**
     * Stores the list under "key_template", the key initView reads back, so the fragment must be
     * built through this method for getArguments() to hold the list.
     */
    public static TemplateFragment newInstance(ArrayList templates) {
        TemplateFragment fragment = new TemplateFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_template", templates);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.fragment_template;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        this.templates = getArguments().getParcelableArrayList("key_template");
        recyclerView = (RecyclerView) view.findViewById(ResourceIds2.rv_template_list);

        // Spacing of 8 dp is converted to pixels for the item decoration.
        int space = DensityUtil.dp2px(activity, 8);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        // Two columns laid out vertically; the staggered layout lets cells of different heights
        // sit side by side.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            // Empty override: skips the default detach handling
            @Override
            public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
            }
        };
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new TemplateAdapter(activity);
        recyclerView.setAdapter(adapter);
        // setTemplates calls notifyDataSetChanged, so every visible item is bound through
        // bindItem.
        adapter.setTemplates(templates);
    }

    @Override
    public void onResume() {
        // Runs after initView has created the adapter. The payload refresh shows state changes
        // made while the fragment was paused, without reloading previews or resizing cells.
        super.onResume();
        adapter.notifyItemsChecked();
    }

    private class TemplateAdapter extends RecyclerView.Adapter {

        private List templates;
        private LayoutInflater inflater;

        public TemplateAdapter(Activity context) {
            this.inflater = context.getLayoutInflater();
        }

        public void setTemplates(List templates) {
            this.templates = templates;
            notifyDataSetChanged();
        }

        // Payload-only refresh of each item's download state
        private void notifyItemsChecked() {
            // Any non-empty payload sends bindItemWithPayload to refreshState; the "check" string
            // itself is never inspected.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // Returns zero before setTemplates runs, and also when the arguments held no list.
            return templates == null ? 0 : templates.size();
        }

        public void bindItem(TemplateViewHolder holder, int position) {
            holder.bindTemplate((TemplateBean.Template) templates.get(position));
        }

        /**
         * RecyclerView calls this path for every bind. The no-payload case goes to the adapter's
         * default, which calls the two-argument onBindViewHolder and so reaches bindItem.
         */
        public void bindItemWithPayload(TemplateViewHolder holder, int position, List payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                // Only the state and visibility of the progress view change; the preview image and
                // cell size stay as last bound.
                holder.refreshState();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((TemplateViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
            bindItemWithPayload((TemplateViewHolder) holder, position, payloads);
        }

        @NonNull
        @Override
        public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            return new TemplateViewHolder(inflater.inflate(ResourceIdsGroupOne.item_template, parent, false));
        }

    }

    /**
     * Holders are recycled across templates. Every download callback therefore compares the url
     * with the download path of the template bound now and ignores other urls.
     */
    private class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ImageView preview;
        private TemplateBean.Template template;
        private DownloadProgressView progressView;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            preview = itemView.findViewById(ResourceIds2.iv_template_preview);
            progressView = itemView.findViewById(ResourceIds2.download_progress_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onDownloadProgress(String url, long progress, long total) {
            if (template != null && template.getDownloadPath().equals(url)) {
                progressView.setState(2);
                // The bar gets the fraction done, for example 512 of 2048 gives 0.25.
                progressView.setProgress((float) progress / total);
            }
        }

        @Override
        public void onDownloadStart(String url) {
            if (template != null && template.getDownloadPath().equals(url)) {
                progressView.setState(2);
                progressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadEnd(String url, int action) {
            if (template != null && template.getDownloadPath().equals(url)) {
                // Action 2 resets the view to state 0 and shows the update dialog. Action 0 sets
                // state 3 and extracts the saved archive into the unzip path. Any other action
                // resets to state 0.
                if (action == 2) {
                    progressView.setState(0);
                    UpdateChecker.showUpdateDialog(activity);
                } else if (action == 0) {
                    progressView.setState(3);
                    ZipUtils.unzip(this.template.getSavePath(), this.template.getUnzipPath());
                } else {
                    progressView.setState(0);
                }
            }
        }

        public void bindTemplate(TemplateBean.Template template) {
            this.template = template;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) preview.getLayoutParams();
            float ratio = (float) this.template.getWidth() / this.template.getHeight();
            // Width is half of the screen width less 32 dp. On a 1080 px screen at density 3 that
            // is (1080 - 96) / 2 = 492 px, and a 600 by 900 template (ratio about 0.667) gets a
            // height of 738 px.
            layoutParams.width = (ScreenUtil.getScreenWidth(activity) - DensityUtil.dp2px(activity, 16 * 2)) / 2;
            layoutParams.height = (int) (layoutParams.width / ratio);
            preview.setLayoutParams(layoutParams);
            ImageLoader.loadImage(activity, ServerConfig.editBaseUrl + this.template.getPreview(), preview, 8);
            // When the state is 3 but nothing exists at the unzip path, the archive at the save
            // path is extracted again during binding.
            if (UpdateChecker.checkVersion(this.template.getDownloadPath(), this.template.getSavePath()) == 3 && !FileUtil.exists(this.template.getUnzipPath())) {
                ZipUtils.unzip(this.template.getSavePath(), this.template.getUnzipPath());
            }
            // refreshState also registers this holder for the template's download path, so each
            // bind hooks up the download callbacks.
            refreshState();
        }

        public void refreshState() {
            int state = UpdateChecker.checkVersion(this.template.getDownloadPath(), this.template.getSavePath());
            progressView.setState(state);
            // Called on every bind and every "check" refresh, so the holder registers again for
            // the same path each time.
            DownloadObserver.register(this.template.getDownloadPath(), this);
            // Only state 3 hides the progress view; every other state keeps it visible.
            if (state == 3) {
                progressView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // The state is read again at tap time rather than taken from the progress view.
            int state = UpdateChecker.checkVersion(this.template.getDownloadPath(), this.template.getSavePath());
            // refreshState passes these values straight to progressView.setState. Values 1 and 2
            // are what this class sets just before and during a download, so a tap in those states
            // does nothing.
            if (state == 2 || state == 1) {
                return;
            }
            if (state != 0) {
                // Any other nonzero state opens the template, but only when ZipUtils confirms the
                // archive has been extracted; otherwise the tap does nothing.
                boolean success = ZipUtils.isUnzipped(this.template.getSavePath(), this.template.getUnzipPath());
                if (success) {
                    MainThreadDispatcher.getInstance().dispatch(new TemplateHolder(template));
                }
            } else {
                // Without the permission only a toast is shown and no download starts.
                if (!PermissionUtils.hasPermission(activity)) {
                    ToastUtils.show(activity, ResourceIds3.permission_denied, 500);
                    return;
                }
                // The dialog is shown only when EditorLauncher.enabled is set, while the download
                // below starts either way. The cast requires the hosting activity to be a
                // BaseActivity.
                if (EditorLauncher.enabled) {
                    TemplateFragment.this.downloadDialog = TemplateDownloadDialog.newInstance(this.template);
                    TemplateFragment.this.downloadDialog.show(((BaseActivity) activity).getSupportFragmentManager(),
                            TemplateFragment.this.downloadDialog.getTag());
                }
                // State 1 is shown at once and stays until onDownloadStart switches it to 2.
                progressView.setState(1);
                // This holder is passed as the listener, so its callbacks receive progress and the
                // final action for this path.
                UpdateChecker.checkUpdateWithVersion(this.template.getDownloadPath(), this.template.getSavePath(), true, this);
            }
        }
    }

}
