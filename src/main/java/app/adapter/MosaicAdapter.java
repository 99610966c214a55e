/*
 * Shows the thumbnails of the first mosaic group from MosaicManager and lets the user pick one
 * tile. The selection is held by the listener. A tile draws the mosaic_selected foreground when it
 * equals the listener's current mosaic and the eraser is not selected. A click on any other tile,
 * or on any tile while the eraser is selected, reports that tile and restyles all rows through the
 * "check" payload.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;
import app.settings.MosaicManager;

import com.prisario.photoeditor.entity.MosaicGroup;
import com.lb.library.CollectionUtils;

import java.util.List;

public class MosaicAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    private List mosaics;
    private OnMosaicSelectListener listener;

    public interface OnMosaicSelectListener {
        boolean isEraserSelected();

        MosaicGroup.MosaicEntity getCurrentMosaic();

        void onMosaicSelected(MosaicGroup.MosaicEntity entity);
    }

    public MosaicAdapter(AppCompatActivity activity, OnMosaicSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Only group 0 is used, so MosaicManager must already hold at least one group when the
        // adapter is built, or get(0) throws.
        mosaics = MosaicManager.getInstance().getMosaicGroups().get(0).getMosaicList();
    }

    @Override
    public MosaicViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MosaicViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.item_mosaic, viewGroup, false));
    }

    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MosaicViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemPartial((MosaicViewHolder) holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(mosaics);
    }

    class MosaicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set in bind; updateSelection and onClick both compare it with the listener's current
         * mosaic using equals.
         */
        private MosaicGroup.MosaicEntity mosaic;
        private ImageView thumbView;

        public MosaicViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(ResourceIds2.mosaic_thumb);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            mosaic = (MosaicGroup.MosaicEntity) mosaics.get(position);
            ImageLoader.loadImage(activity, mosaic.getThumbPath(), thumbView);
            updateSelection(position);
        }

        public void updateSelection(int position) {
            // While the eraser is selected no tile shows as selected, even one equal to the stored
            // mosaic.
            if (mosaic.equals(listener.getCurrentMosaic()) && !listener.isEraserSelected()) {
                ((FrameLayout) itemView).setForeground(ContextCompat.getDrawable(activity, ResourceIds.mosaic_selected));
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }

        @Override
        public void onClick(View view) {
            // This condition is the negation of updateSelection's test, so only tiles not shown as
            // selected react. Clicking the highlighted tile does nothing.
            if (!mosaic.equals(listener.getCurrentMosaic()) || listener.isEraserSelected()) {
                listener.onMosaicSelected(mosaic);
                refreshSelection();
            }
        }
    }

    public void bindItem(MosaicViewHolder holder, int position) {
        holder.bind(position);
    }

    public void bindItemPartial(MosaicViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind that reloads the thumbnail; "check" only
        // redraws the foreground.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection(position);
        }
    }
}
