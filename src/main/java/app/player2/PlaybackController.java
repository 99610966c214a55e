/*
 * Runs playback of one ImageEntity at a time. Most public commands first record their input in the
 * shared PlaybackState on the caller's thread. They then queue a PriorityExecutor task that drives
 * PlayerEngine while holding a ReentrantLock. Results from these tasks and from MediaPlayer return
 * as numbered Handler messages on the main looper, where PlayerHandler turns them into
 * PlayerCallback calls and runs a once-per-second progress timer while playing. Queries read
 * PlaybackState or PlayerEngine directly, without the lock, and a pending seek value lets
 * getPosition report a seek target before the engine reaches it.
 */
package app.player2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.EventBus;
import app.database.MediaDatabase;
import event.BufferingEvent;
import event.ProgressEvent;
import event.VolumeEvent;
import gallery.loader.PriorityExecutor;
import app.player.AudioFocusManager;
import app.player.VideoPlayPreference;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PlaybackController {
    /**
     * Set by VideoPlayController when the engine failed, which hasError() reports; reset to false
     * by every load call.
     */
    public boolean busy = false;

    private final PlaybackState state;
    private final PlayerHandler handler;
    private final PlayerEngine engine;
    /**
     * Every command task except reportChannelVolumes takes the lock, so the engine calls made by
     * those tasks never overlap.
     */
    private PriorityExecutor executor = new PriorityExecutor();
    /**
     * It must be reentrant because load's task already holds it when it calls pauseIfPlaying or
     * resumeIfPaused, which lock it again on the same thread.
     */
    private Lock lock = new ReentrantLock();

    public PlaybackController() {
        this.state = new PlaybackState();
        this.handler = new PlayerHandler(this);
        // The engine gets the handler so that MediaPlayer callbacks reach PlayerHandler as
        // messages 2, 4 and 6. It shares the same state object as the controller.
        this.engine = new PlayerEngine(handler, state);
    }

    /**
     * 消息：1 播放状态变化，2 缓冲，3 进度，4 播放完成，5 加载失败，6 播放器错误，7 准备状态，8 载入媒体。
     */
    static class PlayerHandler extends Handler {
        PlaybackController owner;
        PlayerCallback callback;
        /**
         * Non-null only while a timer is running; it is started and stopped only from
         * handleMessage on the main looper.
         */
        private Timer progressTimer;
        /**
         * The last playing value seen by message 1; message 6 copies it into the ErrorInfo it
         * builds.
         */
        private boolean playing;

        PlayerHandler(PlaybackController owner) {
            // Bound to the main looper, so callbacks and posted runnables run on the main thread
            // whichever thread sends the message.
            super(Looper.getMainLooper());
            this.owner = owner;
        }

        private void startProgressTimer() {
            // The null check means repeated "playing" messages keep the one existing timer instead
            // of stacking new ones.
            if (progressTimer == null) {
                progressTimer = new Timer();
                progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread, firing at once and then every 1000 ms.
                        // It reads the position there and hands it to the main looper as message
                        // 3.
                        obtainMessage(3, ProgressEvent.create(owner.getPosition())).sendToTarget();
                    }
                }, 0, 1000);
            }
        }

        private void stopProgressTimer() {
            if (progressTimer != null) {
                // A cancelled java.util.Timer cannot be rescheduled, so the field is nulled to let
                // the next start create a fresh one.
                progressTimer.cancel();
                progressTimer = null;
            }
        }

        public void setCallback(PlayerCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                if (callback != null) {
                    callback.onProgress((ProgressEvent) msg.obj);
                }
            } else if (msg.what == 1) {
                // Senders that pass no Boolean, such as sendEmptyMessage(1), leave obj null, so
                // the state is re-read from the engine when the message is handled.
                playing = msg.obj instanceof Boolean ? (Boolean) msg.obj : owner.isPlaying();
                if (playing) {
                    startProgressTimer();
                } else {
                    stopProgressTimer();
                }
                if (callback != null) {
                    callback.onPlayingChanged(playing);
                }
            } else if (msg.what == 4) {
                // The engine clears its playing flag before sending 4, so this re-check reads
                // false and stops the progress timer.
                sendEmptyMessage(1);
                if (callback != null) {
                    callback.onCompletion();
                }
            } else if (msg.what == 5) {
                if (callback != null) {
                    callback.onError((ErrorInfo) msg.obj);
                    // After the error, a final position is pushed and then message 1 re-reads the
                    // playing state, stopping the timer if the engine is no longer playing.
                    callback.onProgress(ProgressEvent.create(owner.getPosition()));
                }
                sendEmptyMessage(1);
            } else if (msg.what == 6) {
                if (callback != null) {
                    // arg1 and arg2 hold the what and extra codes from PlayerEngine.onError; the
                    // playing flag comes from the handler's last known state.
                    callback.onError(ErrorInfo.create(playing, msg.arg1, msg.arg2));
                    callback.onProgress(ProgressEvent.create(owner.getPosition()));
                }
                sendEmptyMessage(1);
            } else if (msg.what == 7) {
                // arg1 0 means preparing and any other value means prepared. load sends 0 before
                // engine.load and 1 after it, and only the prepared case also pushes a position.
                boolean preparing = msg.arg1 == 0;
                if (callback != null) {
                    callback.onPreparingChanged(preparing);
                    if (!preparing) {
                        callback.onProgress(ProgressEvent.create(owner.getPosition()));
                    }
                }
            } else if (msg.what == 2) {
                if (callback != null) {
                    // arg1 is the percent from onBufferingUpdate.
                    callback.onBuffering(BufferingEvent.create(msg.arg1));
                }
            }
        }
    }

    // ==================== 命令分发 ====================

    /**
     * 恢复类型不为 1 且起始时间小于时长时定位到起始时间，否则从头开始。
     */
    private void applyResumePosition(ImageEntity entity) {
        int playResumeType = VideoPlayPreference.getInstance().getPlayResumeType();
        int seekTime = 0;
        // For example, with any resume type other than 1, a start of 5000 and a duration of 60000
        // give a seek to 5000. Resume type 1, or a start of 60000 or more, seeks to 0.
        if (playResumeType != 1 && entity.getStartTime() < entity.getDuration()) {
            seekTime = entity.getStartTime();
        }
        engine.seekTo(seekTime);
    }

    private boolean isEnginePlaying() {
        return engine.isPlaying();
    }

    private void pauseIfPlaying() {
        try {
            lock.lock();
            // Readiness is checked first so a released or preparing engine is never paused. On
            // success or failure, message 1 makes listeners re-read the real playing state.
            if (engine.isReady() && isPlaying()) {
                engine.pause();
                handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(1);

        } finally {
            lock.unlock();
        }

    }

    private void resumeIfPaused() {
        // If audio focus is refused, nothing happens: no lock is taken, no playback starts and no
        // message is sent.
        if (AudioFocusManager.getInstance().requestFocus()) {
            try {
                lock.lock();
                if (engine.isReady() && !isPlaying()) {
                    // PlaybackState starts the base volume at 0, so the channel volumes stay
                    // silent until this sets it to 1. For example, gains of 1 and 1 give 0 per
                    // channel before this line and 1 per channel after it.
                    state.setVolume(1f);
                    engine.applyVolume();
                    engine.play();
                    handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(1);
            } finally {
                lock.unlock();
            }

        }
    }

    /**
     * 有挂起的定位位置时将其清除。
     */
    private void cancelPendingSeek() {
        // Any value other than 0 is reset to -1, the same value PlaybackState starts with.
        // getPosition only uses values above 0, so both 0 and -1 mean no pending seek there.
        if (state.getPendingSeek() != 0) {
            state.setPendingSeek(-1);
        }
    }

    public void load(ImageEntity entity, int source) {
        // A null entity or an empty data path calls stopPlayback(true, null) instead, and the
        // previous entity stays in state.
        if (entity == null || TextUtils.isEmpty(entity.getData())) {
            stopPlayback(true, null);
            return;
        }
        cancelPendingSeek();
        // This is computed before setEntity overwrites the previous entity. It decides whether a
        // ready engine is reused or the media is reloaded.
        final boolean sameEntity = entity.equals(state.getEntity()); // 是否与上一次播放相同
        state.setEntity(entity);
        busy = false;

        executor.execute(new PriorityExecutor.PriorityTask(64) {
            @Override
            public void onRun() {
                boolean locked = false;
                try {
                    // Subtitles are loaded through MediaDatabase only when isSelected is false,
                    // before the engine is touched.
                    if (!entity.isSelected()) {
                        MediaDatabase.getInstance().loadSubtitle(entity);
                    }
                    // Message 8 carries the entity, with arg1 set to 1 for the same entity and 0
                    // for a new one. It is posted before the lock is taken.
                    handler.obtainMessage(8, sameEntity ? 1 : 0, 0, entity).sendToTarget();
                    lock.lock();
                    locked = true;
                    // Reuse branch. Source 2 toggles between pause and play, source 1 only starts
                    // a paused engine, and other sources leave the play state alone; every case
                    // then seeks to the resume position.
                    if (engine.isReady() && sameEntity) {
                        if (source == 2) {
                            if (isPlaying()) {
                                pauseIfPlaying();
                            } else {
                                resumeIfPaused();
                            }
                        } else if (source == 1) {
                            if (!isPlaying()) {
                                resumeIfPaused();
                                handler.obtainMessage(7, 1, 0, entity).sendToTarget();
                            }
                        }
                        applyResumePosition(entity);
                        // A cancelled task releases the engine even on the reuse path.
                        if (isCancelled()) engine.stop();
                    } else {
                        // Reload branch. The old player is released and preparing is reported;
                        // engine.load then prepares synchronously on this thread before prepared
                        // is reported.
                        engine.stop();
                        handler.obtainMessage(7, 0, 0, entity).sendToTarget();
                        boolean result = engine.load(entity);
                        handler.obtainMessage(7, 1, 0, entity).sendToTarget();
                        // The failure is sent as message 5 with codes 1 and 1 only if the task was
                        // not cancelled. The playing flag in the ErrorInfo is true for sources 1
                        // and 2.
                        if (!result && !isCancelled()) {
                            boolean playWhenError = source == 1 || source == 2;
                            handler.obtainMessage(5, ErrorInfo.create(playWhenError, 1, 1)).sendToTarget();
                        } else {
                            if (isCancelled()) {
                                engine.stop();
                            } else {
                                if (source == 1 || source == 2) {
                                    resumeIfPaused();
                                }
                                // Cancellation is checked again after the resume, so a task
                                // cancelled in the meantime releases the player it just started.
                                if (isCancelled()) {
                                    engine.stop();
                                }
                            }
                            if (!isCancelled()) {
                                applyResumePosition(entity);
                            }
                        }
                    }
                } catch (Exception e) {

                } finally {
                    // Exceptions are swallowed, but the lock is still released here once taken.
                    if (locked) {
                        lock.unlock();
                    }
                }
            }
        });
    }

    public void setOutput(PlayerOutput surfaceOutput) {
        // The output is stored first, so a player created later by load binds it even if this task
        // has not run yet. The task binds it to the current player, if there is one.
        state.setOutput(surfaceOutput);
        executor.execute(new PriorityExecutor.PriorityTask(-1) {
            @Override
            public void onRun() {
                try {
                    lock.lock();
                    engine.bindOutput();
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    public void setCallback(PlayerCallback callback) {
        handler.setCallback(callback);
    }

    public void setSpeed(float speed) {
        // The stored speed only takes effect through applySpeed, which skips values of 0 or less
        // and an engine that is not playing. play() applies it again on each start.
        state.setSpeed(speed);

        executor.execute(new PriorityExecutor.PriorityTask(-1) {
            @Override
            public void onRun() {
                try {
                    lock.lock();
                    engine.applySpeed();
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    public void setChannelVolumes(float volume, float volume2) {
        // The gains are stored at once. The task then pushes each gain multiplied by the base
        // volume to the player, if a player exists.
        state.setChannelVolumes(volume, volume2);

        executor.execute(new PriorityExecutor.PriorityTask(-1) {
            @Override
            public void onRun() {
                try {
                    lock.lock();
                    engine.applyVolume();
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    public void reportChannelVolumes(float leftVolume, float rightVolume) {
        executor.execute(new PriorityExecutor.PriorityTask(-1) {
            @Override
            protected void onRun() {
                // This runs without the lock and only when the engine is not playing. It stores
                // the gains without applying them to a player, then posts a VolumeEvent of 0 when
                // both gains are 0 and 1 otherwise; for example, 0 and 0.5 gives 1.
                if (!engine.isPlaying()) {
                    state.setChannelVolumes(leftVolume, rightVolume);
                    EventBus.getDefault().post(VolumeEvent.create((leftVolume == 0 && rightVolume == 0) ? 0 : 1));
                }
            }
        });
    }

    public void stopPlayback(boolean seekToStart, Runnable runnable) {
        cancelPendingSeek();
        executor.execute(new PriorityExecutor.PriorityTask(48) {
            @Override
            public void onRun() {
                try {
                    lock.lock();
                    // Nothing here runs unless the engine is ready, including the runnable. The
                    // runnable is posted to the main looper only after the pause and the optional
                    // seek to 0.
                    if (engine.isReady()) {
                        if (engine.isPlaying()) {
                            engine.pause();
                            handler.sendEmptyMessage(1);
                        }
                        if (seekToStart) engine.seekTo(0);
                        if (runnable != null) {
                            handler.post(runnable);
                        }
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    //  ==================== query ====================


    public int getPosition() {
        if (!engine.isReady()) {
            return 0;
        }
        // A pending seek above 0 is returned as it stands. For example, after seek(12000) this
        // reports 12000 until the seek task clears it, then reports the engine position clamped to
        // at least 0.
        return state.getPendingSeek() > 0 ? state.getPendingSeek() : Math.max(0, this.engine.getPosition());
    }

    public ImageEntity getEntity() {
        return state.getEntity();
    }

    public PlayerOutput getOutput() {
        return state.getOutput();
    }

    public float getSpeed() {
        return state.getSpeed();
    }

    public int getHeight() {
        return engine.getHeight();
    }

    public int getWidth() {
        return engine.getWidth();
    }

    public boolean isLoaded() {
        // Both an entity and a ready engine are needed, because state keeps its entity after the
        // engine is released.
        return state.getEntity() != null && engine.isReady();
    }

    public boolean isMuted() {
        return state.isMuted();
    }

    public boolean isPlaying() {
        // This reports the engine's own flag, set by play, pause, release and completion; it does
        // not query MediaPlayer live.
        return this.isEnginePlaying();
    }

    public boolean isPreparing() {
        return engine.isPreparing();
    }

    public void pause() {
        // The pending seek is cleared on the caller's thread before the task is queued, so
        // getPosition falls back to the engine position at once.
        cancelPendingSeek();
        executor.execute(new PriorityExecutor.PriorityTask(32) {
            @Override
            public void onRun() {
                pauseIfPlaying();
            }
        });
    }

    public void resume() {
        cancelPendingSeek();
        executor.execute(new PriorityExecutor.PriorityTask(32) {
            @Override
            public void onRun() {
                resumeIfPaused();
            }
        });
    }

    public void stop() {
        cancelPendingSeek();
        executor.execute(new PriorityExecutor.PriorityTask(64) {
            @Override
            public void onRun() {
                try {
                    lock.lock();
                    // engine.stop releases the player, so later playback needs a new load. Message
                    // 1 is sent even when nothing was ready.
                    if (engine.isReady()) {
                        engine.stop();
                    }
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    // ==================== 指令消息 ====================

    public void seek(int position) {
        // Recorded before queuing so that getPosition reports the target immediately.
        state.setPendingSeek(position);

        executor.execute(new PriorityExecutor.PriorityTask(16) {
            @Override
            public void onRun() {
                try {
                    lock.lock();
                    if (engine.isReady()) {
                        // When the engine is not ready the seek is skipped, but the pending value
                        // is still cleared and message 3 still reports the resulting position.
                        engine.seekTo(position);
                    }
                    cancelPendingSeek();
                    handler.obtainMessage(3, ProgressEvent.create(getPosition())).sendToTarget();
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }
}
