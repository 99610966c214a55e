/*
 * Lets the user pick a time range of one video and save it as a new file. initView wires the views
 * and starts loading the video; onVideoLoaded then sets the range bar to the video's duration,
 * fits the surface and starts the frame strip. From then on, dragging the range bar moves the
 * player's range, and the player's progress moves the bar back, with the two time labels kept in
 * step. Save pauses playback, asks for a name and trims the chosen range. On success the new path
 * goes back as the activity result and the activity finishes.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.videoeditor.rangeview.RangeBar;

import app.videocut.CutNameDialog;
import app.videocut.TrimListener;
import app.videocut.TrimProgressDialog;
import app.videocut.VideoCutter;
import app.videocut.VideoFrameParser;
import app.videocut.VideoRangePlayer;
import gallery.loader.TimeFormatter;
import gallery.loader.VideoFrameLoader;
import util.FileUtil;
import util.ToastUtils;

/**
 * Cuts a part out of a video: the video plays inside the chosen range, the range is picked on a
 * strip of its frames, and Save asks for a file name and trims the range into a new file without
 * re-encoding (VideoCutter). The new file's path is the activity result (RESULT_OK, data "path").
 */
public class VideoCutActivity extends BaseActivity implements SurfaceHolder.Callback,
        VideoRangePlayer.PlayerListener, VideoFrameLoader.FrameListener, View.OnClickListener {

    /**
     * Intent key of the video entity passed in by open.
     */
    public static final String EXTRA_ENTITY = "entity";
    /**
     * Result key under which the saved file's path is returned.
     */
    public static final String EXTRA_PATH = "path";
    private ImageEntity videoItem;
    private SurfaceView surfaceView;
    private FrameLayout playerContainer;
    private RangeBar rangeBar;
    private TextView startTimeText;
    private TextView endTimeText;
    private VideoRangePlayer player;
    private VideoFrameLoader frameLoader;
    /**
     * Kept as a field so that onDestroy can cancel a trim started by save.
     */
    private final VideoCutter cutter = new VideoCutter();
    /** Width, height, duration and rotation of the video, from VideoFrameParser. */
    private int[] videoInfo;

    /**
     * Starts the cut screen for a result; the caller gets RESULT_OK with EXTRA_PATH once a cut is
     * saved.
     */
    public static void open(BaseActivity activity, ImageEntity entity, int requestCode) {
        Intent intent = new Intent(activity, VideoCutActivity.class);
        intent.putExtra(EXTRA_ENTITY, entity);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        // A missing entity, or a file that no longer exists, shows a toast and returns false; true
        // is returned only for an existing file.
        videoItem = getIntent().getParcelableExtra(EXTRA_ENTITY);
        if (videoItem == null || !FileUtil.exists(videoItem.getData())) {
            ToastUtils.show(this, R.string.video_load_failed);
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_cut;
    }

    @Override
    protected boolean isActionBarEnabled() {
        return false;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((TextView) findViewById(R.id.video_title)).setText(FileUtil.getFileName(videoItem.getData()));
        findViewById(R.id.video_cut_back).setOnClickListener(this);
        findViewById(R.id.video_save).setOnClickListener(this);
        playerContainer = findViewById(R.id.video_container);
        playerContainer.setOnClickListener(this);
        playerContainer.setForegroundGravity(Gravity.CENTER);
        surfaceView = findViewById(R.id.surface_view);
        startTimeText = findViewById(R.id.start_time);
        endTimeText = findViewById(R.id.end_time);
        rangeBar = findViewById(R.id.range_bar);
        // The range start goes to the player only when it has really moved, while the end goes on
        // every change; both labels are then redrawn from the bar.
        rangeBar.setOnRangeChangeListener((bar, startMs, endMs) -> {
            if (startMs != player.getRangeStart()) {
                player.setRangeStart(startMs);
            }
            player.setRangeEnd(endMs);
            updateStartTime(startMs);
            updateEndTime();
        });
        // Dragging the bar's position marker seeks the player to that time in milliseconds.
        rangeBar.setOnSeekListener((bar, positionMs) -> player.seekTo(positionMs));

        // The player and the frame loader report back through this activity's listener methods.
        // load is called last, after both listeners and the surface callback are set, so no
        // callback arrives before its listener.
        player = new VideoRangePlayer();
        player.setListener(this);
        frameLoader = new VideoFrameLoader();
        frameLoader.setListener(this);
        surfaceView.getHolder().addCallback(this);
        player.load(videoItem);
    }

    /**
     * Shows the playing position, measured from the start of the range.
     */
    private void updateStartTime(int position) {
        // With the range starting at 5000 ms and the player at 7500 ms, this shows 2500 ms; a
        // position before the start is clamped to 0.
        startTimeText.setText(TimeFormatter.formatTime(Math.max(0, position - rangeBar.getStart())));
    }

    /**
     * Shows the length of the range.
     */
    private void updateEndTime() {
        // A range from 5000 to 12000 ms shows 7000 ms.
        endTimeText.setText(TimeFormatter.formatTime(rangeBar.getEnd() - rangeBar.getStart()));
    }

    /**
     * Fits the surface into the container with the video's aspect ratio, its rotation applied.
     */
    private void fitSurface() {
        // Without info, or with a zero width or height, no ratio can be formed, so the surface is
        // left as it is.
        if (videoInfo == null || videoInfo[0] == 0 || videoInfo[1] == 0) {
            return;
        }
        // Rotations of 90 or 270 degrees swap width and height, so the ratio is inverted for them.
        boolean rotated = videoInfo[3] / 90 % 2 != 0;
        float ratio = rotated ? (float) videoInfo[1] / videoInfo[0] : (float) videoInfo[0] / videoInfo[1];
        float width = playerContainer.getWidth();
        float height = playerContainer.getHeight();
        int surfaceWidth = (int) width;
        // The surface first takes the full width, and takes the full height instead if that makes
        // it too tall. A 1920x1080 video rotated 90 degrees has ratio 0.5625; in a 1080x1600
        // container the height would be 1920, so the surface becomes 900x1600.
        int surfaceHeight = (int) (width / ratio);
        if (surfaceHeight > height) {
            surfaceHeight = (int) height;
            surfaceWidth = (int) (height * ratio);
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        layoutParams.width = surfaceWidth;
        layoutParams.height = surfaceHeight;
        surfaceView.setLayoutParams(layoutParams);
    }

    private void save() {
        // isRunning is static, so it checks every cutter; a second save while a cut runs only
        // shows a busy toast.
        if (VideoCutter.isRunning()) {
            ToastUtils.show(this, R.string.video_cut_busy);
            return;
        }
        player.pause();
        // The range is read now, before the name dialog opens, so the cut uses the bounds shown
        // when Save was pressed.
        final int start = rangeBar.getStart();
        final int end = rangeBar.getEnd();
        // The dialog hands back the chosen output path, and the trim starts only after that.
        new CutNameDialog(this, videoItem, outputPath -> {
            TrimProgressDialog progressDialog = new TrimProgressDialog(this);
            progressDialog.show();
            cutter.start2(videoItem, outputPath, start, end, new TrimListener() {
                @Override
                public void onFinish(String path) {
                    progressDialog.close();
                    // A null path means the trim failed; the progress dialog closes and the
                    // activity stays open.
                    if (path == null) {
                        ToastUtils.show(VideoCutActivity.this, R.string.video_cut_failed);
                        return;
                    }
                    ToastUtils.show(VideoCutActivity.this, getString(R.string.video_cut_saved, path));
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, path));
                    finish();
                }

                @Override
                public void onProgress(float progress) {
                    // The cutter's fraction becomes a percent, so 0.42 shows 42.
                    progressDialog.setProgress((int) (progress * 100));
                }
            });
        }).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_cut_back) {
            finish();
        } else if (id == R.id.video_save) {
            save();
        } else if (id == R.id.video_container) {
            // A tap on the video pauses or resumes it, and onPlayingChanged then updates the play
            // sign.
            player.togglePlayback();
        }
    }

    // ==================== the player ====================

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player draws into the surface once the surface exists; size changes and destruction
        // are not handled here.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onVideoLoaded(ImageEntity entity) {
        // Video info is read here, once the entity is loaded, because fitSurface needs it.
        videoInfo = new VideoFrameParser().getVideoInfo(entity);
        // The bar is set up for the entity's duration before the labels are drawn from it.
        rangeBar.setup((int) entity.getDuration());
        updateStartTime(0);
        updateEndTime();
        // Posted so that fitSurface reads the container's size on a later turn of the main thread
        // instead of now.
        playerContainer.post(this::fitSurface);
        // Frames for the strip arrive later in onFrameDecoded or onImageDecoded.
        frameLoader.loadWhenReady(rangeBar, entity);
    }

    @Override
    public void onProgressChanged(int progress) {
        // Playback progress moves the bar's marker and the start label together.
        rangeBar.setProgress(progress);
        updateStartTime(progress);
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        // A paused player shows the play sign over the video.
        playerContainer.setForeground(playing ? null : ContextCompat.getDrawable(this, R.drawable.video_play_foreground));
    }

    // ==================== the frame strip ====================

    @Override
    public void onFrameDecoded(int priority, ImageEntity entity, Bitmap frame, float scale, int startX, int columnCount) {
        // Each decoded frame goes to the bar as is, while onImageDecoded skips a null image.
        rangeBar.setFrames(frame);
    }

    @Override
    public void onImageDecoded(int priority, ImageEntity entity, Bitmap image) {
        if (image != null) {
            rangeBar.setFrames(image);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the activity leaves the foreground.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // player and frameLoader are set only in initView, so one null check covers both; cancel
        // stops any trim that is still running.
        if (player != null) {
            player.release();
            frameLoader.release();
            cutter.cancel();
        }
    }
}
