/*
 * An adapter with three view types chosen by position: position 0 is type 0 with the header layout
 * and a StickerPanel, position 1 is type 1 with the footer layout and a FooterHolder, and every
 * later position is type 2 with the item layout and a DefaultHolder. Each holder is bound with its
 * position and the list element at that index.
 */
package app.adapter2;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseAdapter;
import app.base.BaseHolder;
import app.holder.DefaultHolder;
import app.holder.FooterHolder;
import photo.sticker.StickerPanel;
import app.resources2.ResourceIdsGroupOne;

import java.util.List;

public class MultiTypeAdapter extends BaseAdapter {
    private List items;

    public MultiTypeAdapter(AppCompatActivity appCompatActivity) {
        super(appCompatActivity);
    }

    @Override
    public int getItemCount() {
        List list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int i) {
        if (i == 0) {
            return 0;
        }
        // For example, a list of four gives types 0, 1, 2 and 2.
        return i == 1 ? 1 : 2;
    }

    @Override
    public int getLayoutId(int i) {
        // Any value other than 0 or 1 falls through to the item layout, which matches type 2.
        return i == 0 ? ResourceIdsGroupOne.layoutHeaderItem : i == 1 ? ResourceIdsGroupOne.layoutFooterItem : ResourceIdsGroupOne.layoutItem;
    }

    @Override
    public BaseHolder createViewHolder(View view, int i) {
        return i == 0 ? new StickerPanel(view, this.activity) : i == 1 ? new FooterHolder(view, this.activity) : new DefaultHolder(view, this.activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((BaseHolder) viewHolder, i);
    }

    public void bindHolder(BaseHolder baseHolder, int i) {
        baseHolder.bind(i, this.items.get(i));
    }

    /**
     * The whole list is replaced and every row is rebound; null empties the view.
     */
    public void setItems(List list) {
        this.items = list;
        notifyDataSetChanged();
    }
}
