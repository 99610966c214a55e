/*
 * Asks the activity's adapter for the view type at each position. Types 0 and 2 span the layout
 * manager's full column count, and every other type takes one column; for example, with 4 columns,
 * type 2 returns 4 and type 1 returns 1.
 */
package com.prisario.gallery.activity;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Column spans of the album grid: header and section rows take the whole width, photos one cell.
 */
class AlbumSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final AlbumImageMenuActivity activity;

    AlbumSpanSizeLookup(AlbumImageMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        int viewType = activity.adapter.getItemViewType(position);
        return viewType == 0 || viewType == 2 ? activity.layoutManager.getSpanCount() : 1;
    }
}
