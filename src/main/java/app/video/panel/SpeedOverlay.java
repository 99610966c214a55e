/*
 * Holds playback at double speed while shown. start saves the controller's speed, sets 2.0 and
 * shows the badge. stop restores the saved speed and hides, but only while the overlay is showing,
 * so a stop without a start changes nothing. The badge's top margin follows the orientation, both
 * when the view is built and on configuration changes.
 */
package app.video.panel;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.gallery.activity.VideoPlayActivity;

import util.DensityUtil;
import util.RtlUtils;
import util.ScreenUtil;

import app.player.VideoPlayController;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

public class SpeedOverlay extends OverlayBase {
    /**
     * Speed captured by start; meaningful only between start and stop.
     */
    private float savedSpeed;
    private LinearLayout speedLayout;

    public SpeedOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View view = inflater.inflate(ResourceIdsGroupOne.overlay_speed, null);
        this.speedLayout = view.findViewById(ResourceIds2.speed_layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.speedLayout.getLayoutParams();
        // The badge sits 100 dp from the top in portrait and 48 dp otherwise.
        if (ScreenUtil.isPortrait(this.activity)) {
            params.topMargin = DensityUtil.dpToPx(this.activity, 100.0F);
        } else {
            params.topMargin = DensityUtil.dpToPx(this.activity, 48.0F);
        }
        this.speedLayout.setLayoutParams(params);
        RtlUtils.setBackground(this.speedLayout, createSpeedBackground());
        return view;
    }

    @Override
    protected Drawable createBackground() {
        int radius = DensityUtil.dpToPx(this.activity, 4.0F);
        GradientDrawable drawable = new GradientDrawable();
        // Fully transparent, so only the badge's own background shows.
        drawable.setColor(0x00000000);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Before the first show there is no layout to move; createView sets the margin when it
        // runs.
        if (this.speedLayout != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.speedLayout.getLayoutParams();
            // 1 is Configuration.ORIENTATION_PORTRAIT.
            if (newConfig.orientation == 1) {
                params.topMargin = DensityUtil.dpToPx(this.activity, 100.0F);
            } else {
                params.topMargin = DensityUtil.dpToPx(this.activity, 48.0F);
            }
            this.speedLayout.setLayoutParams(params);
        }
        super.onConfigurationChanged(newConfig);
    }

    public void stop() {
        if (this.isShowing()) {
            VideoPlayController.getInstance().setSpeed(this.savedSpeed);
            this.hide();
        }
    }

    protected Drawable createSpeedBackground() {
        int radius = DensityUtil.dpToPx(this.activity, 20.0F);
        GradientDrawable drawable = new GradientDrawable();
        // About 90 percent opaque dark gray (alpha 0xE6 is 230 of 255), with 20 dp corners.
        drawable.setColor(0xE61C1C1C);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public void start() {
        this.savedSpeed = VideoPlayController.getInstance().getSpeed();
        VideoPlayController.getInstance().setSpeed(2.0F);
        this.show();
    }
}
