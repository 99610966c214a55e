/*
 * Base for animated spinner drawings: a subclass supplies drawing, progress handling, alpha and
 * color filter, while this class owns a linear 0-to-1 ValueAnimator that repeats without end. On
 * each animator update the progress goes to onAnimationProgress, and the host is asked to redraw
 * through the Drawable.Callback given by setCallback. start and stop switch that loop on and off,
 * and updateBounds keeps a copy of the drawing area for drawFrame.
 */
package app.drawable;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import util.DensityUtil;

public abstract class SpinnerDelegate {
    protected long duration;
    /**
     * Sizes are in pixels, set from 56dp in initSizes; SpinnerDrawable reports them, truncated to
     * int, as its intrinsic size.
     */
    protected float width;
    protected float height;
    private Drawable.Callback callback;
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            onAnimationProgress((Float) animation.getAnimatedValue());
            invalidate();
        }
    };
    private ValueAnimator animator;
    protected final Rect bounds = new Rect();

    public SpinnerDelegate(Context context) {
        // initSizes must run before setupAnimator, which reads duration (1333 ms) when configuring
        // the animator.
        initSizes(context);
        setupAnimator();
    }

    private void initSizes(Context context) {
        width = DensityUtil.dp2px(context, 56.0f);
        height = DensityUtil.dp2px(context, 56.0f);
        duration = 1333;
    }

    private void invalidate() {
        // Requires setCallback to have been called first. The argument is null because the
        // callback that SpinnerDrawable supplies ignores it and invalidates itself.
        callback.invalidateDrawable(null);
    }

    private void setupAnimator() {
        // Progress runs from 0 to 1 at constant speed over one duration, then jumps back to 0 and
        // repeats.
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updateListener);
    }

    protected void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    protected abstract void onAnimationProgress(float progress);

    protected abstract void drawFrame(Canvas canvas);

    boolean isRunning() {
        return animator.isRunning();
    }

    protected abstract void prepareStart();

    protected abstract void applyAlpha(int alpha);

    void updateBounds(Rect bounds) {
        // Copies the values into the delegate's own Rect, so later changes to the caller's object
        // do not move the drawing.
        this.bounds.set(bounds);
    }

    void setCallback(Drawable.Callback callback) {
        this.callback = callback;
    }

    protected abstract void applyColorFilter(ColorFilter colorFilter);

    void start() {
        // Lets the subclass reset first. It then re-applies the update listener, repeat count and
        // duration that stop removes or zeroes.
        prepareStart();
        animator.addUpdateListener(updateListener);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(duration);
        animator.start();
    }

    void stop() {
        // Removing the listener before end() keeps the final jump to 1.0 from reaching
        // onAnimationProgress or requesting a redraw. The repeat count and duration zeroed here
        // are restored by start.
        animator.removeUpdateListener(updateListener);
        animator.setRepeatCount(0);
        animator.setDuration(0);
        animator.end();
    }
}
