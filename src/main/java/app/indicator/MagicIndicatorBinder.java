/*
 * Forwards every ViewPager page-change event unchanged to a MagicIndicator, so the indicator
 * follows scrolling, settling and selection.
 */
package app.indicator;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.view.magicindicator.MagicIndicator;

public abstract class MagicIndicatorBinder {
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        // Adds a listener rather than replacing one, so listeners already on the pager still fire;
        // the pager keeps the indicator reachable through this listener while it stays registered.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
    }
}
