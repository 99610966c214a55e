/*
 * An overlay on the video play activity that steps the system volume through AudioFocusManager and
 * shows the result. createView inflates the layout and caches the icon, label and seek bar, and
 * attachToActivity and showVolume depend on it having run first. On each attach the seek bar syncs
 * with the current maximum and volume. adjustVolume shows the overlay, moves the volume by one
 * step, updates the label, bar and icon, sets the player's mute state and posts a VolumeEvent. A
 * shared runnable then hides the overlay 700 ms after the last change.
 */
package app.video.panel;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import event.VolumeEvent;
import app.gallery.core.ViewHelper;
import app.player.AudioFocusManager;
import app.player.VideoPlayController;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import util.DensityUtil;
import math.MathUtil;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.play.view.SeekBarNoThumb;

public class VolumeOverlay extends OverlayBase {

    private ImageView iconView;
    private TextView labelView;
    private SeekBarNoThumb seekBar;
    /**
     * A value of 0 means the maximum has not been read yet; it is fetched lazily, and fetched
     * again whenever the manager still reports 0.
     */
    private int maxVolume = 0;
    /**
     * A single runnable instance, so adjustVolume can cancel an earlier pending hide with
     * removeCallbacks.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public VolumeOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    protected void attachToActivity() {
        super.attachToActivity();
        if (this.maxVolume == 0) {
            this.maxVolume = AudioFocusManager.getInstance().getMaxVolume();
        }
        // The maximum is set before the progress so the current volume fits the bar's range.
        this.seekBar.setMaxValue(this.maxVolume);
        this.seekBar.setProgress(AudioFocusManager.getInstance().getVolume());
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        View inflate = this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layoutVolumeOverlay, null);
        this.iconView = (ImageView) inflate.findViewById(ResourceIds2.volumeIcon);
        this.labelView = (TextView) inflate.findViewById(ResourceIds2.volumeText);
        SeekBarNoThumb seekBarNoThumb = (SeekBarNoThumb) inflate.findViewById(ResourceIds2.volumeSeekBar);
        this.seekBar = seekBarNoThumb;
        seekBarNoThumb.applyProgressDrawable(ViewHelper.createBottomProgressDrawable(this.activity));
        inflate.setBackgroundColor(-65536);
        return inflate;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        int cornerRadius = DensityUtil.dp2px(this.activity, 4.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0);
        gradientDrawable.setCornerRadius((float) cornerRadius);
        return gradientDrawable;
    }

    @Override
    protected int getLayoutHeight() {
        return -2;
    }

    @Override
    protected int getLayoutWidth() {
        return -2;
    }

    public void adjustVolume(boolean up) {
        int newVolume;
        show();
        // Cancelling the pending hide keeps the overlay up while presses repeat; showVolume posts
        // a new hide.
        this.seekBar.removeCallbacks(this.hideRunnable);
        int volume = AudioFocusManager.getInstance().getVolume();
        if (this.maxVolume == 0) {
            this.maxVolume = AudioFocusManager.getInstance().getMaxVolume();
        }
        // one step is a fifteenth of the maximum volume, at least 1
        int step = Math.max(1, this.maxVolume / 15);
        // For example, with a maximum of 30 the step is 2, so volume 29 going up gives 31; with a
        // maximum of 10 the division gives 0 and the step becomes 1.
        if (up) {
            newVolume = volume + step;
        } else {
            newVolume = volume - step;
        }
        // The manager gets the unclamped value; only the shown and posted values are clamped to 0
        // through maxVolume.
        AudioFocusManager.getInstance().setVolume(newVolume);
        int clamp = MathUtil.clamp(newVolume, 0, this.maxVolume);
        int max = this.maxVolume;
        int shownVolume = clamp * max / max;
        showVolume(shownVolume);
        // The player is muted exactly when the shown volume reaches 0.
        VideoPlayController.getInstance().setMuted(shownVolume == 0);
        EventBus.getDefault().post(VolumeEvent.create(clamp));
    }

    public void showVolume(int volume) {
        TextView textView = this.labelView;
        // The label reads as the localized text, a colon, then the number, for example the label
        // followed by ":7".
        textView.setText(this.activity.getString(ResourceIds3.volumeLabel) + ":" + volume);
        this.seekBar.setProgress(volume);
        this.iconView.setImageResource(volume > 0 ? ResourceIds.iconVolumeOn : ResourceIds.iconVolumeOff);
        // The hide is posted on the seek bar, so it runs on that view's handler 700 ms later.
        this.seekBar.postDelayed(this.hideRunnable, 700);
    }
}
