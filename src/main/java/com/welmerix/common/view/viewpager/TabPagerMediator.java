/*
 * Wraps a TabLayoutMediator whose strategy builds each tab's custom view in three steps: inflate
 * the binder's layout, let the binder fill it for the tab's position, then set it on the tab.
 * Nothing happens until attach() is called; from then on the mediator runs the strategy for each
 * tab it creates from the pager's pages.
 */
package com.welmerix.common.view.viewpager;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Keeps a tab strip in step with a ViewPager2, one tab a page, each tab showing a view inflated
 * from the binder's layout and filled by the binder.
 */
public class TabPagerMediator {

    /** Makes the view of one tab. */
    public interface TabBinder {
        int getTabLayoutId();

        void onBindTab(View convertView, int position);
    }

    private final TabLayoutMediator mediator;

    public TabPagerMediator(final TabLayout tabLayout, ViewPager2 viewPager, final TabBinder binder) {
        mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Inflated with the tab's view as parent only for its layout params and not
                // attached, since setCustomView adds it; every tab gets a fresh view, none is
                // reused.
                View view = LayoutInflater.from(tabLayout.getContext()).inflate(binder.getTabLayoutId(), tab.view, false);
                binder.onBindTab(view, position);
                tab.setCustomView(view);
            }
        });
    }

    /**
     * The pager must already have its adapter, or TabLayoutMediator.attach throws
     * IllegalStateException, as it also does on a second attach.
     */
    public void attach() {
        mediator.attach();
    }
}
