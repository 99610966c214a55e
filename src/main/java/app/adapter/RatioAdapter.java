/*
 * Lists aspect-ratio choices in a RecyclerView, each row inflated from a layout holding an icon
 * and a name. Which row looks selected is decided by the RatioListener rather than stored here. A
 * tap reports the ratio to the listener and then sends a "check" payload to every row, and each
 * row recolors its icon and label from listener.isSelected.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ColorIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.photoeditor.entity.RatioEntity;

import java.util.List;

public class RatioAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private List ratios;
    private RatioListener listener;
    private int selectedColor;
    private int normalColor;

    public RatioAdapter(AppCompatActivity activity, List ratios, RatioListener listener) {
        this.activity = activity;
        this.ratios = ratios;
        this.listener = listener;
        // The selected tint is read once from a color resource; the normal tint is a fixed color
        // literal.
        this.selectedColor = ContextCompat.getColor(activity, ColorIds.selectedColor);
        this.normalColor = 0xff8e8e8e;
    }

    @Override
    public int getItemCount() {
        // The ratios list must not be null, since its size is read directly.
        return ratios.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindRatio((RatioViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindPartial((RatioViewHolder) holder, position, payloads);
    }

    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindRatio(RatioViewHolder holder, int position) {
        holder.bind(position);
    }

    public void bindPartial(RatioViewHolder holder, int position, List payloads) {
        // Empty payloads take the full bind path; a "check" payload only recolors the row.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection(position);
        }
    }

    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the parent's layout params apply while RecyclerView
        // adds the view itself.
        return new RatioViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.ratioItem, parent, false));
    }

    class RatioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RatioEntity ratio;
        private ImageView icon;
        private TextView label;

        public RatioViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceIds2.ratioIcon);
            label = itemView.findViewById(ResourceIds2.ratioName);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // Caches the entity so the payload path and taps can use it without looking up the
            // position again.
            ratio = (RatioEntity) ratios.get(position);
            icon.setImageResource(ratio.getDrawableId());
            label.setText(ratio.getRatioName());
            updateSelection(position);
        }

        /**
         * The position argument is not read: colors follow the ratio cached by the last full bind,
         * so a payload bind needs a prior full bind of the same holder.
         */
        public void updateSelection(int position) {
            if (listener.isSelected(ratio)) {
                icon.setColorFilter(selectedColor);
                label.setTextColor(selectedColor);
            } else {
                icon.setColorFilter(normalColor);
                label.setTextColor(normalColor);
            }
        }

        @Override
        public void onClick(View v) {
            // The listener updates its selection first so the refresh reads the new state; every
            // row is refreshed because the previously selected one must lose its tint.
            listener.onRatioClick(ratio);
            refreshSelection();
        }
    }

    public interface RatioListener {
        boolean isSelected(RatioEntity entity);

        void onRatioClick(RatioEntity entity);
    }

}
