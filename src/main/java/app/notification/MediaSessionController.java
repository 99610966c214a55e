/*
 * Keeps one app-wide MediaSessionCompat in step with video playback and turns the session's
 * transport commands into calls on VideoPlayController. ensureSession builds the session lazily
 * when metadata, play state, activation or the session itself is first asked for, while
 * updatePosition and updateSpeed only push when a session already exists. The last play state,
 * position and speed are kept in fields, so each push rebuilds a complete PlaybackStateCompat from
 * all three. release tears the session down and sets state back to 0, so the next lazy call builds
 * a new one.
 */
package app.notification;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.gallery.core.FileUtils;

import app.player.VideoPlayController;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.ApplicationHolder;

import util.DebugConfig;

public class MediaSessionController extends MediaSessionCompat.Callback {
    private int playbackState;
    private long position;
    private MediaSessionCompat session;
    private float speed;
    // 0 = not created yet, 1 = session ready, 2 = creation failed
    private int state;
    /**
     * Volatile so the double-checked locking in getInstance cannot hand out a half-built
     * controller.
     */
    private static volatile MediaSessionController instance;

    private MediaSessionController() {
        this.speed = 1.0f;
    }

    /**
     * The unlocked check skips the lock once a session exists, and the check under the class lock
     * stops two threads from both building one. A null context returns with state still 0, so a
     * later call tries again. A thrown exception sets state 2, which nothing here resets, so
     * creation is never retried and every update becomes a no-op.
     */
    private void ensureSession() {
        if (this.state == 0) {
            // Read from the player on each attempt while no session exists, so the first pushed
            // state carries the player's speed rather than the constructor's 1.0.
            this.speed = VideoPlayController.getInstance().getSpeed();
            synchronized (MediaSessionController.class) {
                if (this.state == 0) {
                    try {
                        Context context = ApplicationHolder.getInstance().getContext();
                        if (context == null) {
                            return;
                        }
                        this.session = new MediaSessionCompat(context, context.getPackageName());
                        this.session.setCallback(this);
                        this.session.setFlags(3);
                        this.state = 1;
                    } catch (Exception unused) {
                        this.state = 2;
                    }
                }
            }
        }
    }

    public static MediaSessionController getInstance() {
        if (instance == null) {
            synchronized (MediaSessionController.class) {
                if (instance == null) {
                    instance = new MediaSessionController();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no session has been built, for example because the context was null or
     * creation threw.
     */
    public MediaSessionCompat getSession() {
        ensureSession();
        return this.session;
    }

    public boolean isActive() {
        return this.state == 1;
    }

    public void updateMetadata(ImageEntity imageEntity) {
        ensureSession();
        if (this.state == 1) {
            try {
                this.session.setMetadata(new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_TITLE, FileUtils.getFileName(imageEntity.getData())).putLong(MediaMetadataCompat.METADATA_KEY_DURATION, imageEntity.getDuration()).build());
            } catch (Exception e) {
                DebugConfig.logError(getClass().getName(), e);
            }
        }
    }

    /**
     * Stores the position even without a session, so the next push from any update method carries
     * it; unlike updatePlayState, this never creates the session.
     */
    public void updatePosition(long position) {
        this.position = position;
        if (this.state == 1) {
            try {
                this.session.setPlaybackState(new PlaybackStateCompat.Builder().setActions(823L).setState(this.playbackState, this.position, this.speed).build());
            } catch (Exception e) {
                DebugConfig.logError(getClass().getName(), e);
            }
        }
    }

    public void updateSpeed(float speed) {
        this.speed = speed;
        if (this.state == 1) {
            try {
                this.session.setPlaybackState(new PlaybackStateCompat.Builder().setActions(823L).setState(this.playbackState, this.position, this.speed).build());
            } catch (Exception e) {
                DebugConfig.logError(getClass().getName(), e);
            }
        }
    }

    public void updatePlayState(boolean playing) {
        // Set before ensureSession so the first state pushed after the session is built already
        // reflects the requested play state.
        this.playbackState = playing ? 3 : 2;
        ensureSession();
        if (this.state == 1) {
            try {
                this.session.setPlaybackState(new PlaybackStateCompat.Builder().setActions(823L).setState(this.playbackState, this.position, this.speed).build());
            } catch (Exception e) {
                DebugConfig.logError(getClass().getName(), e);
            }
        }
    }

    public void activate() {
        ensureSession();
        if (this.state == 1) {
            try {
                this.session.setActive(true);
            } catch (Exception e) {
                DebugConfig.logError(getClass().getName(), e);
            }
        }
    }

    /**
     * Does nothing unless a session is ready. The callback is detached first so no transport
     * command reaches the player during teardown, and finally resets state to 0 even if release
     * throws.
     */
    public void release() {
        if (this.state == 1) {
            try {
                this.session.setCallback(null);
                this.session.setActive(false);
                this.session.release();
            } catch (Exception e) {
                DebugConfig.logError(getClass().getName(), e);
            } finally {
                this.state = 0;
            }
        }
    }

    @Override
    public void onPause() {
        VideoPlayController.getInstance().release();
    }

    @Override
    public void onPlay() {
        VideoPlayController.getInstance().playCurrent();
    }

    @Override
    public void onSeekTo(long position) {
        VideoPlayController.getInstance().seekTo((int) position);
    }

    @Override
    public void onSkipToNext() {
        VideoPlayController.getInstance().playNext();
    }

    @Override
    public void onSkipToPrevious() {
        VideoPlayController.getInstance().playPrevious();
    }
}
