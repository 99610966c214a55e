/*
 * Shows a list of ColorItem rows from the provider, each with an icon, a name and a name
 * background in the item's color, and puts a border on the row whose index equals the listener's
 * selected index. The selection lives in the listener, not in the adapter. A click either clears
 * it or reports the position. refreshSelection then re-checks only the border on each row through
 * the "check" payload, which the three-argument bind routes to updateSelection instead of a full
 * rebind.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.photoeditor.core.PhotoListProvider;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import java.util.List;

import color.ColorItem;

public class ColorAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    private final List items;
    private final Drawable selectedDrawable;
    private OnColorActionListener listener;

    public interface OnColorActionListener {
        int getSelectedIndex();

        void onItemClick(int position);

        void clearSelection();
    }

    public ColorAdapter(AppCompatActivity activity, PhotoListProvider provider, OnColorActionListener listener) {
        this.activity = activity;
        // The list is read once, here; getItemCount and bind use this same reference from then on.
        this.items = provider.getAllPhotos();
        this.listener = listener;
        // Loaded once and shared by every holder, so each selected row shows this one drawable
        // instance.
        this.selectedDrawable = ContextCompat.getDrawable(activity, ResourceIds.selected_border);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.item_color, viewGroup, false));
    }

    public void refreshSelection() {
        // A non-null payload makes RecyclerView call the three-argument onBindViewHolder, so rows
        // only redo their border instead of reloading the icon and text.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ColorViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemPartial((ColorViewHolder) holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ColorItem currentItem;
        private ImageView iconView;
        private TextView nameView;

        public ColorViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            iconView = view.findViewById(ResourceIds2.color_icon);
            nameView = view.findViewById(ResourceIds2.color_name);
        }

        public void bind(int position) {
            currentItem = (ColorItem) items.get(position);
            iconView.setImageResource(currentItem.getIcon());
            nameView.setText(currentItem.getName());
            nameView.setBackgroundColor(currentItem.getColor());
            updateSelection(position);
        }

        /**
         * The cast requires the item_color layout root to be a FrameLayout; any other root type
         * throws ClassCastException here.
         */
        public void updateSelection(int position) {
            if (listener.getSelectedIndex() == position) {
                ((FrameLayout) itemView).setForeground(selectedDrawable);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }

        @Override
        public void onClick(View view) {
            // Position 0 acts as a reset row: clicking it clears the selection and redraws the
            // borders, unless index 0 is already selected, in which case it does nothing. Every
            // other row passes its position to the listener, and the adapter does not refresh
            // after that call.
            if (getAdapterPosition() == 0) {
                if (listener.getSelectedIndex() == 0) {
                    return;
                }
                listener.clearSelection();
                refreshSelection();
            } else {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    public void bindItem(ColorViewHolder holder, int position) {
        holder.bind(position);
    }

    public void bindItemPartial(ColorViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind, which the base class sends to the
        // two-argument onBindViewHolder and so to bind(); any payload only re-checks the border.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection(position);
        }
    }
}
