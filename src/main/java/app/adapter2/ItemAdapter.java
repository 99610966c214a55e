/*
 * An adapter over a list of items where position 0 gets view type 1 and every other position gets
 * type 0. createViewHolder and getLayoutId compare their argument with those two values: 1 gets
 * the footer layout and a FooterHolder, and anything else gets the item layout and a
 * StickerGroupPanel that shares the fragment passed in. Binding passes each position with its list
 * element to the holder's bind.
 */
package app.adapter2;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.background.StickerFragment;
import app.base.BaseAdapter;
import app.base.BaseHolder;
import app.holder.FooterHolder;
import photo.sticker.StickerGroupPanel;
import app.resources2.ResourceIdsGroupOne;

import java.util.List;

/**
 * Adapter that shows the built-in stickers' page first, then one page a material group, each bound
 * through a sticker holder that shares the fragment.
 */
public class ItemAdapter extends BaseAdapter {
    private List items;
    /**
     * The fragment is handed unchanged to every StickerGroupPanel this adapter creates.
     */
    private StickerFragment imageLoader;

    public ItemAdapter(AppCompatActivity appCompatActivity, StickerFragment stickerFragment) {
        super(appCompatActivity);
        this.imageLoader = stickerFragment;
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
        // Only the first position is type 1; for example, a list of three gives types 1, 0, 0.
        return i == 0 ? 1 : 0;
    }

    @Override
    public int getLayoutId(int i) {
        return i == 1 ? ResourceIdsGroupOne.layoutFooterItem : ResourceIdsGroupOne.layoutItem;
    }

    @Override
    public BaseHolder createViewHolder(View view, int i) {
        return i == 1 ? new FooterHolder(view, this.activity) : new StickerGroupPanel(view, this.activity, this.imageLoader);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((BaseHolder) viewHolder, i);
    }

    public void bindHolder(BaseHolder baseHolder, int i) {
        // Each item comes from the raw list by position, so the holder gets the element type
        // stored there.
        baseHolder.bind(i, this.items.get(i));
    }

    /**
     * A null list shows nothing, because getItemCount returns 0 for it.
     */
    public void setItems(List list) {
        this.items = list;
        notifyDataSetChanged();
    }
}
