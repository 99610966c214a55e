/*
 * An AppCompatImageView that, on request, shrinks to 92% and scales back with a
 * ViewPropertyAnimator. All the extra method names lead to the same animation.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view (album covers and thumbnails) that gives a tap visible feedback: it shrinks a little
 * and springs back.
 */
public class ClickAnimImageView extends AppCompatImageView {
    /**
     * An 8% shrink, at 120 ms each way, gives about 240 ms per tap.
     */
    private static final float PRESSED_SCALE = 0.92f;
    private static final long DURATION = 120;

    public ClickAnimImageView(Context context) {
        super(context);
    }

    public ClickAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shrinks the view and lets it spring back.
     */
    public void playClickAnimation() {
        // Cancelling first means a new tap starts from the current scale instead of queuing behind
        // a running animation.
        animate().cancel();
        // The spring-back is chained as an end action, so it starts only after the shrink has run.
        animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION)
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start())
                .start();
    }

    /**
     * These aliases only forward, so a change to playClickAnimation affects every one of them.
     */
    public void playClickAnim() {
        playClickAnimation();
    }

    public void startClickAnimation() {
        playClickAnimation();
    }

    public void startClickAnim() {
        playClickAnimation();
    }

    public void animateClick() {
        playClickAnimation();
    }
}
