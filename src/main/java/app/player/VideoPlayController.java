/*
 * Holds the playlist, the current index and a PlaybackController, and is registered as that
 * player's callback. UI calls (play, playNext, playPrevious, togglePlay, seekTo) load entities
 * into the player and post EventBus events. Player callbacks record progress, persist start times
 * through saveProgress, and choose what to play after completion or an error based on the
 * loop-type preference. Several entry points re-post themselves through BackgroundExecutor when
 * called off the main thread. savedProgress is written back to an entity's start time when
 * playback moves away from it.
 */
package app.player;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import app.database.MediaDatabase;
import app.database2.HideDBManager;
import app.notification.MediaSessionController;
import app.resources2.ResourceIds3;

import app.event.DataChangeEvent;
import org.greenrobot.eventbus.EventBus;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.service.VideoPlayService;
import com.lb.library.ApplicationHolder;

import java.util.ArrayList;
import java.util.List;

import app.video.event.VideoChangedEvent;
import events.LoadingStateEvent;
import events.PlayCompleteEvent;
import event.BufferingEvent;
import events.PlayModeEvent;
import events.PlayingStateEvent;
import event.ProgressEvent;
import events.ResetEvent;
import events.SpeedChangedEvent;

import app.player2.ErrorInfo;
import app.player2.PlaybackController;
import app.player2.PlayerCallback;
import app.player2.PlayerOutput;
import app.player2.SurfaceOutput;

import task.DelayedTask;
import tasks.ThreadUtils;

import timer.PlayTimer;

import util.FileUtil;
import executor.BackgroundExecutor;
import util.ToastUtils;

public class VideoPlayController implements PlayerCallback {
    private static VideoPlayController instance;

    public static VideoPlayController getInstance() {
        if (instance == null) {
            synchronized (VideoPlayController.class) {
                if (instance == null) {
                    instance = new VideoPlayController();
                }
            }
        }
        return instance;
    }

    /**
     * Kept as one instance so removeCallbacks in release can match it.
     */
    private final Runnable playCurrentTask = this::playCurrent;
    /**
     * Holds ImageEntity elements; reads cast them back.
     */
    private final List playlist = new ArrayList<>();
    private PlayTimer timer;
    /**
     * When set, onError posts PlayCompleteEvent instead of showing a message or auto-advancing.
     */
    private boolean manualStop;
    /**
     * Last reported position, or the start time of a newly loaded entity. getSavedProgress falls
     * back to the live player position when this is negative.
     */
    private int savedProgress;
    private final PlaybackController player = new PlaybackController();
    private final Context context;
    /**
     * Index into playlist. getCurrentEntity resets it to 0 whenever it is out of range.
     */
    private int position;

    private VideoPlayController() {
        player.setCallback(this);
        this.context = ApplicationHolder.getInstance().getContext();
    }

    public void playNext() {
        manualStop = false;
        // Saves the outgoing entity's progress before the index moves. The index then wraps past
        // the end; for example, size 3 at position 2 goes to 0.
        saveProgress(getSavedProgress());
        if (++position >= playlist.size()) {
            position = 0;
        }
        ImageEntity entity = getCurrentEntity();
        // Seeds savedProgress from the incoming entity's stored start time.
        savedProgress = entity.getStartTime();
        player.load(entity, 1);
        notifyPlayChanged();
    }

    public void notifyPlayChanged() {
        EventBus.getDefault().post(new VideoChangedEvent());
    }

    public void release() {
        BackgroundExecutor.getInstance().removeCallbacks(playCurrentTask);
        // Only pauses; the player stays loaded, so playCurrent can resume at the same point.
        player.pause();
    }

    public void playCurrent() {
        ImageEntity entity = getCurrentEntity();
        // The empty-list placeholder has empty data, so this shows an error message and loads
        // nothing.
        if (TextUtils.isEmpty(entity.getData())) {
            ToastUtils.showMessage(context, ResourceIds3.videoPlayError);
            return;
        }
        // Resumes instead of reloading when the same entity is already loaded, which keeps its
        // position.
        if (player.isLoaded() && entity.equals(player.getEntity())) {
            player.resume();
            return;
        }
        player.load(entity, 1);
    }

    public void togglePlay() {
        if (isPlaying()) {
            release();
        } else {
            playCurrent();
        }
    }

    public void playPrevious() {
        manualStop = false;
        saveProgress(getSavedProgress());
        // Wraps to the last item when stepping back from index 0.
        if (--position < 0) {
            position = playlist.size() - 1;
        }
        ImageEntity entity = getCurrentEntity();
        savedProgress = entity.getStartTime();
        player.load(entity, 1);
        notifyPlayChanged();
    }

