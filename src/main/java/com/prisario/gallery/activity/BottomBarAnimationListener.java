/*
 * Only onAnimationEnd acts: it sets the activity's bottomBar to GONE. So the bar stays visible and
 * laid out for the whole slide, because start and repeat do nothing, and the listener must be set
 * on the animation played on that bar.
 */
package com.prisario.gallery.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listens to the album grid's bottom bar sliding out: once it is out, the bar is gone, so it no
 * longer takes touches or space.
 */
class BottomBarAnimationListener implements Animation.AnimationListener {
    private final AlbumImageMenuActivity activity;

    BottomBarAnimationListener(AlbumImageMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
