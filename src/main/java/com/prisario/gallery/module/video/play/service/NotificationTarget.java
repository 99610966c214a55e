/*
 * Glide target that turns a loaded video thumbnail into the playback notification and
 * media-session update for one entity. Each of its three callbacks does the same thing: if the
 * player is not in play state type 2 and the entity is still the controller's current one, it
 * calls the service's showForeground and then updatePlaybackEntity. A failed or cleared load
 * passes a null bitmap, so the notification is still refreshed, just without artwork.
 */
package com.prisario.gallery.module.video.play.service;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.prisario.gallery.entity.ImageEntity;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import app.notification.PlaybackNotificationInfo;
import app.player.VideoPlayController;

class NotificationTarget extends CustomTarget {

    /**
     * Receives the notification and media-session updates once the image request settles.
     */
    final VideoPlayService service;
    /**
     * Entity the image request was started for, compared against the current entity when the
     * result arrives.
     */
    final ImageEntity entity;

    NotificationTarget(VideoPlayService service, ImageEntity entity) {
        this.service = service;
        this.entity = entity;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // When the play state type is 2, the result is dropped and the notification is left
        // unchanged.
        if (VideoPlayController.getInstance().getPlayState().getType() == 2) {
            return;
        }
        // Skipping non-current entities keeps a slow load for an earlier video from overwriting
        // the notification after playback has moved on.
        if (entity.equals(VideoPlayController.getInstance().getCurrentEntity())) {
            service.showForeground(new PlaybackNotificationInfo(entity, VideoPlayController.getInstance().isPlaying(), null));
            service.updatePlaybackEntity(entity);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (VideoPlayController.getInstance().getPlayState().getType() == 2) {
            return;
        }
        if (entity.equals(VideoPlayController.getInstance().getCurrentEntity())) {
            service.showForeground(new PlaybackNotificationInfo(entity, VideoPlayController.getInstance().isPlaying(), null));
            service.updatePlaybackEntity(entity);
        }
    }

    @Override
    public void onResourceReady(Object obj, Transition dataSource) {
        // The cast relies on the request being built with asBitmap, as updateNotification does.
        onBitmapReady((Bitmap) obj, dataSource);
    }

    public void onBitmapReady(Bitmap bitmap, Transition dataSource) {
        if (VideoPlayController.getInstance().getPlayState().getType() == 2) {
            return;
        }
        if (entity.equals(VideoPlayController.getInstance().getCurrentEntity())) {
            service.showForeground(new PlaybackNotificationInfo(entity, VideoPlayController.getInstance().isPlaying(), bitmap));
            service.updatePlaybackEntity(entity);
        }
    }
}
