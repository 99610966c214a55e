/*
 * Reports a ViewPager2's item count and current page to a callback right away, then forwards each
 * later page selection. Nothing happens if the pager, the callback or the adapter is null.
 */
package app.pager2;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public abstract class ViewPager2Binder
{
    public static void bind(ViewPager2 pager2, final PagerCallback callback) {
        if (pager2 != null && callback != null) {
            RecyclerView.Adapter<?> adapter = pager2.getAdapter();
            if (adapter != null) {
                // onPageCount is called only here, with the count at bind time.
                callback.onPageCount(adapter.getItemCount());
                callback.onPageSelected(pager2.getCurrentItem());
                pager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        callback.onPageSelected(position);
                    }
                });
            }
        }
    }
}
