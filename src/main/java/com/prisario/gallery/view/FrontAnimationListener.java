/*
 * The mirror half of BackAnimationListener. When the front picture's animation starts, the next
 * picture is loaded into the back view. When it ends, the back view is raised and runs
 * backAnimation, whose listener loads the front view in turn.
 */
package com.prisario.gallery.view;

import android.view.animation.Animation;

/**
 * The slide view's front picture starts to zoom and fade: the next picture is loaded behind it.
 * When it has faded out, the back picture comes to the front and takes its turn.
 */
class FrontAnimationListener implements Animation.AnimationListener {
    private final SlideView slideView;

    FrontAnimationListener(SlideView slideView) {
        this.slideView = slideView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Any animation left on the back view is cleared before the new picture goes into it.
        slideView.backView.clearAnimation();
        slideView.loadImage(slideView.backView);
        // The switch time is recorded when each transition starts, not when it ends.
        slideView.lastSwitchTime = System.currentTimeMillis();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Raising the view first lets the incoming picture animate above the one that just faded
        // out.
        slideView.backView.bringToFront();
        slideView.backView.startAnimation(slideView.backAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
