/*
 * Shows a grid of images from a fixed resource-id array and pairs each position with the
 * BrushSetting at the same index of the supplied list. A shared border goes into the frame
 * foreground of whichever item equals the selector's current item. A click stores the holder's
 * item in the selector and refreshes every position with a "check" payload, which re-runs only the
 * border check. refresh, refreshSelection and notifySelectionChanged all trigger that same
 * refresh.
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

import brush.BrushSetting;
import app.resources2.ColorIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.BubbleResources;
import util.DensityUtil;

import com.prisario.gallery.view.square.SquareFrameLayout;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private List items;
    private final GradientDrawable borderDrawable;
    /**
     * Image resource ids from BubbleResources; their count, not the size of items, sets the item
     * count.
     */
    private final int[] resourceIds;
    private ImageSelector selector;

    public ImageAdapter(AppCompatActivity activity, List items, ImageSelector selector) {
        this.activity = activity;
        this.items = items;
        this.selector = selector;
        this.resourceIds = BubbleResources.getImageIds();
        this.borderDrawable = new GradientDrawable();
        this.borderDrawable.setStroke(DensityUtil.dp2px(activity, 2.0F), ContextCompat.getColor(activity, ColorIds.selectedBorder));
        this.borderDrawable.setCornerRadius(DensityUtil.dp2px(activity, 4.0F));
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.imageItem, parent, false));
    }

    @Override
    public int getItemCount() {
        // items must hold at least as many entries as resourceIds, since bind calls
        // items.get(position) for every position and List.get throws past the end.
        return resourceIds.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindItemPartial((ImageHolder) holder, position, payloads);
    }

    public void refresh() {
        // Any non-empty payload runs only updateSelection, so the images are not set again.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void refreshSelection() { refresh(); }

    public void notifySelectionChanged() { refresh(); }

    public void bindItem(ImageHolder imageHolder, int position) {
        imageHolder.bind(position);
    }

    public void bindItemPartial(ImageHolder imageHolder, int position, List payloads) {
        if (payloads.isEmpty()) {
            // With empty payloads the base implementation calls the two-argument overload for a
            // full bind.
            super.onBindViewHolder(imageHolder, position, payloads);
            return;
        }
        imageHolder.updateSelection(position);
    }

    /**
     * Owns the selection: the adapter reads it to draw borders and writes it on click.
     */
    public interface ImageSelector {
        BrushSetting getSelectedItem();
        void setSelectedItem(BrushSetting brushSetting);
    }

    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SquareFrameLayout frame;
        /**
         * Set in bind and compared against the selector on each selection update.
         */
        private BrushSetting item;
        private ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            this.frame = itemView.findViewById(ResourceIds2.frame);
            this.image = itemView.findViewById(ResourceIds2.image);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // Position i shows resourceIds[i] and carries items.get(i), so both sequences must
            // line up in the same order.
            this.image.setImageResource(resourceIds[position]);
            this.item = (BrushSetting) items.get(position);
            updateSelection(position);
        }

        public void updateSelection(int position) {
            // A null selection gives no border, since equals(null) is false.
            if (item.equals(selector.getSelectedItem())) {
                this.frame.setForeground(borderDrawable);
            } else {
                this.frame.setForeground(null);
            }
        }

        @Override
        public void onClick(View view) {
            // Clicking the item that is already selected stores it again and still refreshes all
            // items.
            selector.setSelectedItem(item);
            refresh();
        }
    }
}