    public void removeEntities(ImageEntity entity1, ImageEntity entity2) {
        // Returns early if either argument is null or the first is an image.
        if (entity1 == null || entity1.isImageType() || entity2 == null) {
            return;
        }
        if (!ThreadUtils.isMainThread()) {
            BackgroundExecutor.getInstance().post(() -> VideoPlayController.this.removeEntities(entity1, entity2));
            return;
        }
        // The current entity is captured before removal so the index can be re-pointed at it.
        // Example: [A,B,C] at index 2, removing A, gives index 1. If the current entity itself was
        // removed, indexOf is -1 and the index is left as is.
        ImageEntity entity = getCurrentEntity();
        boolean delete = false;
        if (playlist != null) {
            delete = playlist.remove(entity1);
            delete |= playlist.remove(entity2);
            int index = playlist.indexOf(entity);
            if (index >= 0) {
                position = index;
            }
        }

        // Restarts only when something was removed while playing and the current entity was one of
        // the removed ones. An emptied list exits the player; otherwise the entity now at the
        // index is played.
        if (delete && isPlaying() && (entity.equals(entity1)
                || entity.equals(entity2))) {
            if (playlist.isEmpty()) {
                exitPlayer();
            } else {
                playCurrent();
                notifyPlayChanged();
            }
        }
    }

    public void saveProgress(int progress) {
        ImageEntity entity = getCurrentEntity();
        if (entity == null) {
            return;
        }
        // A position within 1 second of the end counts as finished. Example: duration 60000 with
        // progress 59400 is stored as 60000.
        if (Math.abs(entity.getDuration() - progress) < 1000) {
            progress = (int) entity.getDuration();
        }
        entity.setStartTime(progress);
        // The start time is set on the entity right away; the database write and the change event
        // run on the executor. Entities with an encrypt or trash time go to the HideDBManager
        // store.
        ThreadUtils.getExecutor().execute(() -> {
            if (entity.hasEncryptOrTrashTime()) {
                HideDBManager.getInstance().updateVideoStartTime(entity);
            } else {
                MediaDatabase.getInstance().updateVideoStartTime(entity);
            }
            EventBus.getDefault().post(DataChangeEvent.of(0));
        });
    }

    public void seekTo(int positionMs) {
        player.seek(positionMs);
    }

    public void setPlayMode(PlayerOutput mode) {
        player.setOutput(mode);
        // Passes true, so the notification step runs even when the service is not running.
        updateNotification(true);
        EventBus.getDefault().post(PlayModeEvent.create(mode));
    }

    public void setManualStop(boolean manualStop) {
        this.manualStop = manualStop;
    }

    public void setMuted(boolean muted) {
        player.setChannelVolumes(muted ? 0f : 1f, muted ? 0f : 1f);
        if (timer != null) {
            // Only setMuted refreshes the timer; setVolumeOff just reports the volumes to the
            // player.
            timer.refresh();
        }
    }

    public void setVolumeOff(boolean b) {
        player.reportChannelVolumes(b ? 0f : 1f, b ? 0f : 1f);
    }

    public void setSpeed(float speed) {
        player.setSpeed(speed);
        EventBus.getDefault().post(SpeedChangedEvent.create(speed));
        MediaSessionController.getInstance().updateSpeed(speed);
    }

    public void startTimer() {
        // Created once on first use and reused by later starts and stops.
        if (timer == null) {
            timer = new PlayTimer();
        }
        timer.start();
    }

    public void exitPlayer() {
        saveProgress(getSavedProgress());
        // Progress is saved before stopping, and the exit action is sent to the service from the
        // player's stop callback.
        player.stopPlayback(false, () -> VideoPlayService.startAction(context, "opraton_action_exit"));
    }

    public void updateNotification(boolean updateNotification) {
        if (updateNotification || VideoPlayService.isRunning()) {
            int playState = getPlayState().getType();
            // Output types 0, 1 and 2 send the exit action (only if the service is running)
            // instead of an update; any other type refreshes the notification.
            if (playState == 1 || playState == 0
                    || playState == 2) {
                if (VideoPlayService.isRunning()) {
                    VideoPlayService.startAction(context, "opraton_action_exit");
                }
                return;
            }
            VideoPlayService.startAction(context, "ACTION_UPDATE_NOTIFICATION");
        }
    }

    public void play(List entities, ImageEntity entity, int playMode) {
        // The list is replaced before the thread check, so a re-posted call clears and refills it
        // again from the same arguments.
        playlist.clear();
        playlist.addAll(entities);
        // If the entity is not in the list, this is -1, and getCurrentEntity later clamps it to 0.
        position = entities.indexOf(entity);
        if (isMainThread()) {
            // When the current output type is 4, it is reset to an empty SurfaceOutput, with the
            // play-mode events, before loading.
            if (!entities.isEmpty() && VideoPlayController.getInstance().getPlayState().getType() == 4) {
                this.setPlayMode(SurfaceOutput.createEmpty());
            }
            player.load(getCurrentEntity(), playMode);
            notifyPlayChanged();
        } else {
            BackgroundExecutor.getInstance().post(() -> play(entities, entity, playMode));
        }
    }

    public void updateEntityInfo(ImageEntity entity) {
        if (ThreadUtils.isMainThread()) {
            int index = playlist.indexOf(entity);
            if (index >= 0) {
                // Matching uses equals; the subtitle fields are copied onto the playlist's own
                // instance, so later reads of the list see them.
                ImageEntity first = (ImageEntity) playlist.get(index);
                first.setSubtitlePath(entity.getSubtitlePath());
                first.setSubtitleOffset(entity.getSubtitleOffset());
                first.setSubtitlePosition(entity.getSubtitlePosition());
            }
        } else {
            BackgroundExecutor.getInstance().post(() -> updateEntityInfo(entity));
        }
    }

