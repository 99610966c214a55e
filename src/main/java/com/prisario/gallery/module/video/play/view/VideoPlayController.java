/*
 * Routes the video screen's touch gestures, seek keys, decoded preview frames and lifecycle calls
 * to a set of overlay panels, the overlay view and the shared app.player.VideoPlayController
 * instance. The constructor registers this object as listener on the overlay view, the frame
 * loader and the surface overlay, so gesture callbacks and decoded frames come back here. A scroll
 * seek takes three steps: onGestureReset clears the pending position, each type-2 scroll moves it
 * and requests a preview frame, and onSurfaceDetached commits it with seekTo. Play state is read
 * from the shared player instance, not kept in this class.
 */
package com.prisario.gallery.module.video.play.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.player.VideoDisplayHelper;
import app.player.VideoPlayPreference;

import app.resources2.ResourceIds3;

import app.video.panel.BrightnessOverlay;
import app.video.panel.FastForwardOverlay;
import app.video.panel.PlaySpeedPanel;
import app.video.panel.RewindOverlay;
import app.video.panel.ScreenshotOverlay;
import app.video.panel.SpeedOverlay;
import app.video.panel.SubtitleSettingsPanel;
import app.video.panel.VideoSeekPreview;
import app.video.panel.VolumeOverlay;

import math.MathUtil;

import gallery.loader.ListenerDispatch;
import gallery.loader.VideoFrameLoader;
import gallery.overlay.VideoHintOverlay;

import util.RtlUtils;
import util.ScreenUtil;
import util.ToastUtils;

public class VideoPlayController implements VideoFrameLoader.FrameListener, SurfaceOverlayView.SurfaceGestureListener {
    private final VideoPlayActivity activity;
    private final VideoOverlayView overlayView;
    private final VideoFrameLoader playerController;
    private final BrightnessOverlay volumeController;
    private final VolumeOverlay brightnessController;
    private final VideoSeekPreview snapshotController;
    private final SurfaceOverlayView surfaceOverlay;
    private final ScreenshotOverlay screenshotController;
    private final PlaySpeedPanel rotationController;
    private final VideoHintOverlay subtitleController;
    private final SubtitleSettingsPanel cropController;
    private final RewindOverlay seekBackwardController;
    private final FastForwardOverlay seekForwardController;
    private final SpeedOverlay tipController;
    /**
     * True once a type-2 scroll has moved the preview in the current gesture; onSurfaceDetached
     * then schedules the overlay to hide, and onGestureReset clears it.
     */
    private boolean seeking = false;
    /**
     * Target position in milliseconds for a scroll seek. onGestureReset sets it to -1, meaning
     * nothing to commit, and the first type-2 scroll seeds it from the saved progress.
     */
    private int seekPosition;
    /**
     * Running sum of type-1 scroll distance, drained each time it reaches 0.1 in either direction.
     */
    private float gestureDistance = 0;
    private boolean controlsVisible;

    public VideoPlayController(VideoPlayActivity activity, VideoOverlayView overlayView, SurfaceOverlayView surfaceOverlay) {
        this.activity = activity;
        this.overlayView = overlayView;
        this.overlayView.setController(this);
        this.playerController = new VideoFrameLoader();
        this.playerController.setListener(this);
        this.volumeController = new BrightnessOverlay(activity);
        this.brightnessController = new VolumeOverlay(activity);
        this.snapshotController = new VideoSeekPreview(activity);
        this.surfaceOverlay = surfaceOverlay;
        this.surfaceOverlay.setGestureListener(this);
        this.screenshotController = new ScreenshotOverlay(activity);
        this.rotationController = new PlaySpeedPanel(activity);
        this.subtitleController = new VideoHintOverlay(activity);
        this.cropController = new SubtitleSettingsPanel(activity);
        this.seekBackwardController = new RewindOverlay(activity);
        this.seekForwardController = new FastForwardOverlay(activity);
        this.tipController = new SpeedOverlay(activity);

        // Starts with controls hidden and no toast, so the overlay view, surface overlay and
        // activity begin in the same state.
        setControlsVisible(false, false);
    }

    /**
     * Example: a current scale of 2 and a factor of 5 give 10, which is returned as 8; a factor of
     * 0.1 gives 0.2, which is returned as 0.25.
     */
    public float clampScale(float scale) {
        // Scales the activity's current video scale, limited to the range 0.25..8.
        return Math.min(Math.max(activity.getVideoScale() * scale, 0.25f), 8f);
    }

