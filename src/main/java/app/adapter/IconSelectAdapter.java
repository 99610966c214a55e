/*
 * Shows a row of selectable filter icons whose tint and subtitle reflect the selection position
 * held by OnIconSelectListener. Icons and titles come from fixed resource lists fetched at
 * construction and are indexed by the same position as the Filter items. A click updates the
 * listener, then sends a "check" payload to every row so only colors and subtitles are redrawn,
 * not icons.
 */
package app.adapter;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ColorIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.BubbleResources;

import java.util.List;

import filter.Filter;
import app.filter.util.FilterItemUtil;

/**
 * 图标选择适配器
 */
public class IconSelectAdapter extends RecyclerView.Adapter {
    /**
     * Fetched once and indexed by row position in parallel with items, so each must hold at least
     * as many entries as items.
     */
    private final List iconIds;
    private final List titleIds;
    /**
     * Resolved colors, not resource ids, applied as icon tint and text color.
     */
    private final int normalColor;
    private final int selectedColor;
    private AppCompatActivity activity;
    private OnIconSelectListener listener;
    /**
     * Raw list read as Filter; its size alone sets the row count.
     */
    private List items;

    /**
     * 选择项回调接口
     */
    public interface OnIconSelectListener {

        void onItemClick(int position, Filter item);

        /**
         * Read on every selection refresh, so the listener is the single source of which row is
         * highlighted.
         */
        int getSelectedPosition();
    }

    public IconSelectAdapter(AppCompatActivity activity, OnIconSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.iconIds = BubbleResources.getIconIds(false);
        this.titleIds = BubbleResources.getTitleIds(false);
        this.selectedColor = ContextCompat.getColor(activity, ColorIds.colorSelected);
        this.normalColor = ContextCompat.getColor(activity, ColorIds.colorNormal);
    }

    /**
     * 带有checked选中效果
     */
    private void notifySelectionChanged() {
        // Any non-empty payload routes the bind to updateSelectionState, so this redraws the
        // colors and subtitles of all rows without reloading icons or titles.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((IconViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((IconViewHolder) holder, position, payloads);
    }

    public void bindItem(IconViewHolder holder, int position) {
        holder.updateIconAndTitle(position);
    }

    public void bindItemWithPayloads(IconViewHolder holder, int position, List payloads) {
        // Without a payload, the base class calls the two-argument bind, which reloads icon and
        // title as well.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        holder.updateSelectionState(position);
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(ResourceIdsGroupOne.layoutIconSelect, parent, false);
        return new IconViewHolder(view);
    }

    /**
     * View子项布局组件初始化
     */
    class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView titleView;
        TextView subtitleView;


        public IconViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ResourceIds2.iconView);
            titleView = itemView.findViewById(ResourceIds2.titleView);
            subtitleView = itemView.findViewById(ResourceIds2.subtitleView);
            itemView.setOnClickListener(this);
        }

        private void updateIconAndTitle(int position) {
            iconView.setImageResource((Integer) iconIds.get(position));
            titleView.setText((Integer) titleIds.get(position));
            // A full bind also applies the selection look, so a recycled row never keeps the
            // previous row's tint.
            updateSelectionState(position);
        }

        private void updateSelectionState(int position) {
            if (listener.getSelectedPosition() == position) {
                // SRC_IN repaints the icon's opaque pixels in the given color.
                iconView.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                titleView.setTextColor(selectedColor);
                subtitleView.setTextColor(selectedColor);
            } else {
                iconView.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
                titleView.setTextColor(normalColor);
                subtitleView.setTextColor(normalColor);
            }

            Filter item = (Filter) items.get(position);

            boolean hasValue = FilterItemUtil.hasValue(item);
            int selectedPosition = listener.getSelectedPosition();
            // The subtitle is hidden only on rows that are not selected and whose filter has a
            // value per FilterItemUtil; the selected row always shows it. Example: with row 2
            // selected, row 3 with a value hides its subtitle, while row 2 shows its formatted
            // value.
            boolean hidden = selectedPosition != position && hasValue;
            int visibility;
            if (hidden) {
                // INVISIBLE keeps the subtitle's space, so the row height does not change as the
                // selection moves.
                visibility = View.INVISIBLE;
            } else {
                visibility = View.VISIBLE;
            }

            subtitleView.setVisibility(visibility);
            if (!hidden) {
                int currentValue = FilterItemUtil.getValue(item);
                boolean isDefault = FilterItemUtil.isDefault(item);
                subtitleView.setText(FilterItemUtil.formatValue(currentValue, isDefault));
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) during layout changes; such clicks are
            // ignored.
            int clickPosition = getAdapterPosition();
            if (clickPosition == RecyclerView.NO_POSITION) {
                return;
            }
            Filter item = (Filter) items.get(clickPosition);
            int currentValue = FilterItemUtil.getValue(item);
            boolean isDefault = FilterItemUtil.isDefault(item);
            // The clicked row's subtitle is written immediately, before the listener runs.
            subtitleView.setText(FilterItemUtil.formatValue(currentValue, isDefault));
            // The listener must update its selected position here, because the refresh right after
            // reads getSelectedPosition to decide which row is highlighted.
            listener.onItemClick(clickPosition, item);
            notifySelectionChanged();
        }
    }
}
