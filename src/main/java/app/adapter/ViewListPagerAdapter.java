/*
 * Pages a fixed list of prebuilt views, adding a page's view to the pager on demand and removing
 * it when the pager drops it, with optional page titles.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * view列表分页适配器
 */
public class ViewListPagerAdapter extends PagerAdapter {
    private List titles;
    private List views;

    /**
     * Both lists are kept by reference; titles may be null, and otherwise it needs an entry for
     * every view.
     */
    public ViewListPagerAdapter(List views, List titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) views.get(position));
    }

    @Override
    public int getCount() {
        if (views == null) {
            return 0;
        }

        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null) {
            return null;
        }

        return (CharSequence) this.titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is its own page key, so it must have no parent when the pager asks for it.
        container.addView((View) views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
