/*
 * An Animator listener with every event left empty, meant to be subclassed.
 */
package util;

import android.animation.Animator;

/**
 * An Animator listener that does nothing on every event, so a subclass overrides only the
 * events it cares about.
 */
public class AnimationListenerAdapter implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
