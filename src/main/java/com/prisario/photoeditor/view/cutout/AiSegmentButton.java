/*
 * An image button whose setAiEnabled sets the enabled state and drops it to 40 % opacity when off;
 * a disabled view does not respond to clicks.
 */
package com.prisario.photoeditor.view.cutout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The cut-out tool's button into the automatic (AI) background removal. Where that is off, the
 * button shows dimmed and does not react.
 */
public class AiSegmentButton extends AppCompatImageView {

    public AiSegmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAiEnabled(boolean enabled) {
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
