/*
 * Carries what one playback notification shows (the media entity, whether it is playing and an
 * optional cover) and makes the PendingIntents behind its buttons. Each button intent targets
 * VideoPlayService with its own action string and is limited to this app's package, while the
 * content intent opens VideoPlayActivity. The fields are final, so a change of play state or cover
 * needs a new instance.
 */
package app.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.service.VideoPlayService;

import util.FileUtil;

import app.resources2.ResourceIdsGroupThree;

public class PlaybackNotificationInfo {

    private final Bitmap cover;
    private final ImageEntity mediaEntity;
    private final boolean playing;

    public PlaybackNotificationInfo(ImageEntity imageEntity, boolean playing, Bitmap cover) {
        this.mediaEntity = imageEntity;
        this.playing = playing;
        this.cover = cover;
    }

    public Bitmap getCover() {
        return this.cover;
    }

    public PendingIntent nextPendingIntent(Context context) {
        Intent intent = new Intent(context, VideoPlayService.class);
        intent.setAction("video_action_next");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The request code is the current time truncated to int, so intents made in different
        // milliseconds get separate PendingIntent records instead of one being updated in place;
        // FLAG_IMMUTABLE stops holders of the PendingIntent from altering the intent.
        return PendingIntent.getService(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent playPausePendingIntent(Context context) {
        Intent intent = new Intent(context, VideoPlayService.class);
        intent.setAction("video_action_play_pause");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntent.getService(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent previousPendingIntent(Context context) {
        Intent intent = new Intent(context, VideoPlayService.class);
        intent.setAction("video_action_previous");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntent.getService(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent randomPendingIntent(Context context) {
        Intent intent = new Intent(context, VideoPlayService.class);
        intent.setAction("video_action_random");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntent.getService(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns a drawable resource id, which VideoNotificationBuilder passes to setSmallIcon.
     */
    public int getNotificationId() {
        return ResourceIdsGroupThree.smallIconRes;
    }

    public PendingIntent stopPendingIntent(Context context) {
        Intent intent = new Intent(context, VideoPlayService.class);
        intent.setAction("video_action_stop");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntent.getService(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Derived from the entity's data path by FileUtil.getDisplayName; a null entity throws here.
     */
    public String getTitle() {
        return FileUtil.getDisplayName(this.mediaEntity.getData());
    }

    public PendingIntent contentPendingIntent(Context context) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", false);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public boolean isPlaying() {
        return this.playing;
    }
}
