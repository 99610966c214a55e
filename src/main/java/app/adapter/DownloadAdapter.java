/*
 * Shows a list of BrushImage items, some bundled and some downloadable, each with a thumbnail, a
 * DownloadProgressView and a selection border. For downloadable items, the code returned by
 * UpdateChecker.checkVersion decides the icon source, the progress view's state and visibility,
 * and what a click does. Each holder registers itself with DownloadObserver for its item's url. It
 * reacts to progress, error and state callbacks only when the name matches that url, and a
 * finished download unzips the archive into the item's path. A click either starts a download, or
 * selects the item through the listener and refreshes every item's border through the "check"
 * payload.
 */
package app.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import brush.BrushImage;
import download.DownloadListener;
import app.download.DownloadObserver;
import util.FileUtil;
import file.ZipUtils;
import app.resources2.ColorIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;
import app.settings.StoragePaths;
import app.update.ServerConfig;
import app.update.UpdateChecker;
import util.DensityUtil;
import app.permission2.PermissionUtils;
import util.ToastUtils;

import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.gallery.view.square.SquareFrameLayout;

import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private List items;
    /**
     * Shared border drawable, set as the foreground of the selected item's frame.
     */
    private GradientDrawable borderDrawable;
    private ItemSelectListener listener;

    public DownloadAdapter(AppCompatActivity activity, List items, ItemSelectListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.borderDrawable = new GradientDrawable();
        this.borderDrawable.setStroke(DensityUtil.dp2px(activity, 2.0F), ContextCompat.getColor(activity, ColorIds.selectedBorder));
        // 2dp stroke in the selectedBorder color with 4dp corners, both converted to pixels.
        this.borderDrawable.setCornerRadius(DensityUtil.dp2px(activity, 4.0F));
    }

    @NonNull
    @Override
    public DownloadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DownloadHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.downloadItem, parent, false));
    }

    @Override
    public int getItemCount() {
        // Positions map one to one onto items, with no extra slots.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((DownloadHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindItemPartial((DownloadHolder) holder, position, payloads);
    }

    public void refresh() {
        // The "check" payload makes every visible holder re-run updateState without reloading its
        // thumbnail.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindItem(DownloadHolder downloadHolder, int position) {
        downloadHolder.bind(position);
    }

    public void bindItemPartial(DownloadHolder downloadHolder, int position, List payloads) {
        if (payloads.isEmpty()) {
            // With empty payloads the base implementation forwards to the two-argument
            // onBindViewHolder for a full bind.
            super.onBindViewHolder(downloadHolder, position, payloads);
            return;
        }
        // updateState works on the item stored by the last full bind; it does not read the
        // position argument.
        downloadHolder.updateState(position);
    }

    /**
     * getSelectedItem is compared with equals for the border; onItemSelected is called only when
     * onClick lets the item through.
     */
    public interface ItemSelectListener {
        BrushImage getSelectedItem();
        void onItemSelected(BrushImage brushImage);
    }

    class DownloadHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private SquareFrameLayout frame;
        private ImageView thumbnail;
        private DownloadProgressView progressView;
        /**
         * Set in bind and read by the download callbacks and onClick; null until the holder is
         * first bound.
         */
        private BrushImage item;

        public DownloadHolder(View itemView) {
            super(itemView);
            this.frame = itemView.findViewById(ResourceIds2.frame);
            this.thumbnail = itemView.findViewById(ResourceIds2.image);
            this.progressView = itemView.findViewById(ResourceIds2.progress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onDownloadProgress(String fileName, long downloaded, long size) {
            // Holders are reused, so events for any name other than the current item's url are
            // ignored.
            if (item == null || item.getUrl() == null || !item.getUrl().equals(fileName)) {
                return;
            }
            progressView.setState(2);
            // Float division: 512 of 2048 bytes gives 0.25, and a size of 0 gives Infinity or NaN.
            progressView.setProgress((float) downloaded / size);
        }

        @Override
        public void onDownloadError(String fileName) {
            if (item == null || item.getUrl() == null || !item.getUrl().equals(fileName)) {
                return;
            }
            // An error leaves the view in state 2 with its progress reset to 0.
            progressView.setState(2);
            progressView.setProgress(0.0F);
        }

        @Override
        public void onDownloadStateChanged(String savePath, int state) {
            if (item == null || item.getUrl() == null || !item.getUrl().equals(savePath)) {
                return;
            }
            // State 2 resets the view to state 0 and shows the update dialog. State 0 switches the
            // view to state 3 and unzips the saved archive into the item's path. Any other state
            // resets the view to 0.
            if (state == 2) {
                progressView.setState(0);
                UpdateChecker.showUpdateDialog(activity);
            } else if (state == 0) {
                progressView.setState(3);
                ZipUtils.unzip(item.getSavePath(), item.getPath());
            } else {
                progressView.setState(0);
            }
        }

        public void bind(int position) {
            item = (BrushImage) items.get(position);
            if (!item.isDownloadable()) {
                // Bundled items load their icon from the asset prefix plus the item path plus
                // "/icon".
                ImageLoader.loadPath(activity, StoragePaths.assetPrefix.concat(item.getPath()).concat("/icon"), this.thumbnail, 5);
            } else {
                // On code 3 the icon comes from the local folder when it exists. Otherwise the
                // remote icon is shown and the saved archive is unzipped into the path, so later
                // binds find it locally.
                if (UpdateChecker.checkVersion(item.getUrl(), item.getSavePath()) == 3) {
                    if (FileUtil.exists(item.getPath())) {
                        ImageLoader.loadPath(activity, item.getPath().concat("/icon"), this.thumbnail, 5);
                    } else {
                        ImageLoader.loadUrl(activity, ServerConfig.editBaseUrl + item.getIconUrl(), this.thumbnail, 5);
                        ZipUtils.unzip(item.getSavePath(), item.getPath());
                    }
                } else {
                    // Any other code shows the remote icon from the server base url.
                    ImageLoader.loadUrl(activity, ServerConfig.editBaseUrl + item.getIconUrl(), this.thumbnail, 5);
                }
            }
            // Ends with the same step the partial rebind runs.
            updateState(position);
        }

        public void updateState(int position) {
            if (item.isDownloadable()) {
                // The checkVersion code becomes the progress view's state directly, and the view
                // is hidden when the code is 3.
                int version = UpdateChecker.checkVersion(item.getUrl(), item.getSavePath());
                this.progressView.setState(version);
                // Registration repeats on every full or partial rebind, for whatever url the
                // holder currently holds.
                DownloadObserver.register(item.getUrl(), this);
                this.progressView.setVisibility(version == 3 ? View.GONE : View.VISIBLE);
            } else {
                this.progressView.setVisibility(View.GONE);
            }
            // A null selected item gives no border, since equals(null) is false.
            if (item.equals(listener.getSelectedItem())) {
                this.frame.setForeground(borderDrawable);
            } else {
                this.frame.setForeground(null);
            }
        }

        @Override
        public void onClick(View view) {
            // Bundled items go straight to selection. For downloadable items, codes 1 and 2 ignore
            // the click and code 0 starts a download without selecting. Any other code selects
            // only if checkUnzipped reports the archive as extracted.
            if (item.isDownloadable()) {
                int version = UpdateChecker.checkVersion(item.getUrl(), item.getSavePath());
                if (!(version == 2 || version == 1)) {
                    if (version == 0) {
                        // Without permission, a toast is shown and no download starts.
                        if (!PermissionUtils.isAllowed(activity)) {
                            ToastUtils.show(activity, ResourceIds3.downloadNotAllowed, 500);
                            return;
                        } else {
                            // State 1 shows at once; this holder is passed as the listener, so it
                            // receives the later progress and state callbacks.
                            progressView.setState(1);
                            UpdateChecker.checkUpdateWithVersion(item.getUrl(), item.getSavePath(), true, this);
                            return;
                        }
                    } else if (!ZipUtils.checkUnzipped(item.getSavePath(), item.getPath())) {
                        return;
                    }
                } else {
                    return;
                }
            }
            // Selection is reported first, then every item rebinds its border so the previous one
            // is cleared.
            listener.onItemSelected(item);
            refresh();
        }
    }
}