    public void setControlsVisible(boolean show, boolean showTip) {
        // The toast is optional, but the change always reaches all three listeners: the overlay
        // view first and the activity last.
        if (showTip) {
            ToastUtils.show(activity, show ? ResourceIds3.controlsOnTip : ResourceIds3.controlsOffTip);
        }
        controlsVisible = show;
        overlayView.onControlsVisibleChanged(show);
        surfaceOverlay.onControlsVisibleChanged(show);
        activity.onControlsVisibleChanged(show);
    }

    @Override
    public void onFrameDecoded(int msg, ImageEntity path, Bitmap bitmap, float progress, int duration, int options) {
        ListenerDispatch.dispatchFrameProgress(this, msg, path, bitmap, progress, duration, options);
    }

    public boolean isCropping() {
        return controlsVisible;
    }

    public void setSubtitlePath(String path) {
        subtitleController.showText(path);
    }

    public void setSubtitleText(String data) {
        subtitleController.showText(data);
    }

    public void setOverlayState(int state, boolean animate) {
        overlayView.setState(state, animate);
    }

    @Override
    public void onImageDecoded(int msg, ImageEntity path, Bitmap bitmap) {
        // 11 is the request id that seekToPosition passes to loadFrame, so only frames requested
        // as seek previews reach the preview panel.
        if (msg == 11) {
            snapshotController.setFrame(bitmap);
        }
    }

    /**
     * Pause goes to six panels; the speed, hint, rewind and fast-forward overlays receive neither
     * this call nor onResume.
     */
    public void onPause() {
        rotationController.onPause();
        screenshotController.onPause();
        volumeController.onPause();
        snapshotController.onPause();
        brightnessController.onPause();
        cropController.onPause();
    }

    public void onResume() {
        rotationController.onResume();
        screenshotController.onResume();
        volumeController.onResume();
        snapshotController.onResume();
        brightnessController.onResume();
        cropController.onResume();
    }

    /**
     * Hides at most one panel per press, checking the speed panel, then the screenshot panel, then
     * the subtitle settings panel; false means none of the three was showing.
     */
    public boolean onBackPressedHandled() {
        if (rotationController.isShowing()) {
            rotationController.hide();
            return true;
        }
        if (screenshotController.isShowing()) {
            screenshotController.hide();
            return true;
        }
        if (cropController.isShowing()) {
            cropController.hide();
            return true;
        }
        return false;
    }

    public void seekToPosition(ImageEntity path, int position) {
        // The preview is shown even when path is null, but in that case no frame is requested.
        snapshotController.show();
        if (path != null) {
            // Clamped to 0..duration: -500 becomes 0, and 90000 on a 60000 ms video becomes 60000.
            // The frame arrives later through onImageDecoded.
            position = MathUtil.clampInt(position, 0, (int) path.getDuration());
            snapshotController.setPosition(path, position);
            playerController.loadFrame(11, path, position);
        }
    }

    public void onPlaybackChanged(boolean withHint) {
        // With a hint, only the preview is shown. Otherwise the volume panel and the preview hide
        // at once, and the brightness panel hides after a delay.
        if (withHint) {
            snapshotController.show();
            return;
        }
        brightnessController.hide();
        snapshotController.hide();
        volumeController.hideDelayed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        rotationController.onConfigurationChanged(newConfig);
        screenshotController.onConfigurationChanged(newConfig);
        volumeController.onConfigurationChanged(newConfig);
        snapshotController.onConfigurationChanged(newConfig);
        brightnessController.onConfigurationChanged(newConfig);
        cropController.onConfigurationChanged(newConfig);
        tipController.onConfigurationChanged(newConfig);
    }

    public void onSeekHintChanged(boolean visible) {
        // The overlay and its popups are cleared before the volume panel changes. visible carries
        // the scroll direction from onGestureScroll and is true when the sum was positive.
        if (overlayView.getVisibility() == View.VISIBLE) {
            overlayView.dismissPopups();
            overlayView.hide(false);
        }
        brightnessController.adjustVolume(visible);
    }

    public void onPlaybackStarted() {
        // The overlay appears on start only when the resume-type preference is 2 and the activity
        // is not blocking it; the loading indicator is hidden in every case.
        if (VideoPlayPreference.getInstance().getPlayResumeType() == 2
                && !this.activity.isOverlayBlocked()) {
            overlayView.show();
        }
        activity.setLoadingVisible(false);
    }

    public void postHideOverlay() {
        if (overlayView != null) {
            overlayView.post(() -> overlayView.scheduleHide(false));
        }
    }

    public void showPreviousControls() {
        // This method and showNextControls both clear the overlay and its popups and enter
        // immersive mode before showing their panel. Back then closes the panel through
        // onBackPressedHandled.
        overlayView.hide(false);
        overlayView.dismissPopups();
        VideoDisplayHelper.setImmersive(activity, true);
        rotationController.show();
    }

