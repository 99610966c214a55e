/*
 * A ScrollView subclass with only the two standard constructors and no behaviour of its own;
 * layouts and code can refer to it by its type.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling part of the subtitle settings panel; the panel sets its height from the
 * orientation and whether a subtitle is chosen.
 */
public class SubtitleScrollView extends ScrollView {

    public SubtitleScrollView(Context context) {
        super(context);
    }

    public SubtitleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
