/*
 * Ties the shared app.player.VideoPlayController, which holds the playlist and plays it, to this
 * screen's views. initView seeds the overlay from the player's state. The TextureView callbacks
 * give the player a Surface or take it away. Bus events for progress, playing state, loading,
 * video change, speed and subtitles keep the overlay and subtitles in step. keepPlaying, set when
 * playback is handed to the floating window or the background service, stops onPause and onDestroy
 * from releasing the player. Subtitles are parsed off the main thread into parallel cue lists, and
 * the cue to show is picked from an estimate of the current position.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.view.ContinuePlayView;
import com.prisario.gallery.module.video.play.view.SurfaceOverlayView;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;
import com.prisario.gallery.module.video.play.view.VideoPlayController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.floating.FloatingVideoWindow;
import app.floating.OverlayPermission;
import app.gallery.core.AppConfig;
import app.gallery.core.BrightnessHelper;
import app.gallery.dialog.SleepTimerDialog;
import app.player.VideoDisplayHelper;
import app.player.VideoPlayPreference;
import app.player2.SurfaceOutput;
import app.subtitle.event.SubtitleDownloadedEvent;
import app.subtitle.event.SubtitleLoadResultEvent;
import app.subtitle.event.SubtitleStyleChangeEvent;
import app.video.event.VideoChangedEvent;
import event.ProgressEvent;
import events.LoadingStateEvent;
import events.PlayingStateEvent;
import events.SpeedChangedEvent;
import executor.BackgroundExecutor;
import util.FileUtil;
import util.ToastUtils;
import video.VideoSubtitleChangeEvent;

/**
 * The video player screen. It plays the playlist of app.player.VideoPlayController on a
 * TextureView, shows the controls overlay, the gesture layer, the panels of the UI
 * VideoPlayController and the subtitles of the playing video, and hands playback over to the
 * floating window or to the background service.
 */
