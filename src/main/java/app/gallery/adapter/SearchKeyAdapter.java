/*
 * Lists search keywords as tappable rows and passes the tapped keyword's entity to a listener.
 * setItems replaces the list, and setEnabled dims every row and blocks taps while disabled; both
 * redraw all rows. The HeaderAdapter base calls getContentCount, createContentViewHolder and
 * bindContent to build and fill the rows.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.SearchKeyEntity;

import java.util.List;

public class SearchKeyAdapter extends HeaderAdapter {
    private final BaseActivity activity;
    /**
     * Starts true; while false, rows are drawn at 0.2 alpha and clicks are ignored.
     */
    private boolean enabled = true;
    private final SearchKeyListener listener;
    /**
     * Kept by reference as passed to setItems; null counts as zero rows.
     */
    private List items;

    public interface SearchKeyListener {
        void onSearchKeySelected(SearchKeyEntity entity);
    }

    public SearchKeyAdapter(BaseActivity activity, SearchKeyListener searchKeyListener) {
        this.activity = activity;
        this.listener = searchKeyListener;
    }

    @Override
    protected int getContentCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void bindContent(HeaderViewHolder viewHolder, int i, List list) {
        SearchKeyViewHolder searchKeyViewHolder = (SearchKeyViewHolder) viewHolder;
        SearchKeyEntity entity = (SearchKeyEntity) items.get(i);
        searchKeyViewHolder.text.setText(entity.getKeyword());
        // Rebound rows take the current enabled state, which is why setEnabled redraws everything.
        searchKeyViewHolder.itemView.setAlpha(enabled ? 1.0f : 0.2f);
    }

    @Override
    public HeaderViewHolder createContentViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the row's layout parameters are not set from a parent at
        // this point.
        return new SearchKeyViewHolder(activity.getLayoutInflater().inflate(ResourceIdsGroupOne.searchKeyItem, null));
    }

    public void setItems(List entities) {
        items = entities;
        notifyDataSetChanged();
    }

    class SearchKeyViewHolder extends HeaderViewHolder implements View.OnClickListener {
        TextView text;

        SearchKeyViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(ResourceIds2.searchKeyText);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // Clicks are dropped when disabled, when no listener is set, or when the holder has no
            // position.
            if (enabled && listener != null && adapterPosition >= 0) {
                listener.onSearchKeySelected((SearchKeyEntity) items.get(adapterPosition));
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // A full redraw is needed so every visible row picks up the new alpha.
        notifyDataSetChanged();
    }

}
