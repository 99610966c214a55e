/*
 * Lists Filter items with an icon, a title and a check mark; row 0 always shows the ic_none icon
 * and the none_title text in place of its item's own. The selected item lives in the listener, and
 * rows compare their item with it using equals. A click on an unselected row reports its position
 * and item. refreshSelection then restyles only the check mark of each row through the "check"
 * payload.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ColorIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

import java.util.List;

import filter.Filter;

public class SelectableListAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    private List items;
    private OnItemSelectListener listener;

    public interface OnItemSelectListener {
        Filter getSelectedItem();

        void onItemSelected(int position, Filter item);
    }

    public SelectableListAdapter(AppCompatActivity activity, List items, OnItemSelectListener listener) {
        this.activity = activity;
        // Row 0 still reads items.get(0) for selection and clicks, so the list's first element is
        // what the none row selects.
        this.items = items;
        this.listener = listener;
    }

    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SelectableViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.item_selectable, viewGroup, false));
    }

    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SelectableViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemPartial((SelectableViewHolder) holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    class SelectableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView titleView;
        private ImageView checkView;

        public SelectableViewHolder(View view) {
            super(view);
            iconView = view.findViewById(ResourceIds2.item_icon);
            titleView = view.findViewById(ResourceIds2.item_title);
            checkView = view.findViewById(ResourceIds2.item_check);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            if (position == 0) {
                iconView.setImageResource(ResourceIds.ic_none);
                titleView.setText(ResourceIds3.none_title);
            } else {
                Filter item = (Filter) items.get(position);
                iconView.setImageResource(item.getIcon());
                titleView.setText(item.getName());
            }
            updateSelection(position);
        }

        public void updateSelection(int position) {
            // getSelectedItem must not return null, since equals is called on it. If the selected
            // item sits at row 0, the check view shows selected_border on a transparent
            // background. Other rows show ic_check on bg_btn_color.
            if (listener.getSelectedItem().equals(items.get(position))) {
                if (position == 0) {
                    checkView.setBackgroundColor(Color.TRANSPARENT);
                    checkView.setImageResource(ResourceIds.selected_border);
                } else {
                    checkView.setBackgroundColor(ContextCompat.getColor(activity, ColorIds.bg_btn_color));
                    checkView.setImageResource(ResourceIds.ic_check);
                }
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            int adapterSelectedPosition = getAdapterPosition();
            // Clicking the row whose item is already selected returns early, with no listener call
            // and no redraw.
            if (listener.getSelectedItem().equals(items.get(adapterSelectedPosition))) {
                return;
            }
            // The refresh after this call reads the selection back through getSelectedItem, so the
            // listener must update it before returning.
            listener.onItemSelected(adapterSelectedPosition, (Filter) items.get(adapterSelectedPosition));
            refreshSelection();
        }
    }

    public void bindItem(SelectableViewHolder holder, int position) {
        holder.bind(position);
    }

    public void bindItemPartial(SelectableViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind; "check" only updates the check mark.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection(position);
        }
    }
}