    @Override
    public void onError(ErrorInfo error) {
        // Resets the stored and in-memory progress so a failed video does not resume midway.
        saveProgress(0);
        savedProgress = 0;
        if (manualStop) {
            EventBus.getDefault().post(new PlayCompleteEvent());
        } else {
            ImageEntity currentEntity = getCurrentEntity();
            ToastUtils.showText(context, context.getString(ResourceIds3.videoPlayError, FileUtil.getFileName(currentEntity.getData())));
            if (getPlayState().getType() != 0) {
                // With output type not 0 and loop type 2, playNext is scheduled 2 seconds later
                // under the key "next", and the player is not stopped.
                if (VideoPlayPreference.getInstance().getPlayLoopType() == 2) {
                    DelayedTask.schedule("next", this::playNext, 2000L);
                    return;
                }
            }
        }
        if (error.getWhat() == 1) {
            // Error type 1 with code -19 or -38 is ignored without stopping the engine.
            if (error.getExtra() == -19 || error.getExtra() == -38) {
                return;
            }
            // Marks the player busy, which hasError reports.
            if (error.getExtra() == Integer.MIN_VALUE) {
                player.busy = true;
            }
        }
        player.stop();
    }

    @Override
    public void onProgress(ProgressEvent event) {
        // Mirrors the last reported position so it can be saved when moving away from this entity.
        savedProgress = event.getPosition();
        EventBus.getDefault().post(event);
        MediaSessionController.getInstance().updatePosition(event.getPosition());
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        if (ThreadUtils.isMainThread()) {
            updateNotification(true);
            EventBus.getDefault().post(PlayingStateEvent.create(isPlaying));
        } else {
            // Re-posts through BackgroundExecutor when called off the main thread.
            BackgroundExecutor.getInstance().post(() -> onPlayingChanged(isPlaying));
        }
    }

    @Override
    public void onBuffering(BufferingEvent event) {
        EventBus.getDefault().post(event);
    }

    @Override
    public void onCompletion() {
        int loopType = VideoPlayPreference.getInstance().getPlayLoopType();
        ImageEntity completed = getCurrentEntity();
        // Records the finished entity as complete before anything else is loaded.
        saveProgress((int) completed.getDuration());
        // Loop type 0 reloads the same entity with mode 0, seeks to 0 and posts ResetEvent.
        if (loopType == 0) {
            savedProgress = 0;
            player.load(getCurrentEntity(), 0);
            player.seek(0);
            EventBus.getDefault().post(new ResetEvent());
        } else if (getPlayState().getType() != 0) {
            // Only loop type 2 advances, with wraparound; other types with output type not 0
            // reload the current entity.
            if (loopType == 2) {
                if (++position >= playlist.size()) {
                    position = 0;
                }
            }
            ImageEntity entity = getCurrentEntity();
            // The same object means it is being replayed, so its start time is reset to 0 and it
            // restarts from the beginning instead of resuming at the end. Example: loop type 2
            // with one item wraps from 1 back to 0.
            if (entity == completed) {
                saveProgress(0);
            }
            savedProgress = entity.getStartTime();
            player.load(entity, 1);
        }
    }

    @Override
    public void onPreparingChanged(boolean isLoading) {
        EventBus.getDefault().post(LoadingStateEvent.create(isLoading));
    }

    public void stopTimer() {
        if (timer != null) {
            timer.stop();
        }
    }

    public int getSavedProgress() {
        // Negative values fall back to the player's live position.
        return savedProgress >= 0 ? savedProgress : player.getPosition();
    }

    public ImageEntity getCurrentEntity() {
        // An empty list returns a fresh placeholder with empty data on each call, and it is not
        // added to the list.
        if (playlist == null || playlist.isEmpty()) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setData("");
            return imageEntity;
        } else {
            // Resets an out-of-range index to 0 as a side effect.
            if (position < 0 || position >= playlist.size()) {
                position = 0;
            }
            return (ImageEntity) playlist.get(position);
        }
    }

    public PlayerOutput getPlayState() {
        PlayerOutput mode = player.getOutput();
        // Never returns null, so callers can call getType() directly.
        return mode == null ? SurfaceOutput.createEmpty() : mode;
    }

    public boolean hasError() {
        return player.busy;
    }

    public int getPlaylistSize() {
        return playlist.size();
    }

    public float getSpeed() {
        float value = player.getSpeed();
        // A negative speed is reported as 1.
        return value < 0 ? 1 : value;
    }

    public int getVideoHeight() {
        return player.getHeight();
    }

    public int getVideoWidth() {
        return player.getWidth();
    }


    public boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public boolean isPaused() {
        // Paused means loaded but not currently playing.
        return player.isLoaded() && !player.isPlaying();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isReady() {
        return player.isLoaded();
    }
}
