/*
 * Adapts a SpinnerDelegate to the Drawable and Animatable contracts. Drawing, sizing, alpha, color
 * filter and start/stop calls are passed to the delegate. A private Callback, handed to the
 * delegate in the constructor, turns its invalidation requests into invalidateSelf on this
 * drawable. Bounds changes are copied into the delegate so drawFrame can read them.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class SpinnerDrawable extends Drawable implements Animatable {
    private final SpinnerDelegate delegate;
    /**
     * Each method ignores its Drawable argument and acts on this drawable, so the delegate may
     * pass null.
     */
    private final Callback callback = new Callback() {
        @Override
        public void invalidateDrawable(Drawable d) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable d, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable d, Runnable what) {
            unscheduleSelf(what);
        }
    };

    public SpinnerDrawable(SpinnerDelegate delegate) {
        this.delegate = delegate;
        delegate.setCallback(callback);
    }

    @Override
    public void draw(Canvas canvas) {
        // With empty bounds, for example before layout or at zero size, no frame is drawn.
        if (!getBounds().isEmpty()) {
            delegate.drawFrame(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // The float pixel size is truncated, so 154.9 becomes 154.
        return (int) delegate.height;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) delegate.width;
    }

    @Override
    public int getOpacity() {
        // Reported as translucent regardless of what the delegate draws.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return delegate.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        delegate.updateBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        delegate.applyAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        delegate.applyColorFilter(colorFilter);
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void stop() {
        delegate.stop();
    }
}
