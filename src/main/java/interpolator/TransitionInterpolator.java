package interpolator;

import android.view.animation.Interpolator;

/**
 * The easing of the shared-element zoom between a thumbnail and the full-screen preview: fast at
 * the start and slowing down to the end (a cubic ease-out).
 */
public class TransitionInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float t = input - 1f;
        return t * t * t + 1f;
    }
}
