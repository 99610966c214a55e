/*
 * Drives one MediaPlayer over a selectable millisecond range. load prepares the source and fills
 * in the entity's duration and size, and play, pause and the seek methods change the player only
 * inside queued tasks that check the prepared and playing flags. While playback is reported as
 * running, a main-thread handler polls the position every 500 ms and reports it; at the range end
 * it seeks back to the range start and stops. Errors in loading, display setup, playback, seeking
 * or position reads drop the player and report playback as stopped.
 */
package app.videocut;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.prisario.gallery.entity.ImageEntity;

import java.io.IOException;

import executor.BackgroundExecutor;
import util.DebugConfig;
import gallery.loader.PriorityExecutor;
import gallery.loader.PriorityExecutor.PriorityTask;

/**
 * Plays a video clamped to [rangeStart, rangeEnd] in milliseconds. Player calls are queued on
 * executor as PriorityTask jobs, and listener callbacks run only on the main thread.
 */
public class VideoRangePlayer implements MediaPlayer.OnCompletionListener {

    private int rangeStart;
    private int rangeEnd;
    private boolean prepared;
    private boolean playing = false;
    private MediaPlayer player;
    private PlayerListener listener;
    private final PriorityExecutor executor = new PriorityExecutor();
    // Polls the playback position while playing and rewinds to the range start once the range end is reached
    private final Handler progressHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (isPlaying()) {
                int progress = getPosition();
                // Example: with rangeEnd 8000, a poll reading 8120 reports 8000 and seeks back to
                // rangeStart paused, and the resulting notifyPlayState(false) stops the polling.
                if (progress >= rangeEnd) {
                    progress = rangeEnd;
                    seekAndPlay(rangeStart, false);
                } else {
                    // The next poll is scheduled only while the position is below the range end;
                    // notifyPlayState also clears any pending poll.
                    sendEmptyMessageDelayed(0, 500);
                }
                notifyProgress(progress);
            }
        }
    };

    private void releaseAfterError() {
        // Later tasks that reach the player then throw and fall into their catch blocks; prepared
        // is left unchanged.
        player = null;
        notifyPlayState(false);
    }

    private void notifyVideoLoaded(final ImageEntity entity) {
        // Listener callbacks are always delivered on the main thread
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyVideoLoaded(entity);
                }
            });
            return;
        }
        if (listener != null) {
            listener.onVideoLoaded(entity);
        }
        // This runs after the listener returns, so the range end becomes the full duration even if
        // the listener changed it.
        rangeEnd = (int) entity.getDuration();
    }

    private void notifyProgress(final int progress) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyProgress(progress);
                }
            });
            return;
        }
        if (listener != null) {
            listener.onProgressChanged(progress);
        }
    }

    private void notifyPlayState(final boolean playing) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyPlayState(playing);
                }
            });
            return;
        }
        // The pending poll is removed first, so only one poll loop runs, and it restarts at once
        // when playing is reported.
        progressHandler.removeMessages(0);
        if (playing) {
            progressHandler.sendEmptyMessage(0);
        }
        if (listener != null) {
            listener.onPlayingChanged(playing);
        }
    }

    public VideoRangePlayer() {
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }

    public void setDisplay(final SurfaceHolder holder) {
        executor.execute(new PriorityTask(-1, new Runnable() {
            @Override
            public void run() {
                try {
                    // This call does not check prepared, so the surface can be attached before or
                    // after load.
                    player.setDisplay(holder);
                } catch (Exception e) {
                    releaseAfterError();
                }
            }
        }));
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
        // seekTo also queues a pause, and the immediate progress report gives the listener the new
        // start without waiting for a poll.
        seekTo(rangeStart);
        notifyProgress(rangeStart);
    }

    public int getPosition() {
        try {
            if (isPrepared()) {
                return player.getCurrentPosition();
            }
        } catch (Exception e) {
            DebugConfig.d("VideoRangePlayer", e);
            releaseAfterError();
        }
        // Returns 0 when the player is not prepared or the call fails.
        return 0;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public boolean isPlaying() {
        try {
            if (isPrepared()) {
                // Reflects the flag set by the last queued task that ran, so it can lag behind
                // calls still waiting in the executor.
                return playing;
            }
        } catch (Exception e) {
            DebugConfig.d("VideoRangePlayer", e);
            releaseAfterError();
        }
        return false;
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clearing the flag first makes the queued pause skip player.pause() and only report the
        // stopped state; seekTo then queues another pause and a seek back to rangeStart.
        playing = false;
        pause();
        seekTo(rangeStart);
    }

    public void pause() {
        executor.execute(new PriorityTask(2, new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPlaying()) {
                        playing = false;
                        player.pause();
                    }
                    notifyPlayState(false);
                } catch (Exception e) {
                    DebugConfig.d("VideoRangePlayer", e);
                    releaseAfterError();
                }
            }
        }));
    }

    public void play() {
        executor.execute(new PriorityTask(2, new Runnable() {
            @Override
            public void run() {
                try {
                    // If the player is not prepared when the task runs, nothing happens and no
                    // state is reported.
                    if (isPrepared()) {
                        playing = true;
                        player.start();
                        notifyPlayState(true);
                    }
                } catch (Exception e) {
                    DebugConfig.d("VideoRangePlayer", e);
                    releaseAfterError();
                }
            }
        }));
    }

    public void togglePlayback() {
        // The choice uses the flag at call time, so two quick toggles can queue the same task
        // twice.
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void release() {
        // This flag is cleared on the caller thread at once, so play and seek tasks that run later
        // leave the player alone; the nested pause() only queues a task that reports the stopped
        // state.
        prepared = false;
        executor.execute(new PriorityTask(3, new Runnable() {
            @Override
            public void run() {
                try {
                    pause();
                    player.release();
                    playing = false;
                } catch (Exception e) {
                    // Errors here are only logged, and the player field keeps the released
                    // instance.
                    DebugConfig.d("VideoRangePlayer", e);
                }
            }
        }));
    }

    public void seekTo(final int position) {
        // Every seek also pauses playback through a separately queued task.
        pause();
        executor.execute(new PriorityTask(1, new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPrepared()) {
                        // SEEK_CLOSEST, available from API 26, lands on the requested frame rather
                        // than a nearby sync frame; older releases use the plain seek.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            player.seekTo(position, MediaPlayer.SEEK_CLOSEST);
                        } else {
                            player.seekTo(position);
                        }
                    }
                } catch (Exception e) {
                    DebugConfig.d("VideoRangePlayer", e);
                    releaseAfterError();
                }
            }
        }));
    }

    public void seekAndPlay(final int position, final boolean autoPlay) {
        executor.execute(new PriorityTask(1, new Runnable() {
            @Override
            public void run() {
                try {
                    if (isPrepared()) {
                        if (isPlaying()) {
                            playing = false;
                            player.pause();
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            player.seekTo(position, MediaPlayer.SEEK_CLOSEST);
                        } else {
                            player.seekTo(position);
                        }
                        if (autoPlay) {
                            playing = true;
                            player.start();
                        }
                        // Reports autoPlay even if playback was already running, which restarts or
                        // stops the poll loop to match.
                        notifyPlayState(autoPlay);
                    }
                } catch (Exception e) {
                    DebugConfig.d("VideoRangePlayer", e);
                    releaseAfterError();
                }
            }
        }));
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void load(final ImageEntity entity) {
        executor.execute(new PriorityTask(3, new Runnable() {
            @Override
            public void run() {
                try {
                    // prepare() blocks the executor thread until the source is ready, so duration
                    // and size are read only afterwards; prepared is set before notifying so the
                    // listener can start playback immediately.
                    player.setDataSource(entity.getData());
                    player.prepare();
                    entity.setDuration(player.getDuration());
                    entity.setWidth(player.getVideoWidth());
                    entity.setHeight(player.getVideoHeight());
                    prepared = true;
                    notifyVideoLoaded(entity);
                } catch (IOException | RuntimeException e) {
                    DebugConfig.d("VideoRangePlayer", e);
                    releaseAfterError();
                }
            }
        }));
    }

    public interface PlayerListener {

        void onVideoLoaded(ImageEntity entity);

        void onProgressChanged(int progress);

        void onPlayingChanged(boolean playing);
    }
}
