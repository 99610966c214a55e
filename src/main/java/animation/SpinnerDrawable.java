/*
 * Draws a loading spinner of eight dots around the center and rotates the whole ring with an
 * endlessly repeating ValueAnimator. start() sets a spinning flag that draw() checks, and each
 * animator update stores the angle and invalidates. stop() cancels the animator, clears the flag
 * and resets the angle, so the next draw leaves the bounds empty.
 */
package animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.lb.library.ApplicationHolder;

import app.resources2.ColorIds;

/**
 * 转圈的loading
 */
public class SpinnerDrawable extends Drawable implements Animatable {
    /**
     * Read once from app resources through the application-held context when the drawable is
     * constructed.
     */
    private final int color = ContextCompat.getColor(ApplicationHolder.getInstance().getContext(),
            ColorIds.spinnerColor);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Animator animator;
    /**
     * Current ring angle in degrees, fed by the animator's 0 to 360 integer values.
     */
    private float rotation;
    private boolean spinning;

    public SpinnerDrawable() {
        super();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        initAnimator();
    }

    private void initAnimator() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 360);
        // Each frame stores the angle and requests a redraw; at 1500 ms per turn with a linear
        // interpolator, the ring turns at a steady 240 degrees per second.
        animator.addUpdateListener(animation -> {
            setRotation((Integer) animation.getAnimatedValue());
            invalidateSelf();
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1500L);
        this.animator = animator;
    }

    void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until start(), so a stopped spinner shows blank bounds.
        if (!spinning)
            return;

        Rect bounds = getBounds();
        canvas.save();
        canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY());
        int count = 8;
        // The dot radius is 1/12 of the width, and y=top+radius keeps the first dot touching the
        // top edge; for example, 120px bounds give a radius of 10 centered at (60, top+10).
        float radius = bounds.width() / 12f;
        float x = bounds.centerX();
        float y = bounds.top + radius;
        for (int i = 0; i < count; i++) {
            canvas.save();
            // Each dot is turned 45 degrees further around the center, and its alpha rises by 12
            // per step, from 155 for the first dot to 239 for the eighth, which gives a fading
            // trail.
            canvas.rotate(360f / count * i, bounds.exactCenterX(), bounds.exactCenterY());
            paint.setColor(ColorUtils.setAlphaComponent(color, 155 + i * 12));
            canvas.drawCircle(x, y, radius, paint);
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Alpha requests leave the paint unchanged, and getAlpha reports 255.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void start() {
        // Cancelling first means a second start() call restarts the rotation from 0.
        animator.cancel();
        spinning = true;
        animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
        spinning = false;
        // The reset and invalidate clear the last drawn frame, since draw returns early once
        // spinning is false.
        setRotation(0);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return 255;
    }
}
