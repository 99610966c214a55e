/*
 * Builds the ongoing media-style notification for video playback from a PlaybackNotificationInfo.
 * It creates the channel on first use on Android O and later, sets the cover or a cached default,
 * adds five actions in a fixed order, and links the notification to the shared
 * MediaSessionController session when one exists. The action order matters because the compact
 * view picks actions by index.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

import app.player.VideoPlayPreference;

import app.resources2.ResourceIds;

import util.VersionUtil;

public class VideoNotificationBuilder extends SoftBitmapCache {
    public VideoNotificationBuilder(Context context, boolean enabled) {
        super(context, enabled);
    }

    /**
     * Maps the stored loop type to the MODE button icon: 0 and 1 each have their own icon, and any
     * other value gets the default.
     */
    private int modeIconRes() {
        int playLoopType = VideoPlayPreference.getInstance().getPlayLoopType();
        return playLoopType == 0 ? ResourceIds.modeIconLoopTypeZero : playLoopType == 1 ? ResourceIds.modeIconLoopTypeOne : ResourceIds.modeIconDefault;
    }

    @Override
    public Notification buildNotification(PlaybackNotificationInfo playbackNotificationInfo) {
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle;
        MediaSessionCompat session;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, this.context.getPackageName());
        if (VersionUtil.isAtLeastO()) {
            // Created only when missing, so repeated builds reuse the existing channel.
            if (this.notificationManager.getNotificationChannel("gallery_video_play_channel") == null) {
                NotificationChannel channel = new NotificationChannel("gallery_video_play_channel", "gallery_video channel", 2);
                channel.setLockscreenVisibility(1);
                channel.setShowBadge(false);
                this.notificationManager.createNotificationChannel(channel);
            }
        } else {
            // Before O there is no channel, so defaults are cleared on the builder itself, leaving
            // no default sound, vibration or lights.
            builder.setDefaults(0);
        }
        Bitmap cover = playbackNotificationInfo.getCover();
        builder.setContentTitle(playbackNotificationInfo.getTitle());
        if (cover != null) {
            builder.setLargeIcon(cover);
        } else {
            builder.setLargeIcon(loadBitmap(ResourceIds.defaultVideoCover));
        }
        builder.addAction(modeIconRes(), "MODE", playbackNotificationInfo.randomPendingIntent(this.context));
        builder.addAction(ResourceIds.notifyPrevious, "PREVIOUS", playbackNotificationInfo.previousPendingIntent(this.context));
        if (playbackNotificationInfo.isPlaying()) {
            builder.addAction(ResourceIds.notifyPause, "PAUSE", playbackNotificationInfo.playPausePendingIntent(this.context));
        } else {
            builder.addAction(ResourceIds.notifyPlay, "PLAY", playbackNotificationInfo.playPausePendingIntent(this.context));
        }
        builder.addAction(ResourceIds.notifyNext, "NEXT", playbackNotificationInfo.nextPendingIntent(this.context));
        builder.addAction(ResourceIds.notifyStop, "STOP", playbackNotificationInfo.stopPendingIntent(this.context));
        builder.setContentIntent(playbackNotificationInfo.contentPendingIntent(this.context));
        builder.setSmallIcon(playbackNotificationInfo.getNotificationId());
        builder.setOngoing(true);
        builder.setTicker(playbackNotificationInfo.getTitle());
        builder.setPriority(2);
        builder.setChannelId("gallery_video_play_channel");
        builder.setWhen(System.currentTimeMillis());
        builder.setOnlyAlertOnce(false);
        builder.setShowWhen(false);
        builder.setNumber(0);
        builder.setCategory("service");
        builder.setVisibility(1);
        mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        mediaStyle.setShowCancelButton(true);
        mediaStyle.setCancelButtonIntent(playbackNotificationInfo.stopPendingIntent(this.context));
        // Indices follow the addAction order above (0 MODE, 1 PREVIOUS, 2 PLAY or PAUSE, 3 NEXT, 4
        // STOP), so the compact view shows previous, play/pause and next.
        mediaStyle.setShowActionsInCompactView(1, 2, 3);
        session = MediaSessionController.getInstance().getSession();
        // getSession returns null when the session could not be built, and the notification is
        // then shown without a session token.
        if (session != null) {
            mediaStyle.setMediaSession(session.getSessionToken());
        }
        builder.setStyle(mediaStyle);
        mediaStyle.setBuilder(builder);
        return mediaStyle.build();
    }
}
