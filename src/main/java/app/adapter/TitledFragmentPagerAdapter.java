/*
 * Pager adapter that serves BasePanel pages from a list, with optional titles from a second list.
 * A null page list gives no pages, and a null title list gives null titles.
 */
package app.adapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.base.BasePanel;
import pager.FragmentPagerBase;

public class TitledFragmentPagerAdapter extends FragmentPagerBase {
    private AppCompatActivity activity;
    private List fragments;
    private List titles;

    public TitledFragmentPagerAdapter(AppCompatActivity activity, List fragments) {
        this(activity, fragments, null);
    }

    public TitledFragmentPagerAdapter(AppCompatActivity activity, List fragments, List titles) {
        this.activity = activity;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        if (fragments == null) {
            return 0;
        }
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null) {
            return null;
        }
        // Titles use the same indexes as the pages, so a title list, when given, must be at least
        // as long as the page list.
        return (CharSequence) titles.get(position);
    }

    @Override
    public BasePanel getItem(int position) {
        return (BasePanel) fragments.get(position);
    }
}
