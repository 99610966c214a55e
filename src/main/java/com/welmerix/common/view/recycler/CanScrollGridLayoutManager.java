/*
 * Keeps a vertical GridLayoutManager with the given span count; canScrollVertically answers true
 * in every case.
 */
package com.welmerix.common.view.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A vertical grid layout manager that scrolls its own items.
 */
public class CanScrollGridLayoutManager extends GridLayoutManager {

    public CanScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }
}
