package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.player.VideoDisplayHelper;
import app.player.VideoPlayPreference;
import app.resources2.ResourceIds;
import gallery.loader.TimeFormatter;
import gallery.overlay.OverlayAnimator;

/**
 * The player's controls over the video: a top bar (the screen's back button and title, subtitles,
 * speed, sleep timer), a
 * side bar (lock, screenshot, orientation, floating window, background play), a bottom bar (time,
 * seek bar, loop mode, previous, play, next, picture size) and a center play button. It slides in
 * and out with OverlayAnimator and hides itself a while after the last touch. While the controls
 * are locked only the lock button stays.
 */
public class VideoOverlayView extends FrameLayout implements View.OnClickListener, SeekBar.OnProgressChangeListener {

    /** States for setState: the play button shows play while paused and pause while playing. */
    public static final int STATE_PAUSED = 0;
    public static final int STATE_PLAYING = 1;

    private static final long HIDE_DELAY = 4000L;
    /** The seek bar's range; positions map onto it as a fraction of the duration. */
    private static final int SEEK_MAX = 1000;

    private final OverlayAnimator animator = new OverlayAnimator(this);
    private final Runnable hideTask = () -> hide(true);
    private VideoPlayController controller;
    private View topView;
    private View sideView;
    private View bottomView;
    private ImageView centerView;
    private TextView titleView;
    private TextView speedView;
    private TextView positionView;
    private TextView durationView;
    private SeekBar seekBar;
    private ImageView playView;
    private ImageView loopView;
    private ImageView lockView;
    private ImageView orientationView;
    private boolean shown;
    private boolean locked;
    private boolean seeking;
    private int seekProgress;

