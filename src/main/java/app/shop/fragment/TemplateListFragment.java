/*
 * Shows a grid of poster templates from the fragment arguments. It lets the user download a
 * template and apply it to the PosterFragment found in the activity's container during onAttach.
 * TemplateViewHolder works like the frame list's holder: it loads a rounded preview, checks a
 * numeric state from UpdateChecker, starts downloads, follows progress for its template's path,
 * unzips archives and applies templates through editor. There is no leading "none" cell, so
 * adapter positions map straight to list indexes. Highlights are refreshed with "check" partial
 * rebinds on resume, after applying a template, and on SetPosterEvent.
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

import app.background.PosterFragment;
import app.dialog.TemplateDownloadDialog;
import app.model.SetPosterEvent;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.resources2.ResourceIds;
import app.settings.ImageLoader;
import app.update.PendingMessageHolder;
import app.update.ServerConfig;
import app.update.UpdateChecker;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import app.base.BaseFragment;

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

public class TemplateListFragment extends BaseFragment {
    /**
     * PosterFragment from the activity's container, set in onAttach. It holds the selected
     * template and applies new ones.
     */
    private PosterFragment editor;
    private List templates;
    private TemplateAdapter adapter;
    private RecyclerView recyclerView;
    private TemplateDownloadDialog templateDialog;

    private class TemplateAdapter extends RecyclerView.Adapter {
        /**
         * Foreground shown on the cell whose template equals editor's selected one.
         */
        private Drawable placeholder;
        private LayoutInflater inflater;
        private List templates;

        public TemplateAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
            placeholder = ContextCompat.getDrawable(TemplateListFragment.this.mActivity, ResourceIds.item_selected_foreground);
        }

        private void notifyCheckChanged() {
            // Rebinds every cell with the "check" payload, so only state and highlight are
            // refreshed.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }

        public void bindTemplate(TemplateViewHolder holder, int position) {
            // The position is the list index directly; position 0 binds the first template.
            holder.bind((TemplateBean.Template) this.templates.get(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTemplate((TemplateViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindPartial((TemplateViewHolder) holder, position, payloads);
        }

        public void bindPartial(TemplateViewHolder holder, int position, List payloads) {
            // Empty payloads fall back to the default full bind through the two-argument
            // onBindViewHolder. A non-empty list, such as "check", runs updateState only.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateState();
            }
        }

        @Override
        public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(ResourceIdsGroupOne.item_template, parent, false);
            return new TemplateViewHolder(view);
        }

        public void setTemplates(List templates) {
            // A null list gives zero cells.
            this.templates = templates;
            notifyDataSetChanged();
        }
    }

    /**
     * Binds one cell and is also the DownloadListener registered for its template's download path.
     */
    private class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private FrameLayout container;
        private ImageView preview;
        private DownloadProgressView progressView;
        private TemplateBean.Template template;

        public TemplateViewHolder(View view) {
            super(view);
            this.container = (FrameLayout) view.findViewById(ResourceIds2.item_container);
            preview = (ImageView) view.findViewById(ResourceIds2.item_image);
            progressView = (DownloadProgressView) view.findViewById(ResourceIds2.download_progress);
            view.setOnClickListener(this);
        }

        @Override
        public void onProgress(String path, long downloadedBytes, long totalBytes) {
            // Recycled holders can receive callbacks for other templates' paths; those are
            // ignored.
            if (template == null || !template.getDownloadPath().equals(path)) {
                return;
            }
            progressView.setState(2);
            // For example, 300 of 1200 bytes sets 0.25.
            progressView.setProgress(((float) downloadedBytes) / totalBytes);
        }

        @Override
        public void onStart(String path) {
            if (template == null || !template.getDownloadPath().equals(path)) {
                return;
            }
            progressView.setState(2);
            progressView.setProgress(0);
        }

        @Override
        public void onResult(String path, int state) {
            if (template == null || !template.getDownloadPath().equals(path)) {
                return;
            }

            // Result 2 resets the indicator and shows the update dialog. Result 0 marks the cell
            // and unzips asynchronously. Anything else resets the indicator.
            if (state == 2) {
                progressView.setState(0);
                UpdateChecker.showUpdateDialog(TemplateListFragment.this.mActivity);
            } else if (state == 0) {
                progressView.setState(3);
                // Kept so the template that finished downloading is the one applied, even if the
                // holder has been rebound meanwhile.
                final TemplateBean.Template downloaded = template;

                ZipUtils.unzipAsync(template.getSavePath(), template.getUnzipPath(), new ZipUtils.UnzipCallback() {
                    @Override
                    public void onUnzipped() {
                        // Applies only while this fragment is visible and the path is still in
                        // PendingMessageHolder. The work is posted to the UI thread, and
                        // highlights are refreshed after applying.
                        if (TemplateListFragment.this.isVisible() && PendingMessageHolder.getInstance().contains(path)) {
                            // apply the downloaded template
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    editor.applyTemplate(downloaded);
                                    adapter.notifyCheckChanged();
                                }
                            });
                        }
                    }
                });
            } else {
                progressView.setState(0);
            }
        }

        public void bind(TemplateBean.Template template) {
            this.template = template;
            ImageLoader.loadRoundedPreview(mActivity, ServerConfig.editBaseUrl + template.getPreview(), preview, 8);

            // State 3 with no unzip folder triggers a synchronous unzip while binding; other
            // states leave the files as they are.
            int state = UpdateChecker.checkVersion(template.getDownloadPath(), template.getSavePath());
            if (state == 3 && !FileUtil.exists(template.getUnzipPath())) {
                ZipUtils.unzip(template.getSavePath(), template.getUnzipPath());
            }
            updateState();
        }

        @Override
        public void onClick(View v) {
            // Every template goes through the state check here, with no built-in shortcut. States
            // 1 and 2 ignore the click.
            int state = UpdateChecker.checkVersion(template.getDownloadPath(), template.getSavePath());
            if (state == 2 || state == 1) {
                return;
            }

            if (state == 0) {
                // State 0 needs permission. Without it a short toast is shown; with it the
                // optional dialog opens and the download starts with this holder as listener. The
                // template is not applied here.
                if (!PermissionUtils.hasPermission(mActivity)) {
                    ToastUtils.show(mActivity, ResourceIds3.download_unavailable, 500);
                } else {
                    if (EditorLauncher.enabled) {
                        templateDialog = TemplateDownloadDialog.newInstance(template);
                        templateDialog.show(((BaseActivity) mActivity).getSupportFragmentManager(), templateDialog.getTag());
                    }
                    progressView.setState(1);
                    UpdateChecker.startDownload(template.getDownloadPath(), template.getSavePath(), true, this);
                }
                return;
            }
            // For other states, the template is applied and highlights are refreshed only when
            // ensureUnzipped succeeds.
            if (ZipUtils.ensureUnzipped(template.getSavePath(), template.getUnzipPath())) {
                editor.applyTemplate(template);
                adapter.notifyCheckChanged();
            }
        }

        public void updateState() {
            // Refreshes the indicator, the DownloadObserver registration and the highlight. It
            // runs on full binds and on "check" payloads.
            int state = UpdateChecker.checkVersion(template.getDownloadPath(), template.getSavePath());
            progressView.setState(state);
            DownloadObserver.register(template.getDownloadPath(), this);
            // State 3 hides the indicator; any other state shows it.
            if (state == 3) {
                progressView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.VISIBLE);
            }

            // Compared with equals against editor's selected template.
            if (template.equals(editor.getSelectedTemplate())) {
                this.container.setForeground(adapter.placeholder);
            } else {
                this.container.setForeground(null);
            }
        }
    }

    public static TemplateListFragment newInstance(ArrayList list) {
        TemplateListFragment editor = new TemplateListFragment();
        Bundle bundle = new Bundle();
        // Stored under "key_template" and read back in onViewCreated.
        bundle.putParcelableArrayList("key_template", list);
        editor.setArguments(bundle);
        return editor;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.fragment_resource_list;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle bundle) {
        templates = getArguments().getParcelableArrayList("key_template");
        recyclerView = (RecyclerView) view.findViewById(ResourceIds2.recycler_view);
        // Same grid setup as the frame list: 6 columns on wide screens, 4 otherwise, with 4dp
        // spacing.
        int spanCount = ScreenUtil.isWideScreen(mActivity) ? 6 : 4;
        int margin = DensityUtil.dp2px(mActivity, 4.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(margin));
        GridLayoutManager manager = new GridLayoutManager(mActivity, spanCount);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter = new TemplateAdapter(mActivity));
        adapter.setTemplates(templates);
    }

    @Override
    protected boolean shouldRetainState() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity. editor is looked up once here, so the
        // PosterFragment must already be in the container.
        mActivity = (PhotoEditorActivity) context;
        editor = (PosterFragment) ((BaseActivity) mActivity).getSupportFragmentManager().findFragmentById(ResourceIds2.fragment_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes highlights in case the selection changed while paused.
        adapter.notifyCheckChanged();
    }

    @Subscribe
    public void onSetPoster(SetPosterEvent event) {
        adapter.notifyCheckChanged();
    }
}
