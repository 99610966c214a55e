/*
 * Adds nothing to TabLayout beyond its two constructors, so every tab view comes from outside, and
 * the AttributeSet constructor lets layouts inflate it.
 */
package com.welmerix.common.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab strip of a ViewPager2 whose tabs get their views from a TabPagerMediator.
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(@NonNull Context context) {
        super(context);
    }

    public CustomTabLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
