/*
 * Once bindParentView has been called, each change of this view's height rescales the collage
 * parent view so that its set height fits, and when there is room again it goes back to scale 1.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The room the collage is shown in, between the toolbar and the tools. It holds the collage's
 * parent view centred and, when its own height changes (a panel or the keyboard opens or closes),
 * scales the parent view down so it fits, or back up to its own size.
 */
public class CollageSpaceView extends FrameLayout {
    private CollageParentView parentView;

    public CollageSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindParentView(CollageParentView parentView) {
        this.parentView = parentView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (parentView == null || h == 0) {
            return;
        }
        // The height comes from the parent view's layout params, its set size, not from its
        // measured size. The scale only ever shrinks: a 1200px parent in a 900px space gets 0.75.
        // With the default pivot at the view's centre, it stays centred while it shrinks.
        int parentHeight = parentView.getLayoutParams().height;
        float scale = parentHeight > h ? (float) h / parentHeight : 1f;
        parentView.setScaleX(scale);
        parentView.setScaleY(scale);
    }
}
