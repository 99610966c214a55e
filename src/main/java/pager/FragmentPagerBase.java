/*
 * ViewPager adapter that uses the panels themselves as page keys. instantiateItem attaches a panel
 * and marks it not current, destroyItem detaches it, and setPrimaryItem moves the current flag
 * from the old panel to the new one.
 */
package pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.base.BasePanel;

/**
 * Pager adapter whose pages are tool panels: a page is shown by attaching its panel to the pager
 * and removed by detaching it, and each panel knows its page and whether it is the current one.
 */
public abstract class FragmentPagerBase extends PagerAdapter {
    /**
     * The panel last made primary and its position; the previous one is told it is no longer
     * current.
     */
    private BasePanel currentPanel;
    private int currentPosition;

    public abstract BasePanel getItem(int position);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BasePanel panel = getItem(position);
        // Every new page starts as not current, and only setPrimaryItem marks one current.
        panel.setPageState(position, false);
        panel.attach(container);
        // The panel itself is the page key, so isViewFromObject matches it against its own view.
        return panel;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((BasePanel) object).detach();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this often, so the page state changes only when the primary panel really
        // changes.
        if (currentPanel != object) {
            if (currentPanel != null) {
                currentPanel.setPageState(currentPosition, false);
            }
            currentPanel = (BasePanel) object;
            currentPosition = position;
            currentPanel.setPageState(position, true);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((BasePanel) object).getPanelView() == view;
    }
}
