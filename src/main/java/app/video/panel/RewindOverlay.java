/*
 * Shows the seek panel for bursts of skip presses, with its own layout. The forward flag picks the
 * direction, the opposite sense of FastForwardOverlay's reversed flag. The first press stores the
 * controller's saved progress as basePosition, each press adds one stepSeconds step, and the
 * return value says whether the target is still inside the video. A fade starts 600 ms after each
 * press and hides the panel when it ends. show cancels a running fade, and hide resets the burst.
 */
package app.video.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;

import gallery.loader.TimeFormatter;

import util.ToastUtils;

import app.player.VideoPlayController;
import app.player.VideoPlayPreference;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

import task.DelayedTask;

public class RewindOverlay extends OverlayBase {
    /**
     * The inflated root, kept so later presses can remove hideTask from its message queue.
     */
    private View overlayView;
    private TextView bracketLabel;
    private TextView timeLabel;
    private TextView deltaLabel;
    private FrameLayout fadeLayer;
    /**
     * Presses in the current burst, reset by hide and by reaching the end.
     */
    private int pressCount;
    private boolean active;
    private AnimationDrawable arrowAnimation;
    private ObjectAnimator fadeAnimator;
    /**
     * Set when a fade starts and cleared by show before cancelling, so a cancelled fade does not
     * hide the panel.
     */
    private boolean animating;
    private View labelGroup;
    private long basePosition;
    /**
     * True until the first press reads basePosition; hide sets it back.
     */
    private boolean firstPress;
    private int stepSeconds;
    private View iconLeft;
    private View iconRight;
    private final Runnable hideTask;

    public RewindOverlay(VideoPlayActivity activity) {
        super(activity);
        pressCount = 0;
        basePosition = 0;
        firstPress = true;
        stepSeconds = 10;
        hideTask = () -> {
            startFade();
        };
    }

