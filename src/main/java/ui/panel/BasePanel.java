/*
 * Slides a bottom panel container in and out by animating its bottom margin between 0 (fully
 * shown) and minus the container's height (hidden); subclasses supply the content. Two 200 ms
 * integer animators share this class as their update listener, so every animated value is written
 * into the cached layout params and reapplied to the container. The layout params are only
 * captured in show, so until show has run the panel counts as hidden and hide does nothing.
 * Showing asks the host activity to hide its sticker panel and hiding asks it to show it again,
 * for four editor activity types.
 */
package ui.panel;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;

import util.AnimationListenerAdapter;

import app.resources2.DimenRes;
import app.resources2.ResourceIds2;

public abstract class BasePanel extends app.base.BasePanel implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Created without values. show and hide set the start and end margins right before each start,
     * because the start depends on where the panel currently is.
     */
    protected ValueAnimator showAnimator, hideAnimator;
    /**
     * The shared bottom panel host from the activity layout. It is made visible when a show starts
     * and gone when a hide finishes.
     */
    protected ViewGroup container;
    /**
     * Taken from the container in show and edited in place. Any type other than the three handled
     * below reads as margin 0 and ignores writes.
     */
    protected ViewGroup.LayoutParams layoutParams;

    public BasePanel(AppCompatActivity context) {
        super(context);
        activity = context;
        container = context.findViewById(ResourceIds2.bottom_panel_container);
        showAnimator = ValueAnimator.ofInt();
        showAnimator.setDuration(200);
        showAnimator.addUpdateListener(this);
        showAnimator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
            }
        });
        hideAnimator = ValueAnimator.ofInt();
        hideAnimator.setDuration(200);
        hideAnimator.addUpdateListener(this);
        hideAnimator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.GONE);
            }
        });
    }

    // The panel slides in and out by changing the container's bottom margin.
    private int getBottomMargin() {
        if (layoutParams instanceof android.widget.FrameLayout.LayoutParams) {
            return ((FrameLayout.LayoutParams) layoutParams).bottomMargin;
        } else if (layoutParams instanceof android.widget.LinearLayout.LayoutParams) {
            return ((LinearLayout.LayoutParams) layoutParams).bottomMargin;
        } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            return ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin;
        }
        // Also reached while layoutParams is still null, since instanceof is false for null.
        return 0;
    }

    private void setBottomMargin(int margin) {
        if (layoutParams instanceof android.widget.FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).bottomMargin = margin;
        } else if (layoutParams instanceof android.widget.LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).bottomMargin = margin;
        } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin = margin;
        }
    }

    public void hide(boolean animation) {
        // Returns early when the panel is already at minus its height, or before the first show,
        // so the activity is not told to show its sticker panel again.
        if (isHidden()) {
            return;
        }

        if (animation) {
            // Starts from wherever the margin is now, so a hide begun mid-slide continues from
            // that point. For a 600 px container it ends at -600.
            hideAnimator.setIntValues(getBottomMargin(), -container.getHeight());
            hideAnimator.start();
        } else {
            setBottomMargin(-container.getHeight());
            // Changing the field alone does not move the view; reapplying the params triggers a
            // new layout.
            container.setLayoutParams(layoutParams);
        }
        if (activity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) activity).showStickerPanel();
        } else if (activity instanceof CollageActivity) {
            ((CollageActivity) activity).showStickerPanel();
        } else if (activity instanceof FreestyleActivity) {
            ((FreestyleActivity) activity).showStickerPanel();
        } else if (activity instanceof TemplateActivity) {
            ((TemplateActivity) activity).showStickerPanel();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animators were created with ofInt, so each animated value is an Integer margin.
        Integer bottom = (Integer) animation.getAnimatedValue();
        setBottomMargin(bottom);
        container.setLayoutParams(layoutParams);
    }

    public boolean isOpen() {
        // Open means any position other than fully hidden, including a partial reveal or a slide
        // still in progress.
        return layoutParams != null && container.getHeight() > 0 && getBottomMargin() != -container.getHeight();
    }

    public boolean isHidden() {
        return layoutParams == null || getBottomMargin() == -container.getHeight();
    }

    /**
     * Only a margin of exactly 0, the end point of show(false), counts as expanded.
     */
    public boolean isExpanded() {
        return layoutParams != null && getBottomMargin() == 0;
    }

    /**
     * Returns true whenever the panel is open, even when a hide is already under way and no new
     * one is started. Callers can then treat the dismissal as handled.
     */
    public boolean dismissIfOpen() {
        if (isOpen()) {
            if (!hideAnimator.isStarted() && !hideAnimator.isRunning()) {
                hide(true);
            }
            return true;
        }
        return false;
    }

    public void show(boolean expand) {
        // Re-read on every show so that the animators edit the container's current params object.
        layoutParams = container.getLayoutParams();
        if (hideAnimator.isStarted()) {
            // Cancelling runs the end callback (GONE); the slide in below starts from hidden and
            // makes the container visible again.
            hideAnimator.cancel();
            setBottomMargin(-container.getHeight());
        }
        if (expand) {
            if (isOpen()) {
                return;
            }
            // Moves up from the current margin by the panel height dimension rather than to 0. For
            // example, a margin of -600 and a dimension of 200 ends at -400.
            showAnimator.setIntValues(getBottomMargin(), (int) (getBottomMargin() + activity.getResources().getDimension(DimenRes.bottom_panel_height)));
        } else {
            if (isExpanded()) {
                return;
            }
            // Slides all the way to margin 0. This is skipped above when the panel is already
            // there.
            showAnimator.setIntValues(getBottomMargin(), 0);
        }
        showAnimator.start();

        if (activity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) activity).hideStickerPanel();
        } else if (activity instanceof CollageActivity) {
            ((CollageActivity) activity).hideStickerPanel();
        } else if (activity instanceof FreestyleActivity) {
            ((FreestyleActivity) activity).hideStickerPanel();
        } else if (activity instanceof TemplateActivity) {
            ((TemplateActivity) activity).hideStickerPanel();
        }
    }
}
