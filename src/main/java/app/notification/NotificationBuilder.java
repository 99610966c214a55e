/*
 * Base for notification builders that holds the context and its NotificationManager; create
 * returns a VideoNotificationBuilder.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public abstract class NotificationBuilder {
    protected final boolean enabled;
    protected Context context;
    protected NotificationManager notificationManager;

    protected NotificationBuilder(Context context, boolean enabled) {
        this.context = context;
        // Fetched once here so that subclasses can check for and create channels through it.
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.enabled = enabled;
    }

    public static NotificationBuilder create(Context context, PlaybackNotificationInfo playbackNotificationInfo, boolean enabled) {
        return new VideoNotificationBuilder(context, enabled);
    }

    public abstract Notification buildNotification(PlaybackNotificationInfo playbackNotificationInfo);
}
