/*
 * Shows one ListPopupWindow at a time, with labels read from string ids, and passes the chosen
 * position to a listener.
 */
package com.prisario.photoeditor.puzzle.select;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

/**
 * A small pop-up list of choices shown at a view of the puzzle screens; the chosen item's index
 * goes to the listener. The activity keeps one and releases it when it closes.
 */
public class PuzzleSelectHelper {

    /** Gets the index of the chosen item. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Activity activity;
    /**
     * This is null whenever no list is showing.
     */
    private ListPopupWindow popup;

    public PuzzleSelectHelper(Activity activity) {
        this.activity = activity;
    }

    /** Shows the items under the anchor, closing any list shown before. */
    public void show(View anchor, int[] items, OnItemSelectedListener listener) {
        // A second show closes the first list before opening its own.
        release();
        String[] labels = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            labels[i] = activity.getString(items[i]);
        }
        popup = new ListPopupWindow(activity);
        popup.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels));
        popup.setAnchorView(anchor);
        // The popup is modal, so it takes all touch and key input while it shows.
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            // The popup is closed before the listener runs, so the listener can open another list
            // at once.
            release();
            listener.onItemSelected(position);
        });
        popup.show();
    }

    /** Closes the list if it is showing. */
    public void release() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
