/*
 * One half of a two-listener cycle in SlideView. When the back picture's animation starts, the
 * next picture is loaded into the front view. When that animation ends, the front view is raised
 * and runs frontAnimation, whose FrontAnimationListener does the mirror steps for the back view,
 * so the two views alternate indefinitely.
 */
package com.prisario.gallery.view;

import android.view.animation.Animation;

/**
 * The slide view's back picture, now in front, starts to zoom and fade: the next picture is loaded
 * into the other view behind it, which comes to the front when this one has faded out.
 */
class BackAnimationListener implements Animation.AnimationListener {
    private final SlideView slideView;

    BackAnimationListener(SlideView slideView) {
        this.slideView = slideView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Any animation left on the front view is cleared before a new picture goes into it, so no
        // old transform remains on the incoming picture.
        slideView.frontView.clearAnimation();
        slideView.loadImage(slideView.frontView);
        // The switch time is recorded when each transition starts, not when it ends.
        slideView.lastSwitchTime = System.currentTimeMillis();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Raising the view first makes its animation play on top of the one that just faded out.
        slideView.frontView.bringToFront();
        slideView.frontView.startAnimation(slideView.frontAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
