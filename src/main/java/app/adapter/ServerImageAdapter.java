/*
 * Shows a grid for picking a background image. Position 0 is a "none" choice, position 1 is the
 * user's own image, and later positions map to ServerImageStore entries at position - 2, which are
 * either separator lines or downloadable images. The adapter stores no selection: holders ask the
 * Listener what is selected and set the shared border as their FrameLayout foreground. Download
 * holders read UpdateChecker state, register with DownloadObserver for their URL, start downloads
 * on tap, unzip finished archives and report picks through Listener.onImageClick.
 */
package app.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import java.util.List;

import download.DownloadListener;
import app.download.DownloadObserver;
import util.FileUtil;
import file.ZipUtils;
import app.resources2.ColorIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;
import settings.ServerImageStore;
import app.update.PendingMessageHolder;
import app.update.UpdateChecker;
import executor.BackgroundExecutor;
import util.DensityUtil;
import app.permission2.PermissionUtils;
import util.ToastUtils;

public class ServerImageAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    /**
     * The store's list is held as it is, read once in the constructor; entries are ServerImage
     * objects.
     */
    private List serverImages;
    /**
     * A single drawable is shared by every holder as the selection border, drawn as a 2dp stroke
     * of selectedBorder with 8dp corners.
     */
    private GradientDrawable borderDrawable;
    private Listener listener;

    public ServerImageAdapter(AppCompatActivity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        this.serverImages = ServerImageStore.getInstance().getServerImages();
        this.borderDrawable = new GradientDrawable();
        int radius = DensityUtil.dp2px(activity, 8.0F);
        this.borderDrawable.setStroke(DensityUtil.dp2px(activity, 2.0F), ContextCompat.getColor(activity, ColorIds.selectedBorder));
        this.borderDrawable.setCornerRadius(radius);
    }

    // Two fixed entries (none and custom image) come before the server images.
    @Override
    public int getItemCount() {
        return serverImages.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 5 server images the count is 7. Position 0 gives type 0 and position 1
        // gives type 1. Position 4 reads serverImages[2] and gives type 2 if it is a line,
        // otherwise 3.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (((ServerImage) serverImages.get(position - 2)).isLine()) {
            return 2;
        }
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Line rows (type 2) need no binding, because LineViewHolder's constructor fixes their
        // whole look.
        if (getItemViewType(position) == 0) {
            ((NoneViewHolder) holder).bind(position);
        } else if (getItemViewType(position) == 1) {
            ((ImageViewHolder) holder).bind(position);
        } else if (getItemViewType(position) == 2) {
        } else {
            ((DownloadViewHolder) holder).bind(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            // Empty payloads fall back to the base adapter, which forwards to the full bind above.
            // With payloads, each type refreshes only its state or selection.
            super.onBindViewHolder(holder, position, payloads);
        } else if (getItemViewType(position) == 0) {
            ((NoneViewHolder) holder).updateSelection();
        } else if (getItemViewType(position) == 1) {
            ((ImageViewHolder) holder).updateView();
        } else if (getItemViewType(position) == 2) {
        } else {
            ((DownloadViewHolder) holder).updateState();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new NoneViewHolder(LayoutInflater.from(this.activity).inflate(ResourceIdsGroupOne.itemNone, parent, false));
        } else if (viewType == 1) {
            return new ImageViewHolder(LayoutInflater.from(this.activity).inflate(ResourceIdsGroupOne.itemCustomImage, parent, false));
        } else if (viewType == 2) {
            return new LineViewHolder(LayoutInflater.from(this.activity).inflate(ResourceIdsGroupOne.itemLine, parent, false));
        }
        return new DownloadViewHolder(LayoutInflater.from(this.activity).inflate(ResourceIdsGroupOne.itemServerImage, parent, false));
    }

    /**
     * Call after the Listener's selection changes; each holder then re-reads isNoneSelected,
     * isImageBackground or getSelectedImage.
     */
    public void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * bind sets serverImage. Every download callback first checks that serverImage is non-null and
     * that the reported URL is its download path, because a reused holder can still get events for
     * another URL.
     */
    class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private DownloadProgressView progressView;
        private ImageView thumbView;
        private ServerImage serverImage;

        public DownloadViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(ResourceIds2.thumbImage);
            progressView = view.findViewById(ResourceIds2.downloadProgress);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            serverImage = (ServerImage) ServerImageAdapter.this.serverImages.get(position - 2);
            // When checkVersion reports 3 and the archive is already unpacked, the local "/thumb"
            // file is shown. Otherwise the remote thumb is shown and unzipping starts, so a later
            // bind can find the local file.
            if (UpdateChecker.checkVersion(serverImage.getDownloadPath(), serverImage.getSavePath()) == 3) {
                if (FileUtil.exists(serverImage.getUnzipPath())) {
                    ImageLoader.loadRoundedImage(ServerImageAdapter.this.activity, serverImage.getUnzipPath().concat("/thumb"), thumbView, 5);
                } else {
                    ImageLoader.loadRoundedThumb(ServerImageAdapter.this.activity, serverImage.getThumb(), thumbView, 5);
                    ZipUtils.unzipAsync(serverImage.getSavePath(), serverImage.getUnzipPath());
                }
            } else {
                ImageLoader.loadRoundedThumb(ServerImageAdapter.this.activity, serverImage.getThumb(), thumbView, 5);
            }
            updateState();
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // State is read afresh on each tap rather than from the progress view; states 1 and 2
            // ignore the tap.
            int state = UpdateChecker.checkVersion(serverImage.getDownloadPath(), serverImage.getSavePath());
            if (state == 2 || state == 1) {

            } else if (state == 0) {
                // Without permission, a short toast is shown and no download starts.
                if (!PermissionUtils.hasPermission(ServerImageAdapter.this.activity)) {
                    ToastUtils.show(ServerImageAdapter.this.activity, ResourceIds3.downloadUnavailable, 500);
                    return;
                }
                // State 1 is shown at once, before any progress callback arrives.
                progressView.setState(1);
                UpdateChecker.checkUpdateWithVersion(serverImage.getDownloadPath(), serverImage.getSavePath(), true, this);
            } else {
                // Any other state, such as 3, reports the pick only once unzipping is complete;
                // until then a tap does nothing.
                if (ZipUtils.isUnzipped(serverImage.getSavePath(), serverImage.getUnzipPath())) {
                    listener.onImageClick(position, serverImage);
                }
            }
        }

        @Override
        public void onProgress(String url, long current, long total) {
            if (serverImage == null) {
                return;
            }
            String path = serverImage.getDownloadPath();
            if (path != null && path.equals(url)) {
                progressView.setState(2);
                // The fraction runs 0 to 1; for example, 512 of 2048 gives 0.25. Casting current
                // to float avoids integer division, and a total of 0 gives NaN or infinity rather
                // than an exception.
                progressView.setProgress((float) current / total);
            }
        }

        @Override
        public void onFailed(String url) {
            if (serverImage == null) {
                return;
            }
            String path = serverImage.getDownloadPath();
            if (path != null && path.equals(url)) {
                // A failure leaves the bar visible in state 2 and resets it to zero.
                progressView.setState(2);
                progressView.setProgress(0.0F);
            }
        }

        @Override
        public void onStateChanged(final String url, int state) {
            if (serverImage == null)
                return;
            String path = serverImage.getDownloadPath();
            if (path != null && path.equals(url)) {
                // Download state 2 resets the view and shows the update dialog; state 0 marks it 3
                // and unpacks the archive.
                if (state == 2) {
                    progressView.setState(0);
                    UpdateChecker.showUpdateDialog(activity);
                } else if (state == 0) {
                    progressView.setState(3);
                    ZipUtils.unzipAsync(serverImage.getSavePath(), serverImage.getUnzipPath(), new ZipUtils.UnzipCallback() {
                        @Override
                        public void onUnzipped() {
                            // The pick is replayed only when PendingMessageHolder holds this URL.
                            // runOnUiThread moves the Listener call onto the UI thread, and the
                            // adapter position is read when the call runs.
                            if (PendingMessageHolder.getInstance().contains(url)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onImageClick(DownloadViewHolder.this.getAdapterPosition(), serverImage);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Any other download state resets the view to 0.
                    progressView.setState(0);
                }
            }
        }

        public void updateState() {
            int state = UpdateChecker.checkVersion(serverImage.getDownloadPath(), serverImage.getSavePath());
            // The checkVersion number is passed straight to the progress view as its state.
            progressView.setState(state);
            // Registering on every bind and payload refresh points this URL's callbacks at the
            // holder now showing it.
            DownloadObserver.addListener(serverImage.getDownloadPath(), this);
            // Once downloaded (state 3) the progress view is hidden.
            if (state == 3) {
                progressView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.VISIBLE);
            }
            // ServerImage.equals decides selection, so a null from getSelectedImage leaves the
            // border off. itemView must be a FrameLayout, as the casts below require.
            if (serverImage.equals(listener.getSelectedImage())) {
                ((FrameLayout) itemView).setForeground(borderDrawable);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }
    }

    /**
     * Holds no data of its own and redraws entirely from the Listener's image path and flag.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbView;
        private ImageView maskView;
        private GradientDrawable maskDrawable;

        public ImageViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(ResourceIds2.thumbImage);
            maskView = view.findViewById(ResourceIds2.overlayImage);
            GradientDrawable background = new GradientDrawable();
            background.setColor(ContextCompat.getColor(activity, ColorIds.thumbBackground));
            background.setCornerRadius(DensityUtil.dp2px(activity, 5.0F));
            thumbView.setBackground(background);
            maskDrawable = new GradientDrawable();
            // Black at alpha 200 of 255 forms the dark mask laid over a chosen image.
            maskDrawable.setColor(ColorUtils.setAlphaComponent(Color.BLACK, 200));
            maskDrawable.setCornerRadius(DensityUtil.dp2px(activity, 5.0F));
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            updateView();
        }

        public void updateView() {
            // An empty or null path clears both thumb and mask, leaving only the rounded grey
            // background.
            if (TextUtils.isEmpty(listener.getImagePath())) {
                thumbView.setImageDrawable(null);
                maskView.setBackground(null);
            } else {
                ImageLoader.loadRoundedImage(activity, listener.getImagePath(), thumbView, 5);
                maskView.setBackground(maskDrawable);
            }

            if (listener.isImageBackground()) {
                ((FrameLayout) itemView).setForeground(borderDrawable);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }

        @Override
        public void onClick(View view) {
            // Taps made while the holder has no adapter position, such as during a layout change,
            // are dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // A null image together with position 1 lets the Listener tell this pick apart from
            // "none" at position 0.
            listener.onImageClick(getAdapterPosition(), null);
        }
    }

    class LineViewHolder extends RecyclerView.ViewHolder {
        private View lineView;

        public LineViewHolder(View view) {
            super(view);
            lineView = view.findViewById(ResourceIds2.lineView);
            GradientDrawable background = new GradientDrawable();
            int radius = DensityUtil.dp2px(activity, 1.0F);
            // A faint white bar at alpha 50 with 1dp corners; since nothing varies per item, the
            // holder has no bind.
            background.setColor(ColorUtils.setAlphaComponent(Color.WHITE, 50));
            background.setCornerRadius(radius);
            lineView.setBackground(background);
        }
    }

    class NoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView image;

        public NoneViewHolder(View view) {
            super(view);
            image = view.findViewById(ResourceIds2.overlayImage);
            view.setOnClickListener(this);
            GradientDrawable background = new GradientDrawable();
            background.setColor(ContextCompat.getColor(activity, ColorIds.thumbBackground));
            background.setCornerRadius(DensityUtil.dp2px(activity, 5.0F));
            image.setBackground(background);
        }

        public void bind(int position) {
            updateSelection();
        }

        public void updateSelection() {
            if (listener.isNoneSelected()) {
                ((FrameLayout) itemView).setForeground(borderDrawable);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // As with the custom image, a null image is passed, and position 0 marks the "none"
            // choice.
            listener.onImageClick(getAdapterPosition(), null);
        }
    }

    /**
     * The host implements this and owns all selection state; the adapter only reads it and
     * forwards clicks.
     */
    public interface Listener {
        boolean isNoneSelected();

        void onImageClick(int position, ServerImage image);

        String getImagePath();

        boolean isImageBackground();

        ServerImage getSelectedImage();
    }
}
