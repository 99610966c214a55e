/*
 * Shows a list of downloadable fonts, each row with a preview image and a ButtonProgressView whose
 * state decides what a click does. Binding a row asks UpdateChecker for the font's status, chooses
 * a local or remote preview and sets the button. Clicking a row in state 0 starts a download with
 * the holder itself passed as the DownloadListener, and callbacks are matched to the bound font by
 * download path. A finished download is unzipped and moves the button to state 2, where a later
 * click checks the unzipped files and hands the font to the hosting ShopActivity.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.FontDialog;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;
import app.update.ServerConfig;
import app.update.UpdateChecker;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.lb.library.CollectionUtils;

import download.DownloadListener;
import app.download.DownloadObserver;

import gallery.EditorLauncher;

import app.permission2.PermissionUtils;
import util.ToastUtils;

import java.util.List;

import util.FileUtil;
import hd.LayoutDirection;
import file.ZipUtils;

/**
 * 自定义字体适配器
 */
public class FontAdapter extends RecyclerView.Adapter {
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * Declared on the adapter, not the holder, so every row writes the same field and it holds
     * only the dialog opened most recently.
     */
    private FontDialog dialog;
    /**
     * Raw list whose elements are read as FontEntity; null counts as zero rows through
     * CollectionUtils.size.
     */
    private List fonts;

    public FontAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(fonts);
    }

    public void setFonts(List fonts) {
        this.fonts = fonts;
        // Full refresh because the whole list reference is replaced.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontViewHolder vh = (FontViewHolder) holder;
        vh.bindFont((FontEntity) fonts.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(ResourceIdsGroupOne.layoutFontItem, parent, false);
        return new FontViewHolder(activity, view);
    }

    /**
     * Non-static so that click handling can store the dialog in the adapter's field.
     */
    private class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final BaseActivity activity;
        private ImageView previewView;
        private ButtonProgressView progressView;
        private FontEntity font;

        public FontViewHolder(BaseActivity baseActivity, View view) {
            super(view);
            this.activity = baseActivity;
            this.previewView = (ImageView) view.findViewById(ResourceIds2.previewView);
            // The preview is pinned to the start edge of the layout direction: right-aligned in
            // right-to-left layouts, left-aligned otherwise.
            this.previewView.setScaleType(LayoutDirection.isRtl() ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_START);
            this.progressView = (ButtonProgressView) view.findViewById(ResourceIds2.progressView);
            view.setOnClickListener(this);
        }

        @Override
        public void onProgress(String path, long progress, long total) {
            // Holders are recycled while downloads keep running, so only callbacks whose path
            // equals the currently bound font's download path update this row. Example: 256 of
            // 1024 bytes sets the bar to 25.0.
            if (this.font != null && this.font.getDownloadPath() != null && this.font.getDownloadPath().equals(path)) {
                this.progressView.setProgress((((float) progress) / ((float) total)) * 100.0f);
            }
        }

        @Override
        public void onStart(String version) {
            if (this.font != null && this.font.getDownloadPath() != null && this.font.getDownloadPath().equals(version)) {
                this.progressView.setProgress(0.0f);
            }
        }

        @Override
        public void onFinished(String path, int errorCode) {
            if (this.font != null && this.font.getDownloadPath() != null && this.font.getDownloadPath().equals(path)) {
                // Outcome codes: 2 resets the button and shows the update dialog, 0 unzips the
                // saved file into the font's unzip folder and then marks the button state 2, and
                // any other code shows the failure toast and resets.
                if (errorCode == 2) {
                    this.progressView.setState(0);
                    UpdateChecker.showUpdateDialog(this.activity);
                } else if (errorCode == 0) {
                    // The unzip must come before state 2, because a click in state 2 applies the
                    // font only if the unzip check passes.
                    ZipUtils.unzip(this.font.getSavePath(), this.font.getUnzipPath());
                    this.progressView.setState(2);
                } else {
                    ToastUtils.show(this.activity, ResourceIds3.downloadFailed, 500);
                    this.progressView.setState(0);
                }
            }
        }

        public void bindFont(FontEntity fontItem) {
            this.font = fontItem;
            String version = fontItem.getDownloadPath();
            // A font with no download path skips the checker and is treated as result 0.
            int checkVersion = version == null ? 0 : UpdateChecker.checkVersion(version, fontItem.getSavePath());
            // Result 3: if the unzip folder exists, its preview file is shown; otherwise the
            // remote thumbnail is shown while the saved archive is unzipped during binding.
            if (checkVersion == 3) {
                if (FileUtil.exists(fontItem.getUnzipPath())) {
                    String versionLocal = fontItem.getUnzipPath().concat("/preview");

                    ImageLoader.loadPreview(this.activity, versionLocal, this.previewView);
                } else {

                    ImageLoader.loadThumbnail(this.activity, ServerConfig.editBaseUrl + fontItem.getThumbPath(), this.previewView);
                    ZipUtils.unzip(fontItem.getSavePath(), fontItem.getUnzipPath());
                }
            } else {

                ImageLoader.loadThumbnail(this.activity, ServerConfig.editBaseUrl + fontItem.getThumbPath(), this.previewView);
            }
            // Must run after font is assigned above, since it reads the download and save paths
            // from that field.
            updateButtonState();
        }

        public void updateButtonState() {
            // Maps the checker result onto the button: 0 sets state 0, 1 sets progress 0, 2 adds
            // this holder as a listener for that download path, and 3 sets state 2; other results
            // leave the button unchanged.
            int version = UpdateChecker.checkVersion(this.font.getDownloadPath(), this.font.getSavePath());
            if (version != 0) {
                switch (version) {
                    case 1:
                        this.progressView.setProgress(0.0f);
                        return;
                    case 2:
                        DownloadObserver.addListener(this.font.getDownloadPath(), this);
                        return;
                    case 3:
                        this.progressView.setState(2);
                        return;
                    default:
                        return;
                }
            }
            this.progressView.setState(0);
        }

        @Override
        public void onClick(View view) {
            // Clicks act only in states 0 and 2; any other state is ignored.
            if (this.progressView.getState() == 0) {
                // Without the permission a toast is shown and nothing starts.
                if (!PermissionUtils.checkPermission(this.activity)) {
                    ToastUtils.show(this.activity, ResourceIds3.permissionRequired, 500);
                    return;
                }

                if (EditorLauncher.enabled) {
                    dialog = FontDialog.newInstance(this.font);
                    dialog.show(this.activity.getSupportFragmentManager(), dialog.getTag());
                }
                // The bar is reset before the request, and this holder is passed along as the
                // listener for the download's callbacks.
                this.progressView.setProgress(0.0f);
                UpdateChecker.checkUpdateWithVersion(this.font.getDownloadPath(), this.font.getSavePath(), true, this);
                return;
            }
            if (this.progressView.getState() == 2) {
                // If the unzip check fails, the button drops back to state 0 so the next click
                // downloads again; otherwise the activity must be a ShopActivity for the cast that
                // applies the font.
                if (!ZipUtils.checkUnzipped(this.font.getSavePath(), this.font.getUnzipPath())) {
                    this.progressView.setState(0);
                } else {
                    ((ShopActivity) this.activity).applyFont(this.font);
                }
            }
        }
    }

}
