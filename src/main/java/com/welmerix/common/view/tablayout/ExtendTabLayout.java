/*
 * Calls the one held listener for each tab right after the base TabLayout has added it, so the tab
 * is already in the strip with its view when the listener sees it. The four setters and the three
 * alias interfaces all lead to the same field and the same callback, and a later setter call
 * replaces the earlier listener.
 */
package com.welmerix.common.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

/**
 * A tab layout whose tabs are dressed by a listener: every tab it gets (for example from the pages
 * of the view pager it is set up with) is handed to the listener with its position, which usually
 * gives it a custom view. Tabs already there when a listener is set keep their dress: the callers
 * set it before they set up the pager, which adds the tabs anew.
 */
public class ExtendTabLayout extends TabLayout {

    /** Dresses one tab. */
    public interface OnConfigureTabListener {
        void onConfigureTab(@NonNull Tab tab, int position);
    }

    /**
     * Marker aliases with no members of their own; an instance of any of them is an
     * OnConfigureTabListener and can be passed to any of the setters.
     */
    public interface TabConfigurator extends OnConfigureTabListener {
    }

    public interface TabConfigurationStrategy extends OnConfigureTabListener {
    }

    public interface TabConfigureListener extends OnConfigureTabListener {
    }

    /**
     * Null, the default, skips the callback, so tabs added while no listener is set keep the base
     * look.
     */
    private OnConfigureTabListener listener;

    public ExtendTabLayout(@NonNull Context context) {
        super(context);
    }

    public ExtendTabLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnConfigureTabListener(OnConfigureTabListener listener) {
        this.listener = listener;
    }

    public void setTabConfigurator(OnConfigureTabListener listener) {
        setOnConfigureTabListener(listener);
    }

    public void setTabConfigurationStrategy(OnConfigureTabListener listener) {
        setOnConfigureTabListener(listener);
    }

    public void setTabConfigureListener(OnConfigureTabListener listener) {
        setOnConfigureTabListener(listener);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        // TabLayout's other addTab overloads end in this one, so each added tab passes through
        // here exactly once; position is the index it was inserted at, not looked up again.
        super.addTab(tab, position, setSelected);
        if (listener != null) {
            listener.onConfigureTab(tab, position);
        }
    }
}
