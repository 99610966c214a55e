/*
 * Makes the children of a LinearLayout behave as one-of-many options, using each child's selected
 * state as the visual mark. Click and long-click listeners are attached once after inflation, and
 * each captures its child's index.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of options of which one is selected: a tap selects a child (its selected state shows it)
 * and tells the listener its index.
 */
public class SingleSelectGroup extends LinearLayout {

    /** Told about a tap (selection) or a long press on the child at index. */
    public interface OnSelectListener {
        void onItemSelected(ViewGroup group, View view, int index);

        boolean onItemLongClick(ViewGroup group, View view, int index);
    }

    private OnSelectListener listener;

    public SingleSelectGroup(Context context) {
        super(context);
    }

    public SingleSelectGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present when inflation finishes get listeners; children added later are
        // not wired up.
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            View child = getChildAt(i);
            child.setOnClickListener(v -> {
                // The selection is updated before the listener runs, so the listener already sees
                // the new selected states.
                setSelectedIndex(index);
                if (listener != null) {
                    listener.onItemSelected(this, v, index);
                }
            });
            // A long press is consumed only when the listener returns true; with no listener it
            // returns false and default handling goes on.
            child.setOnLongClickListener(v -> listener != null && listener.onItemLongClick(this, v, index));
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * An index outside the children, such as -1, clears the selection of every child.
     */
    public void setSelectedIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