    public VideoOverlayView(Context context) {
        super(context);
    }

    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.controls_layout);
        sideView = findViewById(R.id.overlay_side_bar);
        bottomView = findViewById(R.id.overlay_bottom_bar);
        centerView = findViewById(R.id.overlay_center_play);
        titleView = findViewById(R.id.video_title);
        speedView = findViewById(R.id.overlay_speed);
        positionView = findViewById(R.id.overlay_position);
        durationView = findViewById(R.id.overlay_duration);
        seekBar = findViewById(R.id.overlay_seek_bar);
        playView = findViewById(R.id.overlay_play);
        loopView = findViewById(R.id.overlay_loop);
        lockView = findViewById(R.id.overlay_lock);
        orientationView = findViewById(R.id.overlay_orientation);
        seekBar.setOnProgressChangeListener(this);
        int[] clickIds = {R.id.overlay_subtitle, R.id.overlay_speed, R.id.overlay_timer,
                R.id.overlay_lock, R.id.overlay_screenshot, R.id.overlay_orientation, R.id.overlay_floating,
                R.id.overlay_background, R.id.overlay_loop, R.id.overlay_previous, R.id.overlay_play,
                R.id.overlay_next, R.id.overlay_scale, R.id.overlay_center_play};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
        // Touches between the buttons keep the overlay up instead of reaching the video below.
        topView.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        VideoDisplayHelper.setScaleIcon(orientationView);
        updateLoopIcon();
        setVisibility(GONE);
    }

    public void setController(VideoPlayController controller) {
        this.controller = controller;
    }

    private VideoPlayActivity getActivity() {
        return (VideoPlayActivity) getContext();
    }

    public View getTopView() {
        return topView;
    }

    public View getSideView() {
        return sideView;
    }

    public View getBottomView() {
        return bottomView;
    }

    public View getCenterView() {
        return centerView;
    }

    /**
     * The playing video, or null while the playlist is empty.
     */
    public ImageEntity getCurrentEntity() {
        ImageEntity entity = app.player.VideoPlayController.getInstance().getCurrentEntity();
        return entity.getData() == null || entity.getData().isEmpty() ? null : entity;
    }

    /**
     * Nothing to animate before the overlay has been laid out.
     */
    public boolean shouldSkipAnimation() {
        return getWidth() == 0 || getHeight() == 0;
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * Shown: visible and out of immersive mode; hidden: gone and the system bars hidden again.
     */
    public void setOverlayShown(boolean shown) {
        this.shown = shown;
        setVisibility(shown ? VISIBLE : GONE);
        VideoDisplayHelper.setImmersive(getActivity(), !shown);
    }

    public void show() {
        removeCallbacks(hideTask);
        animator.cancelAnimations();
        boolean wasShown = shown;
        setOverlayShown(true);
        if (!wasShown) {
            animator.showOverlay();
        }
        scheduleHide(true);
    }

    public void hide(boolean animate) {
        removeCallbacks(hideTask);
        if (!shown) {
            return;
        }
        dismissPopups();
        if (animate) {
            animator.hideOverlay();
        } else {
            animator.clearOverlayAnimations();
            setOverlayShown(false);
        }
    }

    public void toggle() {
        if (shown) {
            hide(true);
        } else {
            show();
        }
    }

    /**
     * Hides the overlay HIDE_DELAY ms from now, unless the user is dragging the seek bar.
     */
    public void scheduleHide(boolean animate) {
        removeCallbacks(hideTask);
        if (!seeking) {
            postDelayed(animate ? hideTask : () -> hide(false), HIDE_DELAY);
        }
    }

    /**
     * Closes the panels opened from the overlay.
     */
    public void dismissPopups() {
        if (controller != null) {
            controller.onBackPressedHandled();
        }
    }

    /**
     * Locked controls keep only the lock button.
     */
    public void onControlsVisibleChanged(boolean locked) {
        this.locked = locked;
        lockView.setSelected(locked);
        int visibility = locked ? INVISIBLE : VISIBLE;
        topView.setVisibility(visibility);
        bottomView.setVisibility(visibility);
        centerView.setVisibility(visibility);
        for (int id : new int[]{R.id.overlay_screenshot, R.id.overlay_orientation, R.id.overlay_floating, R.id.overlay_background}) {
            findViewById(id).setVisibility(locked ? GONE : VISIBLE);
        }
    }

    /**
     * STATE_PLAYING or STATE_PAUSED; a change to playing schedules the hide when animate is set.
     */
    public void setState(int state, boolean animate) {
        int icon = state == STATE_PLAYING ? ResourceIds.notifyPause : ResourceIds.notifyPlay;
        playView.setImageResource(icon);
        centerView.setImageResource(icon);
        if (animate && shown && state == STATE_PLAYING) {
            scheduleHide(true);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setSpeed(float speed) {
        speedView.setText(getContext().getString(R.string.video_speed_format, speed));
    }

    /**
     * Shows the position and duration in ms; ignored while the user drags the seek bar.
     */
    public void setProgress(int position, long duration) {
        if (seeking) {
            return;
        }
        positionView.setText(TimeFormatter.formatTime(position));
        durationView.setText(TimeFormatter.formatTime(duration));
        seekProgress = duration > 0 ? (int) ((long) SEEK_MAX * position / duration) : 0;
        seekBar.setCurrentProgress(seekProgress);
    }

    private void updateLoopIcon() {
        int loopType = VideoPlayPreference.getInstance().getPlayLoopType();
        loopView.setImageResource(loopType == 0 ? ResourceIds.modeIconLoopTypeZero
                : loopType == 1 ? ResourceIds.modeIconLoopTypeOne : ResourceIds.modeIconDefault);
    }

    public void updateOrientationIcon() {
        VideoDisplayHelper.setScaleIcon(orientationView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (!locked) {
            scheduleHide(true);
        }
        app.player.VideoPlayController player = app.player.VideoPlayController.getInstance();
        if (id == R.id.overlay_subtitle) {
            controller.showNextControls();
        } else if (id == R.id.overlay_speed) {
            controller.showPreviousControls();
        } else if (id == R.id.overlay_timer) {
            getActivity().showSleepTimer();
        } else if (id == R.id.overlay_lock) {
            controller.setControlsVisible(!controller.isCropping(), true);
        } else if (id == R.id.overlay_screenshot) {
            controller.takeScreenshot(getCurrentEntity());
        } else if (id == R.id.overlay_orientation) {
            getActivity().toggleOrientation();
        } else if (id == R.id.overlay_floating) {
            getActivity().startFloatingWindow();
        } else if (id == R.id.overlay_background) {
            getActivity().playInBackground();
        } else if (id == R.id.overlay_loop) {
            // Cycles 0 (repeat one), 1 (play once) and 2 (play the list), as the notification does.
            int loopType = (VideoPlayPreference.getInstance().getPlayLoopType() + 1) % 3;
            VideoPlayPreference.getInstance().setPlayLoopType(loopType);
            updateLoopIcon();
        } else if (id == R.id.overlay_previous) {
            player.playPrevious();
        } else if (id == R.id.overlay_next) {
            player.playNext();
        } else if (id == R.id.overlay_play || id == R.id.overlay_center_play) {
            if (player.isPlaying()) {
                player.release();
                getActivity().onPausedByUser();
            } else {
                player.playCurrent();
            }
        } else if (id == R.id.overlay_scale) {
            getActivity().switchScaleMode();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        seekProgress = progress;
        ImageEntity entity = getCurrentEntity();
        if (fromTouch && entity != null) {
            int position = (int) (entity.getDuration() * progress / SEEK_MAX);
            positionView.setText(TimeFormatter.formatTime(position));
            controller.seekToPosition(entity, position);
        }
    }

    @Override
    public void onProgressTouchStart(SeekBar seekBar) {
        seeking = true;
        removeCallbacks(hideTask);
    }

    @Override
    public void onProgressTouchEnd(SeekBar seekBar) {
        seeking = false;
        ImageEntity entity = getCurrentEntity();
        if (entity != null) {
            app.player.VideoPlayController.getInstance().seekTo((int) (entity.getDuration() * seekProgress / SEEK_MAX));
        }
        controller.onPlaybackChanged(false);
        scheduleHide(true);
    }
}
