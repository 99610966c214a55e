/*
 * Shows an overlay for choosing the playback speed, held as a whole percentage in speedPercent,
 * where 100 is normal speed. Dragging the seek bar, the plus and minus buttons and the preset
 * buttons all pass speedPercent / 100 to VideoPlayController.setSpeed, and the seek bar and text
 * label are updated to match. Seek bar progress is the percentage minus 25, so progress 75 means
 * 100 percent, or 1.0x. createView reads the controller's current speed before wiring the
 * controls, and onConfigurationChanged recomputes the control row margins for the new orientation.
 */
package app.video.panel;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.play.view.SeekBar;

import app.player.ScreenSizeHelper;
import app.player.VideoPlayController;

import util.DensityUtil;
import util.ScreenUtil;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public class PlaySpeedPanel extends OverlayBase implements View.OnClickListener, SeekBar.OnProgressChangeListener {
    private SeekBar speedSeekBar;
    private ImageView tick100Icon;
    private ImageView tick300Icon;
    private ImageView tick200Icon;
    private TextView speedText;
    private LinearLayout controlsLayout;
    /**
     * Current speed in percent. The plus and minus buttons step from this value.
     */
    private int speedPercent = 100;

    @Override
    protected boolean needsTouchBlocking() {
        return true;
    }

    public PlaySpeedPanel(VideoPlayActivity playActivity) {
        super(playActivity);
    }

    /**
     * Portrait uses the status bar height as the bottom margin and 10 dp at each side. Landscape
     * uses an 8 dp bottom margin and a sixth of the screen width at each side, so on a 1920 px
     * wide screen the row is inset 320 px on the left and on the right.
     */
    public void adjustMargins(LinearLayout linearLayout) {
        boolean portrait = this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The cast requires the row's parent to be a LinearLayout; any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        params.bottomMargin = portrait ? ScreenSizeHelper.getStatusBarHeight(this.activity) : DensityUtil.dpToPx(this.activity, 8.0f);
        params.leftMargin = portrait ? DensityUtil.dpToPx(this.activity, 10.0f) : ScreenUtil.getScreenWidth(this.activity) / 6;
        params.rightMargin = portrait ? DensityUtil.dpToPx(this.activity, 10.0f) : ScreenUtil.getScreenWidth(this.activity) / 6;
        linearLayout.setLayoutParams(params);
    }

    @Override
    public void onProgressTouchStart(SeekBar seekBar) {
    }

    @Override
    public void onProgressTouchEnd(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        // Only touch-driven changes set the speed and the label; every other progress change only
        // refreshes the tick icons below.
        if (fromTouch) {
            // Progress 0 maps to 25 percent, the lowest speed; progress 125 gives 150 percent,
            // which is sent to the controller as 1.5f.
            this.speedPercent = (25 + progress);
            VideoPlayController.getInstance().setSpeed(((float)(this.speedPercent) / (float)100));
            this.speedText.setText( this.formatSpeed(this.speedPercent));
        }
        // Each tick icon is hidden (alpha 0) while the position falls strictly inside a window
        // around its value: 191 to 214 for the 200 tick, 287 to 309 for 300, and 91 to 114 for
        // 100. Outside its window a tick is fully opaque.
        int currentProgress = 25 + progress;
        if (currentProgress > 190 && currentProgress < 215) {
            this.tick200Icon.setImageAlpha(0);
        } else {
            this.tick200Icon.setImageAlpha(255);
        }
        if (currentProgress > 286 && currentProgress < 310) {
            this.tick300Icon.setImageAlpha(0);
        } else {
            this.tick300Icon.setImageAlpha(255);
        }
        if (currentProgress > 90 && currentProgress < 115) {
            this.tick100Icon.setImageAlpha(0);
        } else {
            this.tick100Icon.setImageAlpha(255);
        }
    }

    @Override
    protected View createView() {
        View root = this.activity.getLayoutInflater().inflate(LayoutIds.playspeed_panel, null);
        this.speedSeekBar = root.findViewById(ViewIds.speed_seek_bar);
        this.tick100Icon = root.findViewById(ViewIds.speed_tick_100);
        this.tick200Icon = root.findViewById(ViewIds.speed_tick_200);
        this.tick300Icon = root.findViewById(ViewIds.speed_tick_300);
        this.speedSeekBar.setOnProgressChangeListener(this);
        // Converts the controller's speed factor to a percentage, truncating toward zero, so 1.25f
        // gives 125.
        this.speedPercent = (int)(VideoPlayController.getInstance().getSpeed() * 100.0f);
        this.speedSeekBar.setCurrentProgress(this.percentToProgress(this.speedPercent));
        this.speedText = root.findViewById(ViewIds.speed_text);
        this.speedText.setText(this.formatSpeed(this.speedPercent));
        root.findViewById(ViewIds.speed_preset_25).setOnClickListener(this);
        root.findViewById(ViewIds.speed_preset_100).setOnClickListener(this);
        root.findViewById(ViewIds.speed_preset_200).setOnClickListener(this);
        root.findViewById(ViewIds.speed_preset_300).setOnClickListener(this);
        root.findViewById(ViewIds.speed_preset_400).setOnClickListener(this);
        root.findViewById(ViewIds.speed_increase).setOnClickListener(this);
        root.findViewById(ViewIds.speed_decrease).setOnClickListener(this);
        root.findViewById(ViewIds.speed_reset).setOnClickListener(this);
        this.controlsLayout = (LinearLayout) root.findViewById(ViewIds.speed_controls);
        root.findViewById(ViewIds.speed_close).setOnClickListener(this);
        // Margins are applied here as well because onConfigurationChanged only reaches the row
        // once controlsLayout has been set.
        this.adjustMargins(this.controlsLayout);
        return root;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Plus and minus move in 5 percent steps from the current value, clamped to the range 25
        // to 400. For example, 398 plus 5 gives 400, and 27 minus 5 gives 25.
        if (id == ViewIds.speed_increase) {
            this.speedPercent = Math.min(this.speedPercent + 5, 400);
            this.applySpeed(this.speedPercent);
            return;
        }
        if (id == ViewIds.speed_decrease) {
            this.speedPercent = Math.max(this.speedPercent - 5, 25);
            this.applySpeed(this.speedPercent);
            return;
        }
        if (id == ViewIds.speed_preset_25) {
            this.applySpeed(25);
            return;
        }
        // The reset button and the 100 preset both return to normal speed.
        if (id == ViewIds.speed_reset || id == ViewIds.speed_preset_100) {
            this.applySpeed(100);
            return;
        }
        if (id == ViewIds.speed_preset_200) {
            this.applySpeed(200);
            return;
        }
        if (id == ViewIds.speed_preset_300) {
            this.applySpeed(300);
            return;
        }
        if (id == ViewIds.speed_preset_400) {
            this.applySpeed(400);
            return;
        }
        if (id == ViewIds.speed_close) {
            this.hide();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Null until createView has run, when there is no row to lay out yet.
        if (this.controlsLayout != null) {
            this.adjustMargins(this.controlsLayout);
        }
    }

    /**
     * Inverse of the 25 + progress mapping in onProgressChanged, so 150 percent becomes progress
     * 125.
     */
    public int percentToProgress(int n) {
        return n - 25;
    }

    /**
     * Renders the percentage as a factor with a leading space: 150 becomes " 1.5" and 100 becomes
     * " 1.0".
     */
    public String formatSpeed(int n) {
        return " " + (float)(n) / 100.0f;
    }

    /**
     * Shared by the speed buttons. It stores the percentage, sets the player speed, then moves the
     * seek bar and updates the label so all three agree.
     */
    public void applySpeed(int speedPercent) {
        this.speedPercent = speedPercent;
        VideoPlayController.getInstance().setSpeed(((float)(this.speedPercent) / (float)100));
        this.speedSeekBar.setCurrentProgress(this.percentToProgress(this.speedPercent));
        this.speedText.setText(this.formatSpeed(this.speedPercent));
    }
}
