/*
 * Turns a TabViewBinder into the TabBinder that TabPagerMediator takes by forwarding each call
 * unchanged, so inflation and syncing stay in the parent and attach() must still be called to
 * build the tabs.
 */
package com.welmerix.common.view.viewpager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabPagerMediator for the callers that name their binder's fill method bindTab.
 */
public class TabPagerHelper extends TabPagerMediator {

    /** Makes the view of one tab. */
    public interface TabViewBinder {
        int getTabLayoutId();

        void bindTab(View convertView, int position);
    }

    public TabPagerHelper(TabLayout tabLayout, ViewPager2 viewPager, final TabViewBinder binder) {
        // The wrapper is built inline because super() has to be the first statement; binder is
        // final so the anonymous class can hold it.
        super(tabLayout, viewPager, new TabBinder() {
            @Override
            public int getTabLayoutId() {
                return binder.getTabLayoutId();
            }

            @Override
            public void onBindTab(View convertView, int position) {
                binder.bindTab(convertView, position);
            }
        });
    }
}
