/*
 * Shows the seek panel for bursts of skip presses and reports whether each press still lands
 * inside the video. The first press of a burst stores the controller's saved progress as
 * basePosition, and each press adds one step of stepSeconds, showing the total offset, the step
 * and the target time. 600 ms after a press, hideTask fades the panel for 250 ms and then hides
 * it. A press during that time calls show, which cancels the fade. hide resets the burst, so the
 * next press reads the position again.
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

public class FastForwardOverlay extends OverlayBase {
    private TextView bracketLabel;
    private boolean active;
    private long basePosition;
    private TextView timeLabel;
    /**
     * Presses in the current burst; the offset shown is pressCount times stepSeconds seconds.
     */
    private int pressCount;
    private FrameLayout fadeLayer;
    private View labelGroup;
    private AnimationDrawable arrowAnimation;
    private TextView deltaLabel;
    private ObjectAnimator fadeAnimator;
    /**
     * True until the first press of a burst reads basePosition; hide sets it back.
     */
    private boolean firstPress;
    /**
     * Set when a fade starts and cleared by show before cancelling it, so only a fade that runs to
     * its end hides the panel.
     */
    private boolean animating;
    /**
     * Seconds per press, 10 until createView loads the value from the preferences.
     */
    private int stepSeconds;
    private View iconLeft;
    private View iconRight;
    private final Runnable hideTask;

    public FastForwardOverlay(VideoPlayActivity activity) {
        super(activity);
        this.pressCount = 0;
        this.basePosition = 0L;
        this.firstPress = true;
        this.stepSeconds = 10;
        this.hideTask = () -> {
            startFade();
        };
    }

    private void startFade() {
        this.fadeAnimator = ObjectAnimator.ofFloat(this.fadeLayer, "alpha", 1.0F, 0.0F);
        this.fadeAnimator.setDuration(250L);
        this.fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cancelling an Animator also calls onAnimationEnd, so the arrow is stopped either
                // way, but hiding depends on animating.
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
                // From the start of the fade, isActive reports false.
                active = false;
                animating = true;
            }
        });
        this.fadeAnimator.start();
    }

    // reversed seeks backwards from the saved position instead of forwards.
    public boolean onSeekStep(boolean reversed, boolean showDetail) {
        this.show();
        this.active = true;
        // Restores full opacity in case an earlier fade was cancelled part-way.
        this.fadeLayer.setAlpha(1.0F);

        // With details shown, the label group replaces the two hint icons.
        this.labelGroup.setVisibility(showDetail ? View.VISIBLE : View.GONE);
        this.iconLeft.setVisibility(showDetail ? View.GONE : View.VISIBLE);
        this.iconRight.setVisibility(showDetail ? View.GONE : View.VISIBLE);

        if (this.firstPress) {
            this.firstPress = false;
            this.basePosition = VideoPlayController.getInstance().getSavedProgress();
        }

        this.pressCount++;

        String bracketText;
        String stepText;
        boolean changed;
        String targetText;
        long currentMs;
        long durationMs;
        
        if (reversed) {
            // Example: with basePosition 30000 ms and stepSeconds 10, press two gives 10000 and
            // returns true. Press three gives 0, which is not above 0, so the start toast shows
            // and false is returned.
            currentMs = this.basePosition - this.pressCount * this.stepSeconds * 1000L;
            if (currentMs > 0L) {
                changed = true;
                bracketText = "[-" + TimeFormatter.formatTime((long) this.pressCount * this.stepSeconds * 1000L) + "]";
                stepText = showDetail ? "-" + this.stepSeconds + "s" : "";
                targetText = showDetail ? TimeFormatter.formatTime(this.basePosition - (long) this.pressCount * this.stepSeconds * 1000L) : "";
            } else {
                changed = false;
                // At the start limit the bracket shows the whole distance back to 0, and
                // pressCount keeps counting.
                bracketText = "[-" + TimeFormatter.formatTime(this.basePosition) + "]";
                stepText = "";
                targetText = "";
                this.labelGroup.setVisibility(View.GONE);
                ToastUtils.showToast(this.activity, ResourceIds3.seek_reached_start);
            }
        } else {
            currentMs = this.basePosition + this.pressCount * this.stepSeconds * 1000L;
            // Forward steps are checked against the duration of the controller's current entity,
            // both in milliseconds.
            durationMs = VideoPlayController.getInstance().getCurrentEntity().getDuration();
            if (currentMs < durationMs) {
                changed = true;
                bracketText = "[+" + TimeFormatter.formatTime((long) this.pressCount * this.stepSeconds * 1000L) + "]";
                stepText = showDetail ? "+" + this.stepSeconds + "s" : "";
                targetText = showDetail ? TimeFormatter.formatTime(this.basePosition + (long) this.pressCount * this.stepSeconds * 1000L) : "";
            } else {
                changed = false;
                // The bracket shows the remaining distance to the end, and pressCount goes back to
                // 0, so the next forward press lands one step past basePosition again.
                bracketText = "[+" + TimeFormatter.formatTime(VideoPlayController.getInstance().getCurrentEntity().getDuration() - this.basePosition) + "]";
                stepText = "";
                targetText = "";
                this.labelGroup.setVisibility(View.GONE);
                ToastUtils.showToast(this.activity, ResourceIds3.seek_reached_end);
                this.pressCount = 0;
            }
        }

        this.bracketLabel.setText(bracketText);
        this.timeLabel.setText(targetText);
        this.deltaLabel.setText(stepText);
        if (this.arrowAnimation != null) {
            this.arrowAnimation.start();
        }
        // The fade begins 600 ms after this press.
        DelayedTask.schedule("FastForwardOverlay", this.hideTask, 600L);
        return changed;
    }

    public boolean isActive() {
        return this.active;
    }

    @Override
    public void show() {
        // animating is cleared before cancel so the cancelled fade's end callback does not hide
        // the overlay that is being shown again.
        if (this.fadeAnimator != null) {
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
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View view = inflater.inflate(ResourceIdsGroupOne.overlay_fast_forward, null);
        this.bracketLabel = view.findViewById(ResourceIds2.forward_total_text);
        this.timeLabel = view.findViewById(ResourceIds2.seek_target_text);
        this.deltaLabel = view.findViewById(ResourceIds2.seek_step_text);
        this.labelGroup = view.findViewById(ResourceIds2.seek_detail_group);
        this.iconLeft = view.findViewById(ResourceIds2.forward_hint);
        this.iconRight = view.findViewById(ResourceIds2.seek_hint);
        ImageView iconView = view.findViewById(ResourceIds2.forward_arrow);
        this.fadeLayer = view.findViewById(ResourceIds2.forward_fade_layer);
        this.arrowAnimation = (AnimationDrawable) iconView.getBackground();
        // Read once, when the view is first built, since createView only runs while no view
        // exists.
        this.stepSeconds = VideoPlayPreference.getInstance().getFastForwardTime();
        return view;
    }

    @Override
    public void hide() {
        // Ends the burst so the next press takes the saved progress as its new base.
        this.pressCount = 0;
        this.basePosition = 0L;
        this.firstPress = true;
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        // A fully transparent color replaces the base class's rounded dark box.
        return new ColorDrawable(0);
    }
}
