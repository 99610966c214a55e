/*
 * A tab label whose text colour follows its selected state: it starts grey, and the setSelected
 * override switches between white and grey each time the state is set.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text tab of a panel's tab row: white while it is the selected tab, grey otherwise.
 */
public class TextViewIndicator extends AppCompatTextView {

    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int NORMAL_COLOR = 0xFF9E9E9E;

    public TextViewIndicator(Context context) {
        this(context, null);
    }

    public TextViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(NORMAL_COLOR);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Super runs first so the view's state is updated before the colour is chosen; the colour
        // is set on every call, including repeats of the same value.
        setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
    }
}
