/*
 * Shows a brightness panel over the video and changes the window brightness by gesture deltas.
 * Each adjust call shows the panel, cancels a pending hide, moves the seek bar, applies the new
 * level through BrightnessHelper and updates the label and icon. When the panel is attached, the
 * bar is synced to the window or system brightness, so the first delta starts from the level in
 * effect. hideDelayed removes the panel 700 ms later unless another adjust comes first.
 */
package app.video.panel;

import android.app.Activity;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import math.MathUtil;

import app.gallery.core.BrightnessHelper;
import app.gallery.core.ViewHelper;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.play.view.SeekBarNoThumb;

import util.DebugConfig;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

public class BrightnessOverlay extends OverlayBase {
    private ImageView brightnessIcon;
    private SeekBarNoThumb brightnessSeekBar;
    private TextView brightnessText;
    /**
     * Posted on the seek bar by hideDelayed and removed again by adjust, so the panel stays up
     * while the user keeps dragging.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            BrightnessOverlay.this.hide();
        }
    };

    public BrightnessOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    public void setBrightness(Activity host, float preferredBrightness) {
        // -1.0 is taken as no preferred level, and the current brightness is left untouched.
        if (preferredBrightness != -1.0F) {
            BrightnessHelper.setBrightness(host, preferredBrightness, true);
        }
    }

    public void adjust(float delta) {
        String text;
        show();
        this.brightnessSeekBar.removeCallbacks(this.hideTask);
        // Works on a 0..1 fraction of the bar. For example, progress 60 of 100 with delta 0.15
        // gives 0.75, the bar is set to 75 and the label reads 75%.
        float progress = (float) this.brightnessSeekBar.getCurrentProgress() / (float) this.brightnessSeekBar.getMaxProgress();
        float clamped = MathUtil.clamp(progress + delta, 0.0F, 1.0F);
        this.brightnessSeekBar.setProgress((int) (this.brightnessSeekBar.getMaxProgress() * clamped));
        int percent = (int) (100.0F * clamped);
        // The int cast truncates, so any level below 1 percent, including a delta that clamps to
        // 0, shows the minimum label instead of "0%".
        if (percent == 0) {
            text = this.activity.getString(ResourceIds3.brightness) + ":" + this.activity.getString(ResourceIds3.brightness_min);
        } else {
            text = this.activity.getString(ResourceIds3.brightness) + ":" + percent + "%";
        }
        BrightnessHelper.setBrightness(this.activity, clamped, true);
        this.brightnessText.setText(text);
        int iconRes = iconForBrightness(clamped);
        if (iconRes != 0) {
            this.brightnessIcon.setImageResource(iconRes);
        } else {
            this.brightnessIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachToActivity() {
        super.attachToActivity();
        // Runs after the view is added, so the bar starts at the brightness now in effect.
        // readBrightness returns 0..1, which is scaled to the bar's maximum.
        this.brightnessSeekBar.setProgress(
            (int) (this.readBrightness() * (float) this.brightnessSeekBar.getMaxProgress()));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View view = inflater.inflate(ResourceIdsGroupOne.overlay_brightness, null);
        this.brightnessIcon = view.findViewById(ResourceIds2.brightness_icon);
        this.brightnessText = view.findViewById(ResourceIds2.brightness_text);
        this.brightnessSeekBar = view.findViewById(ResourceIds2.brightness_progress);
        this.brightnessSeekBar.applyProgressDrawable(ViewHelper.createBottomProgressDrawable(this.activity));
        return view;
    }

    @Override
    protected int getLayoutHeight() {
        return -2;
    }

    @Override
    protected int getLayoutWidth() {
        return -2;
    }

    @Override
    protected boolean hasBackground() {
        return false;
    }

    @Override
    public void hide() {
        super.hide();
    }

    public void hideDelayed() {
        // Before the first show there is no seek bar to post to, so the panel is hidden at once.
        if (this.brightnessSeekBar != null) {
            this.brightnessSeekBar.postDelayed(this.hideTask, 700L);
        } else {
            this.hide();
        }
    }

    protected int iconForBrightness(float brightness) {
        return brightness < 0.5F ? ResourceIds.ic_brightness_low : ResourceIds.ic_brightness_high;
    }

    protected float readBrightness() {
        // Window brightness is a 0..1 fraction and is scaled to the 0..255 range of the system
        // setting. A window without an override holds -1, which becomes -255 and selects the
        // fallback below.
        float systemBrightness = -1.0F;
        Window window = this.activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) 
                systemBrightness = params.screenBrightness * 255.0F;
        }
        // No window override set: fall back to the system setting.
        if (systemBrightness == -255.0F) {
            // Reads the system setting on the 0..255 scale, using 1 when the setting is absent.
            try {
                systemBrightness = Settings.System.getInt(
                    this.activity.getContentResolver(),
                    "screen_brightness",
                    1
                );
            } catch (Exception ex) {
                if (DebugConfig.debug) 
                    ex.printStackTrace();
            }
        }
        // -1 is left when there is no window or no attributes, and 0 is returned then. Otherwise,
        // for example, a system value of 128 gives about 0.502.
        if (systemBrightness == -1.0F) return 0.0F;
        return systemBrightness / 255.0F;
    }
}
