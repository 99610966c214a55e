package com.prisario.photoeditor.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatTextView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.videoeditor.rangeview.RangeBar;
import util.ToastUtils;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Offsets are percentages of the duration, from 0 to 100.
 */
public class VideoCutActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    VideoCutController controller;
    public Drawable defaultDrawable;
    private ImageView iconFirst;
    private ImageView iconSecond;
    private ImageView iconThird;
    public VideoItem videoItem;
    AppCompatTextView saveButton;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    String saveDir;
    private TextView endTimeText;
    RangeBar rangeBar;
    FrameLayout playerContainer;
    TextView startTimeText;
    MediaPlayer mediaPlayer;
    LinearLayout bottomBar;
    VideoInfo videoInfo;

    boolean isPaused = false;
    int startOffset = 0;
    int endOffset = 100;
    public float scale;
    int progress = 0;
    private boolean loadFailed;
    Executor executor = Executors.newFixedThreadPool(100);
    Handler uiHandler = new Handler();
    Runnable progressUpdater = new ProgressRunnable(this);
    int selectedMode = 3;
    Handler playbackHandler = new Handler();
    Runnable playbackTask = new PlaybackRunnable(this);

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    static void startCut(VideoCutActivity activity, long start, long end, String name) {
        new VideoCutTask(activity, activity.videoItem, activity.videoInfo.rotation, start, end, name, new CutResultListener(activity))
                .executeOnExecutor(Executors.newCachedThreadPool(), new String[]{activity.saveDir});
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    }

    public final void updateModeIcons(int mode) {
        ImageView view;
        Resources res;
        int drawableId;
        switch (mode) {
            case 1:
                this.iconFirst.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_selected));
                view = this.iconSecond;
                res = getResources();
                drawableId = R.drawable.ic_mode_normal;
                break;
            case 2:
                this.iconFirst.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_normal));
                view = this.iconSecond;
                res = getResources();
                drawableId = R.drawable.ic_mode_selected;
                break;
            case 3:
                this.iconFirst.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_normal));
                this.iconSecond.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_normal));
                this.iconThird.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_selected));
                return;
            default:
                return;
        }
        view.setImageDrawable(res.getDrawable(drawableId));
        this.iconThird.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_normal));
    }

    public final void pausePlayback() {
        this.mediaPlayer.pause();
        this.isPaused = true;
    }

    /**
     * Shows the playback position in seconds, measured from the cut start. startMillis is duration
     * times startOffset over 100; for example, 60000 times 25 over 100 is 15000.
     */
    public final void updateStartTime() {
        // The int multiplication overflows once duration times offset exceeds Integer.MAX_VALUE.
        int startMillis = (this.videoItem.getDuration() * this.startOffset) / 100;
        this.startTimeText.setText(VideoUtils.formatTime((this.mediaPlayer.getCurrentPosition() / 1000) - (startMillis / 1000)));
    }

    /**
     * The end is taken at endOffset + 1 percent, so the default of 100 gives 101 percent of the
     * duration. Both terms are in whole seconds.
     */
    public final void updateEndTime() {
        this.endTimeText.setText(VideoUtils.formatTime((((this.videoItem.getDuration() * (this.endOffset + 1)) / 100) / 1000) - (((this.videoItem.getDuration() * this.startOffset) / 100) / 1000)));
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        try {
            new ThumbnailTask(this, this.rangeBar, this.videoInfo, this.videoItem, new ThumbnailCallback(this)).execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        this.mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
        try {
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(this.videoItem.getPath());
            // 3 is AudioManager.STREAM_MUSIC.
            this.mediaPlayer.setAudioStreamType(3);
            this.mediaPlayer.setDisplay(this.surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!(this.mediaPlayer == null || this.surfaceView == null)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.surfaceView.getLayoutParams();
            // A landscape video fills the width. Any other fills the height, then shrinks to the
            // width if it overflows. For example, 1080x1920 in a 720x1000 container gives
            // 562x1000.
            float ratio = ((float) this.videoInfo.width) / ((float) this.videoInfo.height);
            float width = (float) this.playerContainer.getWidth();
            float height = (float) this.playerContainer.getHeight();
            int surfaceWidth;
            int surfaceHeight;
            // Fit the video into the container while keeping its aspect ratio
            if (ratio > 1.0f) {
                surfaceWidth = (int) width;
                surfaceHeight = (int) (((float) surfaceWidth) / ratio);
            } else {
                surfaceHeight = (int) height;
                surfaceWidth = (int) (((float) surfaceHeight) * ratio);
                if (((float) surfaceWidth) > width) {
                    surfaceWidth = (int) width;
                    surfaceHeight = (int) (((float) surfaceWidth) / ratio);
                }
            }
            int[] size = new int[]{surfaceWidth, surfaceHeight};
            layoutParams.width = size[0];
            layoutParams.height = size[1];
            this.surfaceView.setLayoutParams(layoutParams);
        }
        // The prepared listener is set after prepareAsync; preparation is asynchronous, so this
        // order relies on it not finishing first.
        if (this.mediaPlayer != null) {
            this.uiHandler.post(this.progressUpdater);
            this.mediaPlayer.prepareAsync();
            this.mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(this));
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_cut);
        // 128 is FLAG_KEEP_SCREEN_ON.
        getWindow().addFlags(128);
        Intent intent = getIntent();
        Uri data = intent.getData();
        this.saveDir = intent.getStringExtra("SAVE_DIR_KEY");
        this.videoItem = new VideoItem();
        // The MediaStore row is looked up by its _data path. loadFailed stays true unless the row
        // exists and the video info can be read.
        String encodedPath = Uri.parse("file://" + data.getPath()).getEncodedPath();
        Cursor query = getContentResolver().query(MediaStore.Files.getContentUri("external"), null, "_data=?", new String[]{encodedPath}, null);
        boolean failed = true;
        if (query != null && query.moveToFirst()) {
            this.videoItem.setTitle(query.getString(query.getColumnIndex("title")));
            this.videoItem.setPath(query.getString(query.getColumnIndex("_data")));
            this.videoItem.setDuration(query.getInt(query.getColumnIndex("duration")));
            try {
                this.videoInfo = VideoUtils.readVideoInfo(this.videoItem);
                failed = false;
            } catch (Exception unused) {
            }
        }
        this.loadFailed = failed;
        if (query != null) {
            query.close();
        }
        findViewById(R.id.video_cut_back).setOnClickListener(new BackClickListener(this));
        // If the item is unusable, no views are wired and only the failure toast is shown.
        if (!(this.videoItem == null || (this.videoItem.getTitle() == null && this.videoItem.getPath() == null))) {
            if (!this.loadFailed) {
                this.playerContainer = (FrameLayout) findViewById(R.id.video_container);
                this.playerContainer.setOnClickListener(new PlayerClickListener(this));
                this.playerContainer.setForeground(null);
                this.saveButton = (AppCompatTextView) findViewById(R.id.video_save);
                // This branch is only reached when loadFailed is false, so the save listener is
                // always set.
                if (this.loadFailed) {
                    this.saveButton.setEnabled(false);
                } else {
                    this.saveButton.setOnClickListener(new SaveClickListener(this));
                }
                this.surfaceView = (SurfaceView) findViewById(R.id.surface_view);
                this.rangeBar = (RangeBar) findViewById(R.id.range_bar);
                // -16777216 is opaque black.
                this.rangeBar.setBackgroundColor(-16777216);
                this.rangeBar.setOnRangeChangeListener(new RangeChangeListener(this));
                this.surfaceHolder = this.surfaceView.getHolder();
                this.surfaceHolder.addCallback(this);
                this.rangeBar.setup();
                this.rangeBar.setOnSeekListener(new RangeSeekListener(this));
                this.startTimeText = (TextView) findViewById(R.id.start_time);
                this.startTimeText.setText(VideoUtils.formatTime(0));
                this.endTimeText = (TextView) findViewById(R.id.end_time);
                updateEndTime();
                ((TextView) findViewById(R.id.video_title)).setText(this.videoItem.getTitle());
                this.bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
                this.iconFirst = (ImageView) findViewById(R.id.mode_icon_first);
                this.iconSecond = (ImageView) findViewById(R.id.mode_icon_second);
                this.iconThird = (ImageView) findViewById(R.id.mode_icon_third);
                this.playbackHandler.post(this.playbackTask);
                return;
            }
        }
        ToastUtils.show((Context) this, R.string.video_load_failed);
    }

    /**
     * The completion listener is cleared before stop so no callback fires during release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setOnCompletionListener(null);
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.playbackHandler.removeCallbacks(this.playbackTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
        if (this.playerContainer != null) {
            this.playerContainer.setForeground(ContextCompat.getDrawable(this, R.drawable.video_play_foreground));
        }
    }
}
