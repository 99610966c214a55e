/*
 * Each row loads its photo at itemWidth pixels wide through Glide with the photo's own
 * transformation, and shows a spinning loader until the photo arrives. When the shared configure
 * does not use one background for all rows, a row also loads a blurred copy of the same photo as
 * its background. Holders keep their Glide targets, so a rebind or a reload first clears the
 * earlier request. Rows appear only after setPhotos; until then the count is zero.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.entity.SolnoRoPhoto;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.prisario.photoeditor.view.solnoro.SolnoRoView;

import java.util.List;

import blur.BlurUtil;
import animation.SpinnerDrawable;

/**
 * Grid of square multi-fit previews, itemWidth by itemWidth pixels, that share one
 * SolnoRoConfigure. Each refresh method sends a payload so that only one aspect is redrawn.
 */
public class SolnoRoAdapter extends RecyclerView.Adapter {
    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;
    private List photos;
    private int itemWidth;

    public SolnoRoAdapter(SolnoRoActivity activity, SolnoRoConfigure configure, int itemWidth) {
        this.activity = activity;
        this.configure = configure;
        this.itemWidth = itemWidth;
    }

    @Override
    public SolnoRoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        FrameLayout view = (FrameLayout) LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.item_multi_fit, viewGroup, false);
        // The fixed layout params replace the size from the item_multi_fit layout, making every
        // cell an itemWidth square.
        view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth));
        return new SolnoRoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SolnoRoViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemPartial((SolnoRoViewHolder) holder, position, payloads);
    }

    public void refreshBackground() {
        notifyItemRangeChanged(0, getItemCount(), "background");
    }

    public void refreshBitmap() {
        notifyItemRangeChanged(0, getItemCount(), "bitmap");
    }

    public void refreshBorder() {
        notifyItemRangeChanged(0, getItemCount(), "border");
    }

    public void refreshFrame() {
        notifyItemRangeChanged(0, getItemCount(), "frame");
    }

    public void refreshScale() {
        notifyItemRangeChanged(0, getItemCount(), "scale");
    }

    public void refreshShadow() {
        notifyItemRangeChanged(0, getItemCount(), "shadow");
    }

    class SolnoRoViewHolder extends RecyclerView.ViewHolder {
        private SolnoRoPhoto photo;
        private SolnoRoView fitView;
        private SpinnerDrawable backgroundDrawable;
        private CustomTarget<Bitmap> bitmapTarget;
        private CustomTarget<Bitmap> bgTarget;

        public SolnoRoViewHolder(View view) {
            super(view);
            fitView = view.findViewById(ResourceIds2.multi_fit_view);
            backgroundDrawable = new SpinnerDrawable();
            // One SpinnerDrawable per holder serves as the loading view's background; loadBitmap
            // starts it and the bitmap callback stops it.
            view.findViewById(ResourceIds2.loading_view).setBackground(backgroundDrawable);
        }

        public void bind(int position) {
            photo = (SolnoRoPhoto) photos.get(position);
            fitView.setSolnoRoConfigure(configure);
            loadBitmap();
            loadBackground();
        }

        public void loadBackground() {
            // Clearing the earlier target and nulling the background first keeps a reused holder
            // from showing the previous photo's blur while the new one loads.
            if (bgTarget != null) {
                fitView.setBgBitmap(null);
                Glide.with(activity).clear(bgTarget);
            }
            // When isSameBg is true no per-row background is loaded; the background is nulled and
            // the view redrawn at once.
            if (!configure.isSameBg()) {
                ImageLoader.loadBitmap(activity, photo.getRealPath(), bgTarget = new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        applyBackground(resource, transition);
                    }

                    // The blur amount is getBlurProgress() times 25, so a progress of 1 gives 25;
                    // the view is then redrawn.
                    public void applyBackground(Bitmap bitmap, Transition transition) {
                        // The holder's earlier load was cleared, so this is the photo it shows.
                        fitView.setBgBitmap(BlurUtil.blur(bitmap, configure.getBlurProgress() * 25));
                        fitView.refreshView();
                    }
                });
            } else {
                fitView.setBgBitmap(null);
                fitView.refreshView();
            }
        }

        public void loadBitmap() {
            // The spinner starts and the old image is cleared before the new request, so a reused
            // holder never shows the previous photo.
            backgroundDrawable.start();
            fitView.setImageBitmap(null);
            if (bitmapTarget != null) {
                Glide.with(activity).clear(bitmapTarget);
            }
            // The photo is requested at itemWidth by 1 pixel and passed through the photo's
            // transformation. into returns the CustomTarget it was given, and the holder keeps it
            // so the next call can clear it.
            bitmapTarget = Glide.with(activity).asBitmap().load(photo.getRealPath()).override(itemWidth, 1)
                    .transform(photo.getTransformation())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable drawable) {
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            applyBitmap(resource, transition);
                        }

                        public void applyBitmap(Bitmap bitmap, Transition transition) {
                            backgroundDrawable.stop();
                            fitView.setImageBitmap(bitmap);
                            fitView.refreshView();
                        }
                    });
        }

        /**
         * Border, frame, scale and shadow changes need no reload; each of these methods only calls
         * refreshView on the fit view.
         */
        public void refreshBorder() {
            fitView.refreshView();
        }

        public void refreshFrame() {
            fitView.refreshView();
        }

        public void refreshScale() {
            fitView.refreshView();
        }

        public void refreshShadow() {
            fitView.refreshView();
        }
    }

    public void bindItem(SolnoRoViewHolder holder, int position) {
        holder.bind(position);
    }

    public void bindItemPartial(SolnoRoViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Only the first matching payload in this order is handled: if "bitmap" and "background"
        // arrive in the same bind, only the bitmap reloads.
        if (payloads.contains("bitmap")) {
            holder.loadBitmap();
        } else if (payloads.contains("background")) {
            holder.loadBackground();
        } else if (payloads.contains("scale")) {
            holder.refreshScale();
        } else if (payloads.contains("border")) {
            holder.refreshBorder();
        } else if (payloads.contains("shadow")) {
            holder.refreshShadow();
        } else if (payloads.contains("frame")) {
            holder.refreshFrame();
        }
    }

    @Override
    public int getItemCount() {
        if (photos == null) {
            return 0;
        }
        return photos.size();
    }

    /**
     * A new list rebinds every row, so each row reloads both its image and its background.
     */
    public void setPhotos(List photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }
}
