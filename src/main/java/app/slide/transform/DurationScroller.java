/*
 * Scroller that, after setUseFixedDuration(true), makes every scroll started through either
 * startScroll overload last a fixed time. When the mode is off, the four-argument call keeps the
 * Scroller default and the five-argument call keeps the caller's duration.
 */
package app.slide.transform;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

    private boolean useFixedDuration;

    /**
     * Milliseconds used for every scroll while the fixed mode is on.
     */
    private int duration = 1000;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setUseFixedDuration(boolean useFixedDuration) {
        this.useFixedDuration = useFixedDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        if (useFixedDuration) {
            super.startScroll(startX, startY, dx, dy, duration);
        } else {
            super.startScroll(startX, startY, dx, dy);
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, useFixedDuration ? this.duration : duration);
    }

}
