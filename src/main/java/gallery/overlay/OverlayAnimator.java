/*
 * Plays slide and fade animations on the side, top, bottom and center parts of a VideoOverlayView
 * to show or hide it. Each Animation is loaded on first use and reused afterward. The side and
 * bottom slide directions are mirrored for right-to-left layouts. Only the end of the center
 * fade-out marks the overlay as not shown. When the overlay asks to skip animation, showing does
 * nothing and hiding marks it not shown at once.
 */
package gallery.overlay;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.prisario.gallery.module.video.play.view.VideoOverlayView;

import app.resources2.AnimResIds;
import util.RtlUtils;

public class OverlayAnimator implements Animation.AnimationListener {
    private final VideoOverlayView overlay;

    /**
     * Loaded once and cached, so the layout direction read when an animation is first loaded fixes
     * its slide direction from then on.
     */
    private Animation topShowAnim;
    private Animation bottomShowAnim;
    private Animation sideShowAnim;
    private Animation fadeShowAnim;

    private Animation topHideAnim;
    private Animation bottomHideAnim;
    private Animation sideHideAnim;
    private Animation fadeHideAnim;

    public OverlayAnimator(VideoOverlayView overlay) {
        this.overlay = overlay;
    }

    /**
     * Cancels only the hide animations; any running show animations are left alone.
     */
    public void cancelAnimations() {
        if (sideHideAnim != null) {
            sideHideAnim.cancel();
        }
        if (topHideAnim != null) {
            topHideAnim.cancel();
        }
        if (bottomHideAnim != null) {
            bottomHideAnim.cancel();
        }
        if (fadeHideAnim != null) {
            fadeHideAnim.cancel();
        }
    }

    /**
     * Clears whatever animation is attached to each of the four overlay parts, whether it is a
     * show or a hide animation.
     */
    public void clearOverlayAnimations() {
        overlay.getSideView().clearAnimation();
        overlay.getTopView().clearAnimation();
        overlay.getBottomView().clearAnimation();
        overlay.getCenterView().clearAnimation();
    }

    public void showOverlay() {
        // When skipping, nothing starts and the shown state is not changed here.
        if (overlay.shouldSkipAnimation()) {
            return;
        }

        if (sideShowAnim == null) {
            // In right-to-left layouts the side part slides in from the right and the bottom part
            // from the left; otherwise the directions are swapped.
            if (RtlUtils.isRtl(overlay)) {
                sideShowAnim = AnimationUtils.loadAnimation(overlay.getContext(), AnimResIds.slide_in_right);
            } else {
                sideShowAnim = AnimationUtils.loadAnimation(overlay.getContext(), AnimResIds.slide_in_left);
            }
        }
        overlay.getSideView().startAnimation(sideShowAnim);

        if (topShowAnim == null) {
            topShowAnim = AnimationUtils.loadAnimation(overlay.getContext(), AnimResIds.slide_in_top);
        }
        overlay.getTopView().startAnimation(topShowAnim);

        if (bottomShowAnim == null) {
            if (RtlUtils.isRtl(overlay)) {
                bottomShowAnim = AnimationUtils.loadAnimation(overlay.getContext(), AnimResIds.slide_in_left);
            } else {
                bottomShowAnim = AnimationUtils.loadAnimation(overlay.getContext(), AnimResIds.slide_in_right);
            }
        }
        overlay.getBottomView().startAnimation(bottomShowAnim);

        if (fadeShowAnim == null) {
            fadeShowAnim = AnimationUtils.loadAnimation(overlay.getContext(), AnimResIds.fade_in);
        }
        overlay.getCenterView().startAnimation(fadeShowAnim);
    }

    public void hideOverlay() {
        if (overlay.shouldSkipAnimation()) {
            // Calling onAnimationEnd directly still marks the overlay hidden without animating.
            // Its null argument is never read.
            onAnimationEnd(null);
            return;
        }

        if (sideHideAnim == null) {
            if (RtlUtils.isRtl(overlay)) {
                sideHideAnim = AnimationUtils.loadAnimation(overlay.getContext(), AnimResIds.slide_out_right);
            } else {
                sideHideAnim = AnimationUtils.loadAnimation(overlay.getContext(), AnimResIds.slide_out_left);
            }
        }
        overlay.getSideView().startAnimation(sideHideAnim);

        if (topHideAnim == null) {
            topHideAnim = AnimationUtils.loadAnimation(overlay.getContext(), AnimResIds.slide_out_top);
        }
        overlay.getTopView().startAnimation(topHideAnim);

        if (bottomHideAnim == null) {
            if (RtlUtils.isRtl(overlay)) {
                bottomHideAnim = AnimationUtils.loadAnimation(overlay.getContext(), AnimResIds.slide_out_left);
            } else {
                bottomHideAnim = AnimationUtils.loadAnimation(overlay.getContext(), AnimResIds.slide_out_right);
            }
        }
        overlay.getBottomView().startAnimation(bottomHideAnim);

        if (fadeHideAnim == null) {
            fadeHideAnim = AnimationUtils.loadAnimation(overlay.getContext(), AnimResIds.fade_out);
            // The listener is attached only to the fade-out, once, when it is loaded. The end of
            // the center fade is therefore the one signal that the overlay is hidden.
            fadeHideAnim.setAnimationListener(this);
        }
        overlay.getCenterView().startAnimation(fadeHideAnim);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Fires for the fade-out, or directly from hideOverlay when animation is skipped.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        overlay.setOverlayShown(false);
    }
}
