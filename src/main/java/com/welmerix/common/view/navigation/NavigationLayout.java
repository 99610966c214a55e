/*
 * Horizontal container that treats its NavigationItem children as an indexed list and skips any
 * other child. Once inflated, it marks the item at the stored index as selected, then gives each
 * item the background and registers itself as the item's click handler. A click only reports the
 * clicked item's index to the listener and does not change the selection, which is set through
 * selectItem or setSelectedIndex.
 */
package com.welmerix.common.view.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import gd.DrawableIds;
import gd.Styleable;

import java.util.ArrayList;
import java.util.List;

import app.navigation.NavigationListener;

/**
 * 导航栏容器
 */
public class NavigationLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Drawable resource put on each item's background in setupItems.
     */
    private final int itemBackground;
    /**
     * Counted among NavigationItem children only, from XML with default 0; kept even when out of
     * range.
     */
    private int selectedIndex;
    /**
     * Index held before the latest selectItem call; -1 until the first one.
     */
    private int previousIndex = -1;
    private NavigationListener listener;

    public NavigationLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.NavigationLayout);
        this.itemBackground = typedArray.getResourceId(Styleable.NavigationLayout_itemBackground, DrawableIds.defaultItemBackground);
        this.selectedIndex = typedArray.getInt(Styleable.NavigationLayout_selectedIndex, 0);
        typedArray.recycle();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 初始化子元素
     */
    public void setupItems() {
        selectItem(selectedIndex);
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            if (item instanceof NavigationItem) {
                // Only items get the background and click listener, so onClick receives only
                // items.
                item.setBackgroundResource(itemBackground);
                item.setOnClickListener(this);
            }
        }
    }

    /**
     * 选择对应索引的元素
     */
    public void selectItem(int index) {
        int count = getChildCount();
        List<NavigationItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof NavigationItem) {
                items.add((NavigationItem) child);
            }
        }
        for (NavigationItem item : items) {
            // Every item is cleared first, so at most one stays selected.
            item.setSelected(false);
        }
        previousIndex = selectedIndex;
        selectedIndex = index;
        // An out-of-range index such as -1 leaves all items deselected. Example: with children
        // [item, divider, item], index 1 selects the third child.
        if (index < 0 || index >= items.size()) {
            return;
        }
        items.get(index).setSelected(true);
    }

    public void setSelectedIndex(int index) { selectItem(index); }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }

    public void setNavigationListener(NavigationListener listener) { setListener(listener); }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            int count = getChildCount();
            List<NavigationItem> items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof NavigationItem) {
                    items.add((NavigationItem) child);
                }
            }
            // The cast holds because listeners go only to items; an item not among the current
            // children gives -1 and is ignored.
            int clickIndex = items.indexOf((NavigationItem) view);
            if (clickIndex >= 0) {
                listener.onItemSelected(clickIndex);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setupItems();
    }
}