    public void showNextControls() {
        overlayView.hide(false);
        overlayView.dismissPopups();
        VideoDisplayHelper.setImmersive(activity, true);
        cropController.show();
    }

    public void hideOverlayFromSurface() {
        if (overlayView != null) {
            overlayView.toggle();
        }
    }

    public void onBrightnessScroll(float value) {
        if (overlayView.getVisibility() == View.VISIBLE) {
            overlayView.dismissPopups();
            overlayView.hide(false);
        }
        // The brightness panel changes only after the overlay has been cleared, the same order as
        // in onSeekHintChanged.
        volumeController.adjust(value);
    }

    public void onVolumeScroll(Activity activity, float value) {
        volumeController.setBrightness(activity, value);
    }

    @Override
    public void onZoom(float scale) {
        activity.setZoomScale(clampScale(scale));
    }

    @Override
    public void onTap() {
        // A tap acts only while the shared player is playing: the overlay hides with animation and
        // the speed overlay starts, and onSurfaceDetached stops it later.
        if (tipController != null
                && app.player.VideoPlayController.getInstance().isPlaying()) {
            if (overlayView.getVisibility() == View.VISIBLE) {
                overlayView.hide(true);
            }
            tipController.start();
        }
    }

    @Override
    public void onEdgeAction(SurfaceOverlayView view, int action) {
        boolean forwardActive = seekForwardController.isActive();
        boolean backwardActive = seekBackwardController.isActive();
        boolean rtl = RtlUtils.isRtl(view);
        // Action 6 seeks only while the fast-forward overlay is active, and action 5 only while
        // the rewind overlay is; any other combination is ignored.
        if (action == 6 && forwardActive) {
            handleKeyEvent(action, rtl);
        } else if (action == 5 & backwardActive) {
            handleKeyEvent(action, rtl);
        }
    }

    @Override
    public void onGestureReset() {
        // -1 tells onSurfaceDetached that this gesture has no seek to commit.
        seekPosition = -1;
        seeking = false;
        gestureDistance = 0;
    }

    @Override
    public void onGestureScroll(SurfaceOverlayView view, int type, float distance) {
        // 0: brightness, 1: volume steps, 2: seek preview
        if (type == 0) {
            onBrightnessScroll(distance);
        } else if (type == 1) {
            gestureDistance += distance;
            // Example: scrolls of 0.04, 0.04 and 0.03 sum to 0.11, which gives one step with true
            // and resets the sum; smaller totals carry over to the next call.
            if (Math.abs(gestureDistance) >= 0.1f) {
                boolean right = gestureDistance > 0;
                onSeekHintChanged(right);
                gestureDistance = 0;
            }
        } else if (type == 2) {
            ImageEntity path = overlayView.getCurrentEntity();
            if (path == null) {
                // Without a current entity there is no duration to clamp to, so the scroll is
                // ignored.
                return;
            }
            if (seekPosition == -1) {
                // Seeded once per gesture from the player's saved progress; each later scroll adds
                // to the running value.
                seekPosition = app.player.VideoPlayController.getInstance().getSavedProgress();
            }
            // A distance of 1 spans 120 s in landscape and 60 s in portrait. For example, 0.25 in
            // landscape adds 30000 ms and takes 10000 to 40000 before the clamp to 0..duration.
            if (ScreenUtil.isLandscape(activity)) {
                seekPosition = (int) MathUtil.clampLong((int) (distance * 120f * 1000f + seekPosition), 0L, path.getDuration());
            } else {
                seekPosition = (int) MathUtil.clampLong((int) (distance * 60f * 1000f + seekPosition), 0L, path.getDuration());
            }
            seekToPosition(path, seekPosition);
            seeking = true;
        }
    }

    @Override
    public void onDoubleTap() {
        activity.onDoubleTap();
    }

    @Override
    public void onTouchEnd(SurfaceOverlayView view) {
        boolean isSeekBackward = seekForwardController.isActive();
        boolean isSeekForward = seekBackwardController.isActive();
        // The overlay is toggled only when neither seek overlay is active.
        if (!isSeekBackward && !isSeekForward) {
            hideOverlayFromSurface();
        }
    }

