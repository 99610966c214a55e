/*
 * Adds two more setters to SeekBar; both pass the listener to setOnSeekBarChangeListener, which
 * keeps one listener, so a later call through either name replaces the earlier one.
 */
package com.welmerix.common.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;

import listener.SeekBarListener;

/**
 * The editor's plain seek bar for sizes and strengths; the listener can be set under the names
 * its callers use.
 */
public class CustomSeekBar extends SeekBar {

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSeekBarListener(SeekBarListener listener) {
        setOnSeekBarChangeListener(listener);
    }

    public void setListener(SeekBarListener listener) {
        setOnSeekBarChangeListener(listener);
    }
}
