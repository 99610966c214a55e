/*
 * Foreground service that keeps the video playback notification and media session alive and turns
 * notification button intents into calls on the shared VideoPlayController. Callers start it
 * through the static helpers with an action string. onStartCommand dispatches that action.
 * Notification refreshes go through updateNotification, which loads a thumbnail with Glide into a
 * NotificationTarget, and that target calls back into showForeground and updatePlaybackEntity. The
 * static running flag is shared between instances and callbacks, and showForeground does nothing
 * while it is false.
 */
package com.prisario.gallery.module.video.play.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.Parcelable;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.service.LifecycleService;

import app.notification.MediaSessionController;
import app.notification.NotificationBuilder;
import app.notification.PlaybackNotificationInfo;
import app.player.VideoPlayController;
import app.player.VideoPlayPreference;

import util.ScreenUtil;
import util.VersionUtil;

import task.DelayedTask;

public class VideoPlayService extends LifecycleService {

    /**
     * Set in onCreate and cleared on destroy or on the exit action; read by showForeground through
     * isRunning.
     */
    private static boolean running;
    private boolean nightMode;
    /**
     * Cached builder, set to null whenever the night mode or notification style changes so that
     * the next showForeground builds a new one.
     */
    private NotificationBuilder notificationHelper;

    public static void startAction(Context context, String action) {
        startActionWithData(context, action, null);
    }

    /**
     * On Android O and later the intent goes through startForegroundService, which obliges the
     * service to call startForeground soon; onCreate does this. Exceptions from starting are
     * printed and swallowed.
     */
    public static void startActionWithData(Context context, String action, Parcelable data) {
        try {
            Intent intent = new Intent(context, VideoPlayService.class);
            intent.setAction(action);
            if (data != null) {
                intent.putExtra("video_action_data", data);
            }
            if (VersionUtil.isAtLeastO()) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean isNightMode(Configuration configuration) {
        // Below Android Q this always reports false, so the notification never switches to night
        // styling on older versions.
        return VersionUtil.isAtLeastQ() && ((configuration.uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean current = isNightMode(newConfig);
        // The notification is rebuilt only when the night flag actually flips, not on every
        // configuration change such as rotation.
        if (nightMode != current) {
            nightMode = current;
            notificationHelper = null;
            updateNotification();
        }
    }

    @Override
    public void onCreate() {
        // running must be true before showForeground below, or its isRunning check would return
        // early and skip startForeground.
        running = true;
        nightMode = isNightMode(getResources().getConfiguration());
        MediaSessionController.getInstance().activate();
        if (VersionUtil.isAtLeastO()) {
            showForeground(new PlaybackNotificationInfo(VideoPlayController.getInstance().getCurrentEntity(), VideoPlayController.getInstance().isPlaying(), null));
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        running = false;
        MediaSessionController.getInstance().release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        // A sticky restart can deliver a null intent; action then stays null and no branch runs.
        if (intent != null) {
            action = intent.getAction();
        }
        if ("ACTION_UPDATE_NOTIFICATION".equals(action)) {
            updateNotification();
        } else if ("video_action_play_pause".equals(action)) {
            VideoPlayController.getInstance().togglePlay();
        } else if ("video_action_previous".equals(action)) {
            VideoPlayController.getInstance().playPrevious();
        } else if ("video_action_next".equals(action)) {
            VideoPlayController.getInstance().playNext();
        } else if ("video_action_random".equals(action)) {
            // Cycles the loop type 0 → 1 → 2 → 0; for example, a stored 2 becomes 3, which wraps
            // to 0.
            int mode = VideoPlayPreference.getInstance().getPlayLoopType() + 1;
            if (mode > 2) {
                mode = 0;
            }
            VideoPlayPreference.getInstance().setPlayLoopType(mode);
            updateNotification();
        } else if ("video_action_stop".equals(action)) {
            VideoPlayController.getInstance().exitPlayer();
        } else if ("video_seek_to".equals(action)) {
            // A missing extra seeks to position 0.
            int position = intent.getIntExtra("position", 0);
            VideoPlayController.getInstance().seekTo(position);
        } else if ("ACTION_NOTIFICATION_STYLE".equals(action)) {
            notificationHelper = null;
            updateNotification();
        } else if ("opraton_action_exit".equals(action)) {
            // Clearing running before stopSelf makes any Glide callback still in flight skip
            // showForeground instead of restarting foreground mode.
            stopForeground(true);
            running = false;
            stopSelf();
        }
        return START_STICKY;
    }

    private void updateNotification() {
        // Scheduled under the key "updateNotification" with a 50 ms delay; the thumbnail is the
        // first frame (frame 0) of the current entity's data.
        DelayedTask.schedule("updateNotification", () -> {
            ImageEntity entity = VideoPlayController.getInstance().getCurrentEntity();
            // The bitmap is capped at 720 px, so a 1080 px wide screen still requests 720.
            int size = Math.min(ScreenUtil.getScreenWidth(this), 720);
            Glide.with(this).asBitmap().centerCrop().frame(0L).override(size).load(entity.getData())
                    .into(new NotificationTarget(this, entity));
        }, 50L);
    }

    public void showForeground(PlaybackNotificationInfo notificationInfo) {
        if (!isRunning()) return;
        if (notificationHelper == null) {
            notificationHelper = NotificationBuilder.create(getApplicationContext(), notificationInfo, nightMode);
        }
        // The same notification id is reused, so each call replaces the previous notification
        // instead of adding another one.
        startForeground(123061688, notificationHelper.buildNotification(notificationInfo));
    }

    public void updatePlaybackEntity(ImageEntity entity) {
        // Metadata and play state are pushed only while the session is active.
        if (MediaSessionController.getInstance().isActive()) {
            MediaSessionController.getInstance().updateMetadata(entity);
            MediaSessionController.getInstance().updatePlayState(VideoPlayController.getInstance().isPlaying());
        }
    }

}
