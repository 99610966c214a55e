/*
 * Single-choice list dialog for one of two settings, chosen by type: picture order for TYPE_ONE or
 * toolbar hiding for TYPE_TWO. setupTitleAndItems loads the title, the string array and the stored
 * index. ItemAdapter shows one row per string, with the icon selected at selectedIndex. A row
 * click saves the new index to AppSettings at once, posts an EventBus event, rebinds every row and
 * calls the listener. The action button only dismisses.
 */
package app.gallery.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.AppConfig;
import app.gallery.core.AppSettings;
import app.gallery.core2.BaseLayoutDialog;
import app.resources2.ArrayRes;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.gallery.view.skinview.ColorImageView;

import org.greenrobot.eventbus.EventBus;
import event.BehaviorChangeEvent;
import app.event.SlideModeChangeEvent;

public class SortOptionDialog extends BaseLayoutDialog {

    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;

    private final int type;
    private String[] items;
    private TextView titleView;
    private ItemAdapter adapter;
    /**
     * Shared by the adapter and every holder; a click changes it before all rows are rebound.
     */
    private int selectedIndex;
    private final SelectionListener listener;

    public SortOptionDialog(Context context, int type, SelectionListener listener) {
        super(context);
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View contentView = getLayoutInflater().inflate(ResourceIdsGroupOne.layoutSortOption, null);
        contentView.findViewById(ResourceIds2.actionButton).setOnClickListener(v -> dismiss());
        titleView = contentView.findViewById(ResourceIds2.titleView);
        RecyclerView recyclerView = contentView.findViewById(ResourceIds2.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        setupTitleAndItems();

        // For any other type, items stays null, no adapter is set and the list stays empty.
        if (items != null && items.length > 0) {
            recyclerView.setAdapter(adapter = new ItemAdapter());
        }

        return contentView;
    }

    private void setupTitleAndItems() {
        if (type == TYPE_ONE) {
            titleView.setText(ResourceIds3.picOrderTitle);
            items = getContext().getResources().getStringArray(ArrayRes.picOrderOptions);
            // Reverse order maps to index 1 and normal order to index 0, matching the click
            // handler.
            selectedIndex = AppSettings.getInstance().isPicReverse() ? 1 : 0;
        } else if (type == TYPE_TWO) {
            titleView.setText(ResourceIds3.hideToolbarTitle);
            items = getContext().getResources().getStringArray(ArrayRes.hideToolbarOptions);
            // The stored value is used directly as the row index, so it must fall within the array
            // to show a selection.
            selectedIndex = AppSettings.getInstance().getHideToolbar();
        }
    }

    class ItemAdapter extends RecyclerView.Adapter  {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(getLayoutInflater().inflate(ResourceIdsGroupOne.layoutSortOptionItem, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.labelView.setText(items[position]);
            // Only the row whose position equals selectedIndex shows a selected icon.
            itemHolder.iconView.setSelected(selectedIndex == position);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final ColorImageView iconView;
        private final TextView labelView;

        ItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ResourceIds2.iconView);
            labelView = itemView.findViewById(ResourceIds2.labelView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter is
            // updating.
            selectedIndex = getAdapterPosition();
            if (type == TYPE_ONE) {
                // Index 1 turns picture reverse on in both AppSettings and AppConfig; any other
                // index turns it off.
                boolean onlyImage = selectedIndex == 1;
                AppSettings.getInstance().setPicReverse(onlyImage);
                AppConfig.picReverse =onlyImage;
                EventBus.getDefault().post(SlideModeChangeEvent.create());
            } else if (type == TYPE_TWO) {
                AppSettings.getInstance().setHideToolbar(selectedIndex);
                EventBus.getDefault().post(BehaviorChangeEvent.create());
            }
            // Rebinds all rows, since both the old and the new selection icons change.
            adapter.notifyDataSetChanged();
            // listener is not null-checked, so the constructor must receive a non-null one.
            listener.onSelectionChanged();

        }
    }

    public interface SelectionListener {

        void onSelectionChanged();

    }
}
