/*
 * Shows each ImageEntity full size, using a ScaleImageView for most files, a PhotoView for
 * animated images and files that need it, and an error placeholder otherwise. When extraView is
 * set, entries with an empty data path become ExtraViewHolders that host that single view instead.
 * The partial payloads "ROTATE" and "RESET" redraw a rotated image or reset zoom without a full
 * rebind. Tapping the play button starts VideoPlayController with all non-image entries; other
 * taps are forwarded to the host preview activity.
 */
package app.gallery.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.photoview.PhotoView;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import app.gallery.core.FileUtils;
import app.imageload.ImageLoaderUtil;
import app.listener.ImageRotateListener;
import app.player.VideoPlayController;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter {

    private final BaseActivity activity;
    /**
     * The caller's list; item count and positions follow it directly.
     */
    private final List entities;
    /**
     * One shared view that is moved into whichever ExtraViewHolder binds last. While it is null,
     * every row is a PreviewHolder.
     */
    private View extraView;
    private final ImageRotateListener rotateListener;

    public PreviewAdapter(BaseActivity activity, List entities, ImageRotateListener rotateListener) {
        this.activity = activity;
        this.entities = entities;
        this.rotateListener = rotateListener;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Type 1 only when extraView is set and the entry's data path is empty; otherwise 0, even for
     * empty paths.
     */
    @Override
    public int getItemViewType(int position) {
        return extraView != null && TextUtils.isEmpty(((ImageEntity) entities.get(position)).getData())? 1 : 0;
    }

    /**
     * Collects the entries that are not images, in list order, and uses them as the playback
     * queue.
     */
    public List getVisibleEntities() {
        List visibleEntities = new ArrayList();
        for (Object selected : entities) {
            ImageEntity imageEntity = (ImageEntity) selected;
            if (!imageEntity.isImageType()) {
                visibleEntities.add(imageEntity);
            }
        }
        return visibleEntities;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PreviewHolder) {
            ((PreviewHolder) holder).bind((ImageEntity) entities.get(position));
        } else if (holder instanceof ExtraViewHolder) {
            ((ExtraViewHolder) holder).attachExtraView();
        }
    }

    /**
     * Only the first payload is checked. "ROTATE" reloads the image into the same views. "RESET"
     * returns the visible view to its base zoom, and touches the ScaleImageView only once it is
     * ready. Any other payload, including none, falls through to super, which runs the full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (holder instanceof PreviewHolder) {
            PreviewHolder previewHolder = (PreviewHolder) holder;
            if (!payloads.isEmpty() && "ROTATE".equals(payloads.get(0))) {
                previewHolder.rotateImage((ImageEntity) entities.get(position));
                return;
            }
            if (!payloads.isEmpty() && "RESET".equals(payloads.get(0))) {
                if (previewHolder.scaleImageView.getVisibility() == View.VISIBLE && previewHolder.scaleImageView.isReady()) {
                    previewHolder.scaleImageView.resetScaleAndCenter();
                    return;
                } else if (previewHolder.photoView.getVisibility() == View.VISIBLE) {
                    previewHolder.photoView.setScale(1.0f);
                    return;
                } else {
                    return;
                }
            }
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Type 1 inflates the extra-view container; every other type gets the normal preview layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ExtraViewHolder(activity.getLayoutInflater().inflate(ResourceIdsGroupOne.item_preview_extra, parent, false));
        }
        return new PreviewHolder(activity.getLayoutInflater().inflate(ResourceIdsGroupOne.item_preview, parent, false));
    }

    /**
     * Skipped when there is only one entry. Any exception from notifyItemChanged is swallowed, for
     * example when it is called while the RecyclerView is computing a layout.
     */
    public void resetItem(int position) {
        if (entities != null && entities.size() > 1) {
            try {
                notifyItemChanged(position, "RESET");
            } catch (Exception ignored) {}
        }
    }

    public class PreviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ScaleImageView scaleImageView;
        public PhotoView photoView;
        ImageView playButton;
        View placeholder;
        public ImageEntity entity;

        PreviewHolder(View itemView) {
            super(itemView);
            placeholder = itemView.findViewById(ResourceIds2.preview_error);
            playButton = itemView.findViewById(ResourceIds2.preview_play);
            playButton.setOnClickListener(this);
            scaleImageView = itemView.findViewById(ResourceIds2.preview_scale_image);
            scaleImageView.setImageRotateListener(rotateListener);
            scaleImageView.setOnClickListener(this);
            photoView = itemView.findViewById(ResourceIds2.preview_photo);
            photoView.setOnClickListener(this);
        }

        public View getPlayButton() {
            return playButton;
        }

        public ImageView getDisplayView() {
            if (scaleImageView.getVisibility() == View.VISIBLE) {
                return scaleImageView;
            }
            return photoView;
        }

        /**
         * If the play state type is not 2, playback starts with argument 0 and VideoPlayActivity
         * opens. If it is 2, play is called with argument 1 and no screen is opened. Taps on the
         * images go to the host activity's onImageClicked.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == ResourceIds2.preview_play) {
                if (VideoPlayController.getInstance().getPlayState().getType() != 2) {
                    VideoPlayController.getInstance().play(getVisibleEntities(), entity, 0);
                    VideoPlayActivity.open(activity, true);
                    return;
                }
                VideoPlayController.getInstance().play(getVisibleEntities(), entity, 1);
            } else if (activity instanceof PhotoPreviewActivity) {
                ((PhotoPreviewActivity) activity).onImageClicked();
            } else if (activity instanceof PhotoPreviewIntentActivity) {
                ((PhotoPreviewIntentActivity) activity).onImageClicked();
            }
        }

        /**
         * A file counts as present when the stored size is positive, or the file on disk has a
         * positive length, and FileUtil.exists also passes. Animated images and those needing
         * PhotoView load into PhotoView. The rest load through the scaled loader, with zoom
         * enabled only for images, so video frames stay unzoomed.
         */
        void bind(ImageEntity entity) {
            this.entity = entity;
            // Missing or empty files show the error view, except for previews opened by intent
            if (activity instanceof PhotoPreviewIntentActivity || ((entity.getSize() > 0 || (entity.getSize() <= 0 && new File(entity.getData()).length() > 0)) && FileUtil.exists(entity.getData()))) {
                placeholder.setVisibility(View.GONE);
                playButton.setVisibility(entity.isImageType() ? View.GONE : View.VISIBLE);
                if (FileUtils.isAnimatedImage(entity) || FileUtils.needsPhotoView(entity)) {
                    scaleImageView.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.loadImage(activity, entity, photoView);
                    return;
                }
                scaleImageView.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
                ImageLoaderUtil.loadScaledImage(activity, entity, scaleImageView, photoView);
                scaleImageView.setZoomEnabled(entity.isImageType());
                return;
            }
            placeholder.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            scaleImageView.setVisibility(View.GONE);
            photoView.setVisibility(View.GONE);
        }

        /**
         * Reloads through the scaled loader and leaves visibility as it is; it is used for the
         * "ROTATE" payload.
         */
        void rotateImage(ImageEntity entity) {
            this.entity = entity;
            ImageLoaderUtil.loadScaledImage(activity, entity, scaleImageView, photoView);
        }

        public void onRecycle() {}
    }

    class ExtraViewHolder extends RecyclerView.ViewHolder {

        private final FrameLayout container;

        public ExtraViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(ResourceIds2.preview_extra_container);
        }

        /**
         * A view can have only one parent, so extraView is removed from its previous container
         * before being added here; adding it while still attached throws IllegalStateException.
         */
        public void attachExtraView() {
            if (extraView != null) {
                if (extraView.getParent() != null) {
                    ((ViewGroup) extraView.getParent()).removeView(extraView);
                }
                container.addView(extraView);
            }
        }
    }
}