    private void startFade() {
        fadeAnimator = ObjectAnimator.ofFloat(fadeLayer, "alpha", 1.0F, 0.0F);
        fadeAnimator.setDuration(250L);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cancelling an Animator also calls onAnimationEnd, so the arrow stops either way
                // while hiding depends on animating.
                if (arrowAnimation != null) {
                    arrowAnimation.stop();
                }
                if (animating) {
                    hide();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Once the fade starts, isActive reports false.
                active = false;
                animating = true;
            }
        });
        fadeAnimator.start();
    }

    public boolean onSeekStep(boolean forward, boolean showDetail) {
        show();
        this.active = true;
        // Restores opacity in case a fade was cancelled part-way.
        this.fadeLayer.setAlpha(1.0F);

        // With details on, the label group takes the place of both hint icons.
        this.labelGroup.setVisibility(showDetail ? View.VISIBLE : View.GONE);
        this.iconLeft.setVisibility(showDetail ? View.GONE : View.VISIBLE);
        this.iconRight.setVisibility(showDetail ? View.GONE : View.VISIBLE);

        if (this.firstPress) {
            this.firstPress = false;
            this.basePosition = VideoPlayController.getInstance().getSavedProgress();
        } else {
            this.overlayView.removeCallbacks(this.hideTask);
        }

        this.pressCount++;

        String stepText;
        String bracketText;
        boolean changed;
        String targetText;
        long currentMs;
        long durationMs;

        if (forward) {
            // Example: basePosition 50000 ms, stepSeconds 10, duration 65000. Press one gives
            // 60000 and returns true. Press two gives 70000, so the end toast shows and false is
            // returned.
            currentMs = this.basePosition + this.pressCount * this.stepSeconds * 1000L;
            durationMs = VideoPlayController.getInstance().getCurrentEntity().getDuration();
            if (currentMs < durationMs) {
                changed = true;
                bracketText = "[+" + TimeFormatter.formatTime((long) this.pressCount * this.stepSeconds * 1000L) + "]";
                stepText = showDetail ? "+" + this.stepSeconds + "s" : "";
                targetText = showDetail ? TimeFormatter.formatTime(this.basePosition + (long) this.pressCount * this.stepSeconds * 1000L) : "";
            } else {
                changed = false;
                // The bracket shows what was left to the end, e.g. 65000 - 50000 = 15000 ms.
                // pressCount returns to 0, so the next forward press is one step past basePosition
                // again.
                bracketText = "[+" + TimeFormatter.formatTime(VideoPlayController.getInstance().getCurrentEntity().getDuration() - this.basePosition) + "]";
                stepText = "";
                targetText = "";
                this.labelGroup.setVisibility(View.GONE);
                ToastUtils.showToast(this.activity, ResourceIds3.seek_reached_end);
                this.pressCount = 0;
            }
        } else {
            // Steps back must stay above 0 ms; reaching 0 counts as the start.
            currentMs = this.basePosition - this.pressCount * this.stepSeconds * 1000L;
            if (currentMs > 0L) {
                changed = true;
                bracketText = "[-" + TimeFormatter.formatTime((long) this.pressCount * this.stepSeconds * 1000L) + "]";
                stepText = showDetail ? "-" + this.stepSeconds + "s" : "";
                targetText = showDetail ? TimeFormatter.formatTime(this.basePosition - (long) this.pressCount * this.stepSeconds * 1000L) : "";
            } else {
                changed = false;
                // At the start the bracket shows the full distance back to 0, and pressCount is
                // not reset.
                bracketText = "[-" + TimeFormatter.formatTime(this.basePosition) + "]";
                stepText = "";
                targetText = "";
                this.labelGroup.setVisibility(View.GONE);
                ToastUtils.showToast(this.activity, ResourceIds3.seek_reached_start);
            }
        }

        this.bracketLabel.setText(bracketText);
        this.timeLabel.setText(targetText);
        this.deltaLabel.setText(stepText);
        if (this.arrowAnimation != null) {
            this.arrowAnimation.start();
        }
        // The fade begins 600 ms after this press.
        DelayedTask.schedule("RewindOverlay", this.hideTask, 600L);
        return changed;
    }

    public boolean isActive() {
        return this.active;
    }

    @Override
    public void show() {
        if (this.fadeAnimator != null) {
            // animating is cleared first so the end callback of the cancelled fade skips hide.
            this.animating = false;
            this.fadeAnimator.cancel();
        }
        super.show();
    }

    @Override
    protected boolean needsTouchBlocking() {
        return false;
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        this.overlayView = inflater.inflate(ResourceIdsGroupOne.overlay_rewind, null);
        this.bracketLabel = this.overlayView.findViewById(ResourceIds2.rewind_total_text);
        this.timeLabel = this.overlayView.findViewById(ResourceIds2.seek_target_text);
        this.deltaLabel = this.overlayView.findViewById(ResourceIds2.seek_step_text);
        this.labelGroup = this.overlayView.findViewById(ResourceIds2.seek_detail_group);
        this.iconLeft = this.overlayView.findViewById(ResourceIds2.rewind_hint);
        this.iconRight = this.overlayView.findViewById(ResourceIds2.seek_hint);
        ImageView iconView = this.overlayView.findViewById(ResourceIds2.rewind_arrow);
        this.fadeLayer = this.overlayView.findViewById(ResourceIds2.rewind_fade_layer);
        this.arrowAnimation = (AnimationDrawable) iconView.getBackground();
        // Uses the same preference value as FastForwardOverlay, read once when the view is built.
        this.stepSeconds = VideoPlayPreference.getInstance().getFastForwardTime();
        return this.overlayView;
    }

    @Override
    public void hide() {
        // Ends the burst so the next press takes the saved progress as its base.
        this.pressCount = 0;
        this.basePosition = 0L;
        this.firstPress = true;
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        // Transparent color instead of the base class's rounded dark box.
        return new ColorDrawable(0);
    }
}
