/*
 * Base for the player overlays. Subclasses supply the view, sizes, background and touch handling.
 * This class builds the view lazily on first show, then adds it to or removes it from the
 * activity's overlay container. An overlay counts as shown exactly while its view has a parent.
 */
package app.video.panel;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.gallery.activity.VideoPlayActivity;

import util.DensityUtil;
import util.RtlUtils;

public abstract class OverlayBase {
    protected VideoPlayActivity activity;
    protected View view;

    public OverlayBase(VideoPlayActivity activity) {
        this.activity = activity;
    }

    protected void attachToActivity() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        params.gravity = Gravity.CENTER;
        FrameLayout container = (FrameLayout) activity.getOverlayContainer();
        // Adding at the current child count places this overlay above those already in the
        // container.
        container.addView(view, container.getChildCount());
    }

    public void show() {
        // The view is created once and kept, so later shows only reattach it.
        if (this.view == null) {
            this.view = createView();
            if (needsTouchBlocking()) {
                // Consume all touches so they do not reach the player below.
                this.view.setOnTouchListener(new View.OnTouchListener() {
                    @Override 
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
            if (hasBackground()) {
                RtlUtils.setBackground(this.view, createBackground());
            }
        }
        // Skips attaching when the view already has a parent, which addView would reject.
        if (this.view.getParent() == null) {
            attachToActivity();
        }
    }

    public void hide() {
        // A view that was never created or is already detached is left alone.
        if (isShowing()) {
            ((ViewGroup) this.view.getParent()).removeView(this.view);
        }
    }

    protected abstract View createView();

    public boolean isShowing() {
        return this.view != null && this.view.getParent() != null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    protected boolean hasBackground() {
        return true;
    }

    protected Drawable createBackground() {
        int radius = DensityUtil.dpToPx(this.activity, 4.0F);
        GradientDrawable drawable = new GradientDrawable();
        // Alpha 0x66 is about 40 percent opaque black, with 4 dp rounded corners.
        drawable.setColor(0x66000000);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    protected int getLayoutHeight() {
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT.
        return -1;
    }

    protected int getLayoutWidth() {
        return -1;
    }

    protected boolean needsTouchBlocking() {
        return false;
    }
}