    @Override
    public void onTouchRelease(SurfaceOverlayView view, int action) {
        // A handled seek hides the overlay. While either seek overlay is showing, a release does
        // nothing. Otherwise the release toggles play and pause, releasing the player and
        // notifying the activity when it pauses.
        boolean handled = handleKeyEvent(action, RtlUtils.isRtl(view));
        if (handled) {
            if (overlayView.isShowing()) {
                overlayView.hide(true);
            }
            return;
        }
        if (seekForwardController.isShowing()
                || seekBackwardController.isShowing()) {
            return;
        }
        if (app.player.VideoPlayController.getInstance().isPlaying()) {
            app.player.VideoPlayController.getInstance().release();
            activity.onPausedByUser();
        } else {
            app.player.VideoPlayController.getInstance().playCurrent();
        }
    }

    @Override
    public void onPan(float dx, float dy) {
        VideoDisplayHelper.translateView(activity.getTextureView(), (int) dx, (int) dy);
    }

    @Override
    public void onSurfaceSize(int width, int height) {
        activity.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onPinchScale(SurfaceOverlayView view, float scale) {
        activity.setPinchScale(clampScale(scale));
        subtitleController.showScale(clampScale(scale));
    }

    @Override
    public void onSurfaceDetached() {
        // Commits the scroll seek when one was made. The position stays set until the next
        // onGestureReset.
        if (seekPosition != -1) {
            app.player.VideoPlayController.getInstance().seekTo(seekPosition);
        }
        if (snapshotController != null) {
            snapshotController.hide();
        }
        if (this.volumeController != null) {
            this.volumeController.hideDelayed();
        }
        if (seeking
                && overlayView != null
                && overlayView.getVisibility() == View.VISIBLE) {
            overlayView.scheduleHide(false);
        }
        if (this.tipController != null) {
            this.tipController.stop();
        }
    }

    public boolean handleKeyEvent(int keyCode, boolean dpadSeek) {
        // Touch and edge paths always seek with backward and repeat both false.
        return seekByKey(keyCode, false, false);
    }

    public boolean seekByKey(int keyCode, boolean backward, boolean repeat) {
        // The gesture-seek preference blocks only non-repeat calls; a repeat call seeks even when
        // it is off.
        if (!VideoPlayPreference.getInstance().isGestureSeekEnabled() && !repeat) {
            return false;
        }
        int seekSeconds = VideoPlayPreference.getInstance().getSeekSeconds();
        // Key 5 drives the rewind overlay and key 6 the fast-forward overlay. When onSeekStep
        // returns true, the position moves seekSeconds from the saved progress, clamped to
        // 0..duration; otherwise it jumps to 1 or duration - 1. Example with seekSeconds 10 and
        // saved progress 5000: key 5, not backward, gives max(0, -5000) = 0; key 6, not backward,
        // gives min(duration, 15000).
        if (keyCode == 5) {
            int position = seekBackwardController.onSeekStep(backward, repeat)
                    ? backward
                            ? (int) Math.min(app.player.VideoPlayController.getInstance().getCurrentEntity().getDuration(), app.player.VideoPlayController.getInstance().getSavedProgress() + seekSeconds * 1000L)
                            : Math.max(0, app.player.VideoPlayController.getInstance().getSavedProgress() - seekSeconds * 1000)
                    : backward ? (int) (app.player.VideoPlayController.getInstance().getCurrentEntity().getDuration() - 1L) : 1;
            app.player.VideoPlayController.getInstance().seekTo(position);
            return true;
        }

        if (keyCode == 6) {
            // Mirror of the key-5 branch: backward swaps both the step direction and which end the
            // jump reaches.
            int position = seekForwardController.onSeekStep(backward, repeat)
                    ? backward
                            ? Math.max(0, app.player.VideoPlayController.getInstance().getSavedProgress() - seekSeconds * 1000)
                            : (int) Math.min(app.player.VideoPlayController.getInstance().getCurrentEntity().getDuration(), app.player.VideoPlayController.getInstance().getSavedProgress() + seekSeconds * 1000L)
                    : backward ? 1 : (int) (app.player.VideoPlayController.getInstance().getCurrentEntity().getDuration() - 1L);
            app.player.VideoPlayController.getInstance().seekTo(position);
            return true;
        }

        return false;
    }

    public void takeScreenshot(ImageEntity path) {
        if (path == null)
            return;
        overlayView.hide(true);
        float[] size = VideoDisplayHelper.getVideoSize(activity, activity.getVideoInfo());
        // If the video width or height is zero, no bitmap is read and a failure toast is shown
        // instead.
        if (size[0] != 0 && size[1] != 0) {
            Bitmap bitmap = activity.getTextureView().getBitmap((int) size[0], (int) size[1]);

            screenshotController.showScreenshot(bitmap);
        } else {
            ToastUtils.show(activity, ResourceIds3.captureFailedTip);
        }
    }
}