public class VideoPlayActivity extends BaseActivity
		implements OnClickListener, TextureView.SurfaceTextureListener {
	
	/**
	 * Intent key for the ImageEntity that startPlayer passes; initView reads it back with
	 * getParcelableExtra.
	 */
	public static String EXTRA_IMAGE_ENTITY = "imageEntity";
	/** False opens the player paused (the notification opens it so). */
	public static final String EXTRA_AUTO_PLAY = "KEY_AUTO_PLAY";
	/**
	 * Matches a timing line such as "00:01:02,500 --> 00:01:04.000", with a comma or a dot before
	 * the milliseconds. Groups 1 to 4 hold the start and groups 5 to 8 the end, and each side
	 * needs all four fields.
	 */
	private static final Pattern CUE_TIME = Pattern.compile(
			"(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");
	/** The floating window while one is shown. */
	private static FloatingVideoWindow floatingWindow;
	private ImageEntity imageEntity;
	private TextureView textureView;
	private Surface surface;
	private FrameLayout overlayContainer;
	private VideoOverlayView overlayView;
	private VideoPlayController playController;
	private ContinuePlayView continuePlayView;
	private View loadingView;
	private TextView subtitleView;
	/** Whether playback goes on when the screen comes back (and after a dialog closes). */
	private boolean playOnResume;
	/** Set when playback was handed to the floating window or the background service. */
	private boolean keepPlaying;
	/**
	 * True between onResume and onPause; isOverlayBlocked reads it.
	 */
	private boolean resumed;
	/** Subtitle cues of the playing video: start and end in ms, and their text. */
	private final List<int[]> cueTimes = new ArrayList<>();
	/**
	 * Runs parallel to cueTimes: cueTexts.get(i) is the text shown during cueTimes.get(i).
	 */
	private final List<CharSequence> cueTexts = new ArrayList<>();
	/**
	 * The path passed to the latest loadSubtitle call. A finished parse whose path no longer
	 * equals it is dropped.
	 */
	private String subtitlePath;
	/** The last reported position, when it was reported and whether the video is playing. */
	private int lastPosition;
	private long lastPositionTime;
	private boolean playing;
	/**
	 * Refreshes the subtitle every 200 ms between progress events. The chain stops by itself once
	 * playing is false, and onPlayingChanged removes pending runs before posting, so two chains
	 * never overlap.
	 */
	private final Runnable subtitleTick = new Runnable() {
		@Override
		public void run() {
			updateSubtitle();
			if (playing) {
				subtitleView.postDelayed(this, 200L);
			}
		}
	};
	
	public static void startPlayer(BaseActivity context, ImageEntity imageEntity) {
		// The entity travels in the intent, and initView turns it into a one-item playlist.
		Intent intent = new Intent(context, VideoPlayActivity.class);
		intent.putExtra(EXTRA_IMAGE_ENTITY, imageEntity);
		context.startActivity(intent);
	}
	
	/**
	 * Opens the player on the playlist already set on app.player.VideoPlayController.
	 */
	public static void open(Context context, boolean autoPlay) {
		Intent intent = new Intent(context, VideoPlayActivity.class);
		intent.putExtra(EXTRA_AUTO_PLAY, autoPlay);
		// Starting an activity from a context that is not an Activity, such as a service or a
		// notification, needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	public static void openActivity(Activity activity, boolean autoPlay) {
		open(activity, autoPlay);
	}
	
	/**
	 * Closes the floating window, if one is shown.
	 */
	public static void dismissFloatingWindow() {
		// The field is static, so the window can be closed from anywhere after this activity has
		// finished.
		if (floatingWindow != null) {
			floatingWindow.dismiss();
			floatingWindow = null;
		}
	}
	
	@Override
	protected final int getLayoutId() {
		return 2131492915;
	}
	
	@Override
	protected final void initView(View contentView, Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The screen closes at once when there is no intent, so no views or controller are
		// created.
		if (intent == null) {
			finish();
			return;
		}
		
		// An entity passed by startPlayer becomes a playlist of its own.
		imageEntity = intent.getParcelableExtra(EXTRA_IMAGE_ENTITY);
		if (imageEntity != null) {
			app.player.VideoPlayController.getInstance().play(Collections.singletonList(imageEntity), imageEntity, 0);
		}
		// Defaults to true when the extra is absent. onResume uses it once to call playCurrent.
		playOnResume = intent.getBooleanExtra(EXTRA_AUTO_PLAY, true);
		// The full player takes the video back from the floating window.
		dismissFloatingWindow();
		
		// An orientation passed in the intent extra is applied only when it differs from the
		// current requested orientation.
		if (intent.hasExtra("android.intent.extra.screenOrientation")) {
			int newOrientation = intent.getIntExtra("android.intent.extra.screenOrientation", -1);
			if (newOrientation != getRequestedOrientation()) {
				setRequestedOrientation(newOrientation);
			}
		} else {
			VideoDisplayHelper.setOrientation(this);
		}
		// Keeps the display from sleeping while this window shows.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		float brightness = VideoPlayPreference.getInstance().getPlayBrightness();
		// A stored brightness is applied only when remembering is on and the stored value is not
		// -1.
		if (VideoPlayPreference.getInstance().isPlayRememberBrightness() && brightness != -1f) {
			BrightnessHelper.setBrightness(this, brightness, false);
		}
		
		textureView = (TextureView) findViewById(R.id.video_texture);
		textureView.setSurfaceTextureListener(this);
		overlayContainer = (FrameLayout) findViewById(R.id.video_overlay_container);
		loadingView = findViewById(R.id.video_loading);
		subtitleView = (TextView) findViewById(R.id.video_subtitle);
		continuePlayView = (ContinuePlayView) findViewById(R.id.video_continue_play);
		continuePlayView.bindActivity(this);
		overlayView = (VideoOverlayView) findViewById(R.id.video_overlay);
		findViewById(R.id.video_back).setOnClickListener(this);
		SurfaceOverlayView surfaceOverlay = (SurfaceOverlayView) findViewById(R.id.video_gesture_layer);
		// The UI controller drives the controls overlay and the gesture layer, and calls back into
		// this activity's public members.
		playController = new VideoPlayController(this, overlayView, surfaceOverlay);
		
		app.player.VideoPlayController player = app.player.VideoPlayController.getInstance();
		overlayView.setSpeed(player.getSpeed());
		// The overlay starts from the shared player's current speed and playing state, because
		// playback may already be under way when the screen opens.
		overlayView.setState(player.isPlaying() ? VideoOverlayView.STATE_PLAYING : VideoOverlayView.STATE_PAUSED, false);
		showVideo(player.getCurrentEntity());
		// Registered last, after every view the handlers touch exists. onDestroy checks
		// isRegistered because the no-intent path finishes before this point.
		EventBus.getDefault().register(this);
	}
	
	/**
	 * Title, time and subtitles of the video that is now current.
	 */
	private void showVideo(ImageEntity entity) {
		// Progress starts from the entity's start time, so the bar and the subtitles match a
		// resumed position before the first ProgressEvent arrives; loadSubtitle also drops the
		// previous video's cues.
		overlayView.setTitle(FileUtil.getFileName(entity.getData()));
		lastPosition = entity.getStartTime();
		lastPositionTime = SystemClock.elapsedRealtime();
		overlayView.setProgress(lastPosition, entity.getDuration());
		loadSubtitle(entity);
	}
	
	@Override
	protected final boolean isActionBarEnabled() {
		return false;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.video_back) {
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The UI controller can consume back before the screen closes.
		if (playController != null && playController.onBackPressedHandled()) {
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	public void onPause() {
		// Playback stops with the screen unless it was handed to the floating window or the
		// background service; it goes on when the screen comes back if it was playing.
		resumed = false;
		if (playController != null && !keepPlaying) {
			app.player.VideoPlayController player = app.player.VideoPlayController.getInstance();
			if (player.isPlaying()) {
				// Recorded before release, so onResume starts playback again.
				playOnResume = true;
				player.release();
			}
			// Progress is saved whether or not the video was playing.
			player.saveProgress(player.getSavedProgress());
		}
		if (playController != null) {
			playController.onPause();
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		resumed = true;
		if (playController != null) {
			playController.onResume();
		}
		if (playController != null && playOnResume) {
			// Cleared before playCurrent, so a later resume plays again only if onPause,
			// setPlayOnResume or the intent sets the flag.
			playOnResume = false;
			app.player.VideoPlayController.getInstance().playCurrent();
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// initView can finish before registering, so this is checked before unregistering.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (playController != null && !keepPlaying) {
			// The empty output detaches the player from this screen's surface before release. Both
			// steps are skipped when keepPlaying is set, because the floating window or the
			// service carries on.
			app.player.VideoPlayController.getInstance().setPlayMode(SurfaceOutput.createEmpty());
			app.player.VideoPlayController.getInstance().release();
		}
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		playController.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10119 returns from the overlay permission settings that OverlayPermission opened.
		if (requestCode == 10119 && OverlayPermission.canDrawOverlays(this)) {
			startFloatingWindow();
		}
	}
	
	// ==================== the surface ====================
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		// The SurfaceTexture is wrapped in a Surface that the player renders to;
		// onSurfaceTextureDestroyed releases it.
		surface = new Surface(texture);
		app.player.VideoPlayController.getInstance().setPlayMode(SurfaceOutput.createSurface(surface));
		// The picture is laid out at scale 1 once the surface exists.
		setZoomScale(1f);
	}
	
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
	}
	
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
		if (app.player.VideoPlayController.getInstance().getPlayState().getType() == 1) {
			app.player.VideoPlayController.getInstance().setPlayMode(SurfaceOutput.createEmpty());
		}
		// The Surface made in onSurfaceTextureAvailable is released and cleared, so it is never
		// reused.
		if (surface != null) {
			surface.release();
			surface = null;
		}
		// Returning true lets TextureView release the SurfaceTexture itself; nothing is drawn into
		// it afterwards.
		return true;
	}
	
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
	}
	
	// ==================== members the player's parts call ====================
	
	/**
	 * The frame the player's panels (OverlayBase) are added to.
	 */
	public View getOverlayContainer() {
		return overlayContainer;
	}
	
	/**
	 * The picture size mode of VideoDisplayHelper.getVideoSize.
	 */
	public int getCurrentVideo() {
		return VideoDisplayHelper.scaleMode;
	}
	
	/**
	 * The picture size mode, as getCurrentVideo.
	 */
	public int getVideoInfo() {
		return getCurrentVideo();
	}
	
	public TextureView getTextureView() {
		return textureView;
	}
	
	public float getVideoScale() {
		return VideoDisplayHelper.currentScale;
	}
	
	/**
	 * The controls are not brought up by themselves while the screen is in the background or
	 * locked.
	 */
	public boolean isOverlayBlocked() {
		// Playback controller cropping also blocks the overlay.
		return !resumed || playController.isCropping();
	}
	
	/**
	 * Locked controls also lock the screen orientation.
	 */
	public void onControlsVisibleChanged(boolean locked) {
		if (locked) {
			// SCREEN_ORIENTATION_LOCKED keeps the current orientation. When the controls unlock,
			// the orientation goes back to the preference through VideoDisplayHelper.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		} else {
			VideoDisplayHelper.setOrientation(this);
		}
	}
	
	/**
	 * A double tap on a zoomed picture brings it back to its size.
	 */
	public void onDoubleTap() {
		setZoomScale(1f);
	}
	
	public void onPausedByUser() {
		playOnResume = false;
	}
	
	public void onSurfaceSizeChanged(int width, int height) {
		// Applies the current zoom again, with the transform, so the picture stays fitted after
		// the surface is resized.
		setZoomScale(VideoDisplayHelper.currentScale);
	}
	
	public void setLoadingVisible(boolean visible) {
		loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Zooms while the fingers move.
	 */
	public void setPinchScale(float scale) {
		// Applies the scale only, with no updateVideoTransform, so the picture follows the fingers
		// freely until setZoomScale settles it.
		VideoDisplayHelper.applyScale(this, textureView, overlayContainer, VideoDisplayHelper.scaleMode, scale);
	}
	
	/**
	 * Zooms and keeps the zoomed picture on the screen.
	 */
	public void setZoomScale(float scale) {
		VideoDisplayHelper.applyScale(this, textureView, overlayContainer, VideoDisplayHelper.scaleMode, scale);
		VideoDisplayHelper.updateVideoTransform(this, textureView);
	}
	
	public void setPlayOnResume(boolean playOnResume) {
		this.playOnResume = playOnResume;
	}
	
	/**
	 * Whether playback goes on after a dialog that paused it closes.
	 */
	public boolean canResume() {
		return playOnResume;
	}
	
	public boolean shouldResumePlayback() {
		return canResume();
	}
	
	// ==================== actions of the controls overlay ====================
	
	public void showSleepTimer() {
		new SleepTimerDialog(this, minutes -> {
			AppConfig.timerMinutes = minutes;
			// Minutes above 0 start the player's timer; 0 or less stops it.
			if (minutes > 0) {
				app.player.VideoPlayController.getInstance().startTimer();
			} else {
				app.player.VideoPlayController.getInstance().stopTimer();
			}
		}).show();
	}
	
	/**
	 * Cycles the orientation setting: sensor, portrait, landscape.
	 */
	public void toggleOrientation() {
		// Adds one and wraps: setting 2 becomes 0, so the third press returns to the first
		// setting. The toast shows the label at the same index.
		int orientation = (VideoPlayPreference.getInstance().getScreenOrientation() + 1) % 3;
		VideoPlayPreference.getInstance().setScreenOrientation(orientation);
		VideoDisplayHelper.setOrientation(this);
		overlayView.updateOrientationIcon();
		ToastUtils.show(this, VideoDisplayHelper.orientationLabels[orientation]);
	}
	
	/**
	 * Cycles the picture size modes of VideoDisplayHelper.getVideoSize (0 fits the screen).
	 */
	public void switchScaleMode() {
		String[] names = getResources().getStringArray(R.array.video_scale_modes);
		// A negative mode counts as 0, so -1 moves to 1. With four names, mode 3 wraps to 0. The
		// new mode is applied at scale 1, which drops any pinch zoom, before it is stored.
		int mode = (Math.max(0, VideoDisplayHelper.scaleMode) + 1) % names.length;
		VideoDisplayHelper.applyScale(this, textureView, overlayContainer, mode, 1f);
		VideoDisplayHelper.scaleMode = mode;
		ToastUtils.show(this, names[mode]);
	}
	
	/**
	 * Moves the video to the floating window over other apps, after the overlay permission.
	 */
	public void startFloatingWindow() {
		if (!OverlayPermission.canDrawOverlays(this)) {
			// Without the permission a dialog opens; onActivityResult calls this method again once
			// the permission is granted.
			OverlayPermission.showPermissionDialog(this);
			return;
		}
		// Set before finish, so onPause and onDestroy do not release the player.
		keepPlaying = true;
		floatingWindow = new FloatingVideoWindow();
		floatingWindow.startFloating();
		app.player.VideoPlayController.getInstance().playCurrent();
		finish();
	}
	
	/**
	 * Goes on playing the sound with the screen closed; the service's notification controls it.
	 */
	public void playInBackground() {
		keepPlaying = true;
		app.player.VideoPlayController player = app.player.VideoPlayController.getInstance();
		// The null output plays with no picture, and the screen then closes.
		player.setPlayMode(SurfaceOutput.createNull());
		player.playCurrent();
		finish();
	}
	
	// ==================== player events ====================
	
	@Subscribe
	public void onProgress(ProgressEvent event) {
		// The time of the report is kept, so updateSubtitle can estimate the position between
		// reports.
		lastPosition = event.getPosition();
		lastPositionTime = SystemClock.elapsedRealtime();
		overlayView.setProgress(lastPosition, app.player.VideoPlayController.getInstance().getCurrentEntity().getDuration());
		updateSubtitle();
	}
	
	@Subscribe
	public void onPlayingChanged(PlayingStateEvent event) {
		playing = event.isPlaying();
		overlayView.setState(playing ? VideoOverlayView.STATE_PLAYING : VideoOverlayView.STATE_PAUSED, true);
		// Pending ticks are removed first, so repeated events never leave two ticks running.
		subtitleView.removeCallbacks(subtitleTick);
		if (playing) {
			// The clock restarts when playback starts, so paused time is not counted in the
			// estimate.
			lastPositionTime = SystemClock.elapsedRealtime();
			subtitleView.post(subtitleTick);
		}
	}
	
	/**
	 * When a video has finished loading its size is known: the picture is laid out again, and a
	 * video resumed where it was left offers to start over.
	 */
	@Subscribe
	public void onLoadingChanged(LoadingStateEvent event) {
		if (event.isLoading()) {
			setLoadingVisible(true);
			return;
		}
		// The UI controller is told first, then the picture is laid out at scale 1 for the size
		// that is now known.
		playController.onPlaybackStarted();
		setZoomScale(1f);
		ImageEntity entity = app.player.VideoPlayController.getInstance().getCurrentEntity();
		// The offer shows only when the resume type preference is 2 and the start time lies
		// strictly between 0 and the duration; a start at 0 or at the end offers nothing.
		if (VideoPlayPreference.getInstance().getPlayResumeType() == 2 && entity.getStartTime() > 0
				&& entity.getStartTime() < entity.getDuration()) {
			continuePlayView.show();
		}
	}
	
	@Subscribe
	public void onVideoChanged(VideoChangedEvent event) {
		// Hides any offer left from the previous video before showing the new one.
		continuePlayView.hide();
		showVideo(app.player.VideoPlayController.getInstance().getCurrentEntity());
	}
	
	@Subscribe
	public void onSpeedChanged(SpeedChangedEvent event) {
		overlayView.setSpeed(event.getSpeed());
	}
	
	@Subscribe
	public void onSubtitleLoaded(SubtitleLoadResultEvent event) {
		// Each of the subtitle events reads the current entity's subtitle path again and parses it
		// from scratch.
		loadSubtitle(app.player.VideoPlayController.getInstance().getCurrentEntity());
	}
	
	@Subscribe
	public void onSubtitleDownloaded(SubtitleDownloadedEvent event) {
		loadSubtitle(app.player.VideoPlayController.getInstance().getCurrentEntity());
	}
	
	@Subscribe
	public void onSubtitleChanged(VideoSubtitleChangeEvent event) {
		loadSubtitle(app.player.VideoPlayController.getInstance().getCurrentEntity());
	}
	
	@Subscribe
	public void onSubtitleStyleChanged(SubtitleStyleChangeEvent event) {
		// A style change restyles the view and redraws the current cue without reading the file
		// again.
		applySubtitleStyle();
		updateSubtitle();
	}
	
	// ==================== subtitles ====================
	
	/**
	 * Reads the SRT or WebVTT cues of the entity's subtitle file in the background.
	 */
	private void loadSubtitle(ImageEntity entity) {
		final String path = entity.getSubtitlePath();
		subtitlePath = path;
		// The lists are cleared at once, so the old cues never show while the new file is parsed.
		cueTimes.clear();
		cueTexts.clear();
		applySubtitleStyle();
		updateSubtitle();
		// Only absolute paths are read; a null or relative path leaves the video without
		// subtitles.
		if (path == null || !path.startsWith("/")) {
			return;
		}
		BackgroundExecutor.get().execute(() -> {
			List<int[]> times = new ArrayList<>();
			List<CharSequence> texts = new ArrayList<>();
			// The file is read as UTF-8 on a background thread; the views are touched only in the
			// posted step after the parse.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
				String line;
				int[] time = null;
				StringBuilder text = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					Matcher matcher = CUE_TIME.matcher(line);
					// A timing line starts a cue and resets its text. Lines that are not blank
					// count only after a timing line, so cue numbers and header lines, which come
					// while time is null, are skipped.
					if (matcher.find()) {
						time = new int[]{toMillis(matcher, 1), toMillis(matcher, 5)};
						text.setLength(0);
					} else if (line.trim().isEmpty()) {
						// A blank line ends the cue, which is kept only if it has both a time and
						// some text.
						if (time != null && text.length() > 0) {
							times.add(time);
							// The text is parsed as HTML, so tags such as <i> are shown as
							// styling.
							texts.add(Html.fromHtml(text.toString()));
						}
						time = null;
					} else if (time != null) {
						// Lines are joined with <br>: "Hello" and "<i>world</i>" become
						// "Hello<br><i>world</i>", shown on two lines with the second in italics.
						if (text.length() > 0) {
							text.append("<br>");
						}
						text.append(line.trim());
					}
				}
				// Adds the last cue of a file that does not end with a blank line.
				if (time != null && text.length() > 0) {
					times.add(time);
					texts.add(Html.fromHtml(text.toString()));
				}
			} catch (Exception e) {
				// Any read or parse failure throws away the partly parsed cues, so the video shows
				// no subtitles.
				times.clear();
				texts.clear();
			}
			BackgroundExecutor.get().post(() -> {
				// A later video or subtitle may have replaced this one meanwhile.
				if (path.equals(subtitlePath)) {
					cueTimes.addAll(times);
					cueTexts.addAll(texts);
					updateSubtitle();
				}
			});
		});
	}
	
	private static int toMillis(Matcher matcher, int group) {
		// Hours, minutes, seconds and milliseconds from four groups in a row: "01:02:03,456" gives
		// ((1·60 + 2)·60 + 3)·1000 + 456 = 3,723,456 ms.
		return ((Integer.parseInt(matcher.group(group)) * 60 + Integer.parseInt(matcher.group(group + 1))) * 60
				+ Integer.parseInt(matcher.group(group + 2))) * 1000 + Integer.parseInt(matcher.group(group + 3));
	}
	
	/**
	 * Shows the cue at the playing position, with the video's subtitle offset (ms) added to the cue
	 * times.
	 */
	private void updateSubtitle() {
		if (subtitleView == null) {
			return;
		}
		CharSequence text = null;
		if (VideoPlayPreference.getInstance().isSubtitleEnabled() && !cueTimes.isEmpty()) {
			// While playing, the time since the last report is scaled by speed: a last position of
			// 10,000 ms, 500 ms later at speed 2, gives 11,000 ms.
			long position = lastPosition;
			if (playing) {
				position += (long) ((SystemClock.elapsedRealtime() - lastPositionTime)
						* app.player.VideoPlayController.getInstance().getSpeed());
			}
			// The offset shifts every cue: a cue from 10,000 to 12,000 with an offset of 500 shows
			// from 10,500 ms until just before 12,500 ms.
			int offset = app.player.VideoPlayController.getInstance().getCurrentEntity().getSubtitleOffset();
			for (int i = 0; i < cueTimes.size(); i++) {
				int[] time = cueTimes.get(i);
				// The first cue that matches wins when cues overlap.
				if (position >= time[0] + offset && position < time[1] + offset) {
					text = cueTexts.get(i);
					break;
				}
			}
		}
		subtitleView.setText(text);
		// With no matching cue, or with subtitles turned off, the view is hidden.
		subtitleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Size, colour, opacity, background, border, shadow and alignment from VideoPlayPreference.
	 */
	private void applySubtitleStyle() {
		VideoPlayPreference preference = VideoPlayPreference.getInstance();
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, preference.getSubtitleSize());
		subtitleView.setTextColor(preference.getSubtitleColor());
		subtitleView.setAlpha(preference.getSubtitleAlpha());
		GradientDrawable background = new GradientDrawable();
		int backgroundColor = preference.getSubtitleBackgroundColor();
		// The background colour's own alpha is scaled by the opacity setting: an alpha of 255 at
		// 0.5 gives 127, because the cast truncates.
		int backgroundAlpha = (int) (Color.alpha(backgroundColor) * preference.getSubtitleBackgroundAlpha());
		background.setColor(Color.argb(backgroundAlpha, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor)));
		int borderColor = preference.getSubtitleBorderColor();
		// A fully transparent border colour gets a stroke width of 0.
		background.setStroke(Color.alpha(borderColor) == 0 ? 0 : preference.getSubtitleBorderSize(), borderColor);
		subtitleView.setBackground(background);
		if (preference.isSubtitleShadowEnabled()) {
			// The shadow radius comes from the preferences, drawn in black and offset 2 px right
			// and down.
			subtitleView.setShadowLayer(preference.getSubtitleShadowSize(), 2f, 2f, Color.BLACK);
		} else {
			subtitleView.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
		}
		// Alignment 0 is left, 1 centre and 2 right.
		int alignment = preference.getSubtitleAlignment();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) subtitleView.getLayoutParams();
		// Any value other than 0 or 2 centres the text.
		params.gravity = Gravity.BOTTOM | (alignment == 0 ? Gravity.START : alignment == 2 ? Gravity.END : Gravity.CENTER_HORIZONTAL);
		subtitleView.setLayoutParams(params);
	}
	
}
