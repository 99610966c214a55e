/*
 * Pools the ViewHolders of pages the ViewPager drops. destroyItem detaches the page's view and,
 * unless shouldRecycle refuses, keeps the holder. instantiateItem reuses the newest pooled holder
 * or creates one, stamps the position, binds it and attaches its view. Because getItemPosition
 * answers POSITION_NONE for every page, a data change makes the pager destroy and re-instantiate
 * all pages, which rebinds them through the pool.
 */
package app.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that keeps the views of removed pages in ViewHolders and binds them again for new
 * pages, as a RecyclerView adapter does. notifyDataSetChanged binds every page again.
 */
public abstract class RecyclerPagerAdapter extends PagerAdapter {

    /** The view of one page and the position it shows. */
    public static class ViewHolder {
        public final View itemView;
        /**
         * Set only in instantiateItem, just before binding. A pooled holder keeps its old position
         * until it is reused.
         */
        private int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Holders of detached pages. They are taken from the end, so the holder freed last is reused
     * first.
     */
    private final List<ViewHolder> recycled = new ArrayList<>();

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    /** Shows page holder.getPosition() in holder. */
    public abstract void onBindViewHolder(ViewHolder holder);

    /** False drops the holder of a removed page instead of keeping it for reuse. */
    public boolean shouldRecycle(ViewHolder holder) {
        return true;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view type is always 0, so every pooled holder must suit any page.
        ViewHolder holder = recycled.isEmpty() ? onCreateViewHolder(container, 0) : recycled.remove(recycled.size() - 1);
        holder.position = position;
        onBindViewHolder(holder);
        // Attached only after binding, so the page never shows stale content from its previous
        // position.
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        if (shouldRecycle(holder)) {
            recycled.add(holder);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches by identity, since each holder owns exactly one view.
        return ((ViewHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
