/*
 * Keeps the puzzle editor's selected LayoutType and marks its tab in the activity's tab row.
 * select updates both and attaches this listener to every tab. A tap on an unselected tab asks the
 * activity to switchEditor to that tab's index.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.view.View;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.puzzle.editor.layout.LayoutType;

/**
 * The puzzle editor's layout tabs: which layout type is selected, and the tab row that shows it
 * and switches the editor when another tab is tapped.
 */
public class LayoutHelper implements View.OnClickListener {

    /**
     * Ordered like LayoutType's indices, so a tab's position in this array is its layout index.
     */
    private static final int[] TAB_IDS = {R.id.puzzle_layout_template, R.id.puzzle_layout_vertical,
            R.id.puzzle_layout_horizontal};

    private final PuzzleActivity activity;
    private LayoutType layout;

    public LayoutHelper(PuzzleActivity activity) {
        this.activity = activity;
    }

    public void setLayout(LayoutType layout) {
        this.layout = layout;
    }

    public LayoutType getLayout() {
        return layout;
    }

    /**
     * Needs a layout set through setLayout or select first.
     */
    public int getSelected() {
        return layout.getIndex();
    }

    /** Makes this layout type the selected one and marks its tab. */
    public void select(int index) {
        layout = LayoutType.get(index);
        for (int i = 0; i < TAB_IDS.length; i++) {
            View tab = activity.findViewById(TAB_IDS[i]);
            // The listener is set again on each select, which leaves the same listener in place.
            tab.setOnClickListener(this);
            tab.setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Tapping the tab that is already selected does nothing.
            if (TAB_IDS[i] == v.getId() && i != getSelected()) {
                activity.switchEditor(i);
            }
        }
    }
}
