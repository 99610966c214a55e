/*
 * Recreates the collage cells on the UI thread once BitmapLoadTask has loaded the bitmaps. For
 * each photo it makes a JigsawModelView, places it with the same template maths as
 * JigsawModelLayout.layoutViewsInBounds, attaches the layout's five shared listeners, adds it as a
 * child and gives it the preloaded bitmap at the same index, then ends the loading state.
 */
package com.prisario.photoeditor.view.collage.widget;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import java.util.ArrayList;

class ViewBuilderTask implements Runnable {
    final BitmapLoadTask loadTask;
    final ArrayList bitmaps;

    ViewBuilderTask(BitmapLoadTask task, ArrayList bitmaps) {
        this.loadTask = task;
        this.bitmaps = bitmaps;
    }

    @Override
    public void run() {
        // An existing list is emptied rather than replaced, so anything holding the layout's views
        // list sees the new cells.
        if (loadTask.layout.views == null) {
            loadTask.layout.views = new ArrayList<>();
        } else {
            loadTask.layout.views.clear();
        }

        // Uses the size captured when the load started, not the layout's current size.
        int contentWidth = loadTask.width - loadTask.layout.getPaddingLeft() - loadTask.layout.getPaddingRight();
        int contentHeight = loadTask.height - loadTask.layout.getPaddingTop() - loadTask.layout.getPaddingBottom();

        for (int i = 0; i < loadTask.layout.photos.size(); i++) {
            JigsawModelView modelView = new JigsawModelView(loadTask.layout.activity);

            modelView.setCornerRadius((float) loadTask.layout.cornerRadius);

            // Each cell owns four coordinate entries; index and index+2 are its opposite corners.
            int index = i * 4;

            // Parse start and end coordinates
            String[] startPos = loadTask.layout.layoutCoords.get(index).split(":");
            String[] endPos = loadTask.layout.layoutCoords.get(index + 2).split(":");

            int left = (int) (Float.parseFloat(startPos[0]) * contentWidth) + loadTask.layout.gap;
            int top = (int) (Float.parseFloat(startPos[1]) * contentHeight) + loadTask.layout.gap;
            int right = (int) (Float.parseFloat(endPos[0]) * contentWidth) - loadTask.layout.gap;
            int bottom = (int) (Float.parseFloat(endPos[1]) * contentHeight) - loadTask.layout.gap;

            int width = Math.abs(right - left);
            int height = Math.abs(bottom - top);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;

            modelView.setLayoutParams(layoutParams);
            modelView.setPhoto(loadTask.layout.photos.get(i));
            modelView.setOnClickListener(loadTask.layout.clickListener);
            modelView.setOnLongClickListener(loadTask.layout.longClickListener);
            modelView.setOnSelectListener(loadTask.layout.selectListener);
            modelView.setTouchStateListener(loadTask.layout.dragListener);
            modelView.setOnDoubleTapListener(loadTask.layout.doubleTapListener);

            // When the template has no id for this cell, setFilterId is not called at all.
            if (loadTask.layout.filterIds != null && loadTask.layout.filterIds.size() > i) {
                modelView.setFilterId(loadTask.layout.filterIds.get(i).intValue());
            }

            loadTask.layout.addView(modelView);
            // Cells without a bitmap (failed load, or photos changed meanwhile) are left empty.
            if (bitmaps != null && bitmaps.size() > i) {
                modelView.setImageBitmap((Bitmap) bitmaps.get(i));
            }
            loadTask.layout.views.add(modelView);
        }

        // Loading ends only after every cell has been added.
        loadTask.layout.activity.setLoading(false);
    }
}
