/*
 * A FrameLayout that calls one listener when its visibility changes; only calls made through this
 * view's setVisibility are seen, so a change of a parent's visibility is not reported.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout that reports changes of its own visibility to one listener. */
public class VisibleFrameLayout extends FrameLayout {
    private OnVisibilityChangedListener listener;

    public VisibleFrameLayout(Context context) {
        super(context);
    }

    public VisibleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // The old value is read before super changes it, so the listener fires only when the value
        // really changes and not when the same value is set again.
        int old = getVisibility();
        super.setVisibility(visibility);
        if (old != visibility && listener != null) {
            listener.onVisibilityChanged(visibility);
        }
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }
}
