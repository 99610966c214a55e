/*
 * Wraps one MediaPlayer at a time, created on each load and released on stop, and mirrors its
 * lifecycle in PlaybackState's player state. load prepares synchronously on the calling thread and
 * copies the duration and video size onto the entity. Volume, speed and output are read from
 * PlaybackState whenever they are applied. MediaPlayer callbacks are forwarded to the controller's
 * handler as messages 2, 4 and 6, and the playing flag is kept here rather than queried from the
 * player.
 */
package app.player2;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;

import com.prisario.gallery.entity.ImageEntity;

import task.DelayedTask;

public class PlayerEngine implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    private final PlaybackState playbackState;
    private final Handler handler;
    private MediaPlayer mediaPlayer;
    /**
     * Volatile because it is written and read from several threads: executor tasks, the main
     * looper and MediaPlayer callbacks.
     */
    private volatile boolean playing = false;
    private ImageEntity entity;
    /**
     * Used only as a monitor. It pairs creation of the player with setVolume calls, so the volume
     * is never set between constructing the player and setting its stream type.
     */
    private final byte[] volumeLock = new byte[0];

    public PlayerEngine(Handler cmdHandler, PlaybackState playbackState) {
        this.handler = cmdHandler;
        this.playbackState = playbackState;
    }

    private void createPlayer() {
        synchronized (volumeLock) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        // Volume and output come from PlaybackState as soon as the player exists.
        applyVolume();
        bindOutput();
    }

    int getPosition() {
        try {
            // Returns 0 when there is no player, or when the player throws in its current state.
            return mediaPlayer != null
                    ? mediaPlayer.getCurrentPosition() : 0;
        } catch (Exception e) {
            return 0;
        }
    }


    int getHeight() {
        try {
            // The size comes from the entity, which load updates from the video whenever the
            // reported values are positive.
            return entity != null ? entity.getHeight() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    int getWidth() {
        try {
            return entity != null ? entity.getWidth() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    boolean isPlaying() {
        return playing;
    }

    public boolean isReady() {
        return playbackState.getPlayerState() == 2;
    }

    public boolean isPreparing() {
        return playbackState.getPlayerState() == 1;
    }

    void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            // The flag changes only after the MediaPlayer call returns, so an exception leaves it
            // unchanged.
            playing = false;
        }
    }

    void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            playing = true;
            // Re-applies the stored speed after each start; applySpeed needs the playing flag to
            // be true already.
            applySpeed();
        }
    }

    public void release() {
        // The state drops to 0 before the player is torn down, so readers see it as not ready
        // while the release runs.
        playbackState.setPlayerState(0);
        entity = null;
        if (mediaPlayer != null) {
            try {
                // Listeners are cleared first so that no completion, error or buffering message
                // arrives for this player.
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnBufferingUpdateListener(null);
                PlayerOutput playerOutput = this.playbackState.getOutput();
                if (playerOutput != null && this.isReady()) {
                    playerOutput.detach(mediaPlayer);
                }
            } catch (Exception e) {
            } finally {
                try {
                    playing = false;
                    mediaPlayer.release();
                } catch (Exception ignored) {
                }
                mediaPlayer = null;
            }
        }
    }

    public void stop() {
        this.release();
    }

    void seekTo(int pending) {
        if (mediaPlayer != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                // On API 26 and up, SEEK_CLOSEST seeks to the closest frame instead of using the
                // default mode of seekTo(int).
                mediaPlayer.seekTo(pending, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(pending);
            }
        }
    }

    public boolean load(ImageEntity entity) {
        // Cancels the delayed task tagged TAG_PLAY_NEXT before the old player is released.
        DelayedTask.cancel("TAG_PLAY_NEXT");
        this.release();
        this.entity = entity;
        this.createPlayer();

        try {
            // State 1 marks the player as preparing; prepare() then blocks this thread until the
            // source is ready or an exception is thrown.
            this.playbackState.setPlayerState(1);
            this.mediaPlayer.setDataSource(entity.getData());
            mediaPlayer.prepare();
            // Listeners are attached only after prepare succeeds.
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            int duration = this.mediaPlayer.getDuration();
            // The same local holds the duration, then the width, then the height. Each is written
            // only when above 0, so an unknown duration or a missing video size leaves the
            // entity's existing values.
            if (duration > 0) {
                entity.setDuration(duration);
            }
            duration = this.mediaPlayer.getVideoWidth();
            if (duration > 0) {
                entity.setWidth(duration);
            }
            duration = this.mediaPlayer.getVideoHeight();
            if (duration > 0) {
                entity.setHeight(duration);
            }
            this.playbackState.setPlayerState(2);
        } catch (Exception ignored) {
            // Any failure during setup releases the player and puts the state back to 0, so the
            // method returns false.
            this.release();
        }
        return this.isReady();
    }

    void bindOutput() {
        PlayerOutput playerOutput = this.playbackState.getOutput();
        if (playerOutput != null && this.mediaPlayer != null) {
            playerOutput.attachTo(this.mediaPlayer);
        }
    }

    void applySpeed() {
        float newSpeedValue = this.playbackState.getSpeed();
        // Skipped when the speed is 0 or less, when not playing, or when there is no player or
        // entity. setPlaybackParams is called only if the speed actually differs.
        if (newSpeedValue > 0 && this.isPlaying() && this.mediaPlayer != null && this.entity != null) {
            PlaybackParams params = this.mediaPlayer.getPlaybackParams();
            if (params.getSpeed() != newSpeedValue) {
                params.setSpeed(newSpeedValue);
                this.mediaPlayer.setPlaybackParams(params);
            }
        }
    }

    void applyVolume() {
        synchronized (volumeLock) {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setVolume(this.playbackState.getLeftVolume(), this.playbackState.getRightVolume());
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (this.handler != null) {
            // arg1 carries the buffering percent.
            this.handler.obtainMessage(2, percent, 0).sendToTarget();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.handler != null) {
            // Playing is cleared before message 4 is sent, so the handler's follow-up message 1
            // reads false.
            this.playing = false;
            this.handler.sendEmptyMessage(4);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (this.handler != null) {
            this.handler.obtainMessage(6, what, extra).sendToTarget();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
