/*
 * Base adapter that can put one optional header row in front of the rows a subclass supplies.
 * Subclasses provide getContentCount, createContentViewHolder and bindContent. When headerView is
 * set, this class adds one to the row count, reports view type 0 for that first row and 1 for the
 * rest, and subtracts the header again before calling bindContent. Once attached, it also widens
 * header rows to the full width in grid and staggered-grid layouts.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public abstract class HeaderAdapter extends RecyclerView.Adapter {

    /**
     * When this is null there is no header row, content starts at position zero and no offset is
     * applied.
     */
    private View headerView;

    /**
     * Uses the holder's layout position rather than the bind index. For example, layout position 5
     * with a header becomes content position 4.
     */
    public int getContentPosition(HeaderViewHolder viewHolder) {
        int layoutPosition = viewHolder.getLayoutPosition();
        return headerView == null ? layoutPosition : layoutPosition - 1;
    }

    public void bindItem(HeaderViewHolder viewHolder, int index) {
        // Type 0 is the header, whose view is supplied whole, so nothing is bound into it.
        if (getItemViewType(index) == 0) {
            return;
        }
        bindContent(viewHolder, getContentPosition(viewHolder), null);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The lookup replaces any span lookup already on the grid, and it is installed only
            // when a GridLayoutManager is present at attach time.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    // Goes through the overridable getItemViewType, so a subclass that reports
                    // type 2 gets those rows widened as well. In a 4-column grid such a row takes
                    // 4 spans and every other row takes 1.
                    int itemViewType = HeaderAdapter.this.getItemViewType(position);
                    // Header and section rows span the whole width
                    return (itemViewType == 0 || itemViewType == 2) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        bindItem((HeaderViewHolder) viewHolder, index);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index, List list) {
        // In the payload variant, the partial-update list reaches bindContent unchanged, while the
        // plain variant passes null.
        bindItemWithPayloads((HeaderViewHolder) viewHolder, index, list);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        // The header row spans every column in a staggered grid. Holders not created by this class fail the
        // cast here.
        setFullSpan((HeaderViewHolder) viewHolder);
    }

    @Override
    public int getItemCount() {
        if (headerView == null) {
            return getContentCount();
        }
        // The header adds one row, so 10 content items give 11 rows.
        return getContentCount() + 1;
    }

    @Override
    public int getItemViewType(int index) {
        // Without a header every row is type 1; with one, only position 0 is type 0.
        return headerView == null ? 1 : index == 0 ? 0 : 1;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    public void bindItemWithPayloads(HeaderViewHolder viewHolder, int index, List list) {
        if (getItemViewType(index) == 0) {
            return;
        }
        bindContent(viewHolder, getContentPosition(viewHolder), list);
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        // The header holder wraps the single headerView instance, so the header is never inflated
        // per row.
        if (headerView != null && itemType == 0) {
            return new HeaderViewHolder(headerView);
        }
        return createContentViewHolder(viewGroup, itemType);
    }

    public abstract HeaderViewHolder createContentViewHolder(ViewGroup viewGroup, int itemType);

    protected abstract int getContentCount();

    public void setFullSpan(HeaderAdapter.HeaderViewHolder viewHolder) {
        // Forwards the attach event to the base adapter here, because onViewAttachedToWindow calls
        // this method instead of calling super itself.
        super.onViewAttachedToWindow(viewHolder);
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // Every non-header row is set to false explicitly, so a reused holder that once showed the
        // header stops spanning. With a null headerView, no row spans.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(headerView != null && viewHolder.getLayoutPosition() == 0);
        }
    }

    /**
     * list is null for a full bind and holds the payloads for a partial one; index has already
     * been shifted past the header.
     */
    public abstract void bindContent(HeaderViewHolder viewHolder, int index, List list);
}
