/*
 * Reads frames and basic metadata from a video through one cached MediaMetadataRetriever, which
 * all methods share under a single lock. obtainRetriever reopens the retriever only when the
 * entity's data path differs from the cached one, so repeated calls on the same video reuse it.
 * Every public method returns null or zeros instead of throwing. release frees the retriever, and
 * the next call opens a fresh one.
 */
package app.videocut;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.prisario.gallery.entity.ImageEntity;

import util.DebugConfig;
import util.ObjectUtil;

public class VideoFrameParser {
    private String sourcePath;
    private MediaMetadataRetriever retriever;
    /**
     * Guards retriever and sourcePath. Java monitors are reentrant, so the public methods can call
     * obtainRetriever, which may call release, while already holding the lock.
     */
    private final Object lock = new Object();

    private MediaMetadataRetriever obtainRetriever(ImageEntity entity) {
        synchronized (lock) {
            // A null retriever or a different data path triggers a reopen; for the same path the
            // cached object is returned unchanged.
            if (this.retriever == null || !ObjectUtil.isEqual(entity.getData(), this.sourcePath)) {
                release();
                try {
                    // Both fields are assigned before setDataSource, so if that call fails the new
                    // retriever is still cached and returned. Later frame calls on it then fail
                    // inside their own catch blocks and return null.
                    this.sourcePath = entity.getData();
                    this.retriever = new MediaMetadataRetriever();
                    this.retriever.setDataSource(this.sourcePath);
                } catch (Exception e) {
                    DebugConfig.printError("VideoFrameParser", e);
                } catch (OutOfMemoryError e2) {
                    DebugConfig.printError("VideoFrameParser", e2);
                }
            }
            return this.retriever;
        }
    }

    public Bitmap getFrameAtSecond(ImageEntity entity, int timeMs) {
        synchronized (lock) {
            MediaMetadataRetriever retriever = obtainRetriever(entity);
            if (retriever == null) {
                return null;
            }
            // Converts milliseconds to microseconds and adds 1. A request for 1500 ms asks for
            // 1,500,001 µs, and the closest sync frame to that time is returned.
            long timeUs = (timeMs * 1_000L) + 1;
            try {
                return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (Exception exception) {
                DebugConfig.printError("VideoFrameParser", exception);
                return null;
            } catch (OutOfMemoryError outOfMemoryError) {
                DebugConfig.printError("VideoFrameParser", outOfMemoryError);
                return null;
            }
        }
    }

    public Bitmap getScaledFrame(ImageEntity entity, int timeMs, int width, int height) {
        synchronized (lock) {
            MediaMetadataRetriever retriever = obtainRetriever(entity);
            if (retriever == null) {
                return null;
            }
            try {
                // Scaled frame extraction is only available from API 27
                if (Build.VERSION.SDK_INT < 27) {
                    return retriever.getFrameAtTime((timeMs * 1_000L) + 1L,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }
                return retriever.getScaledFrameAtTime(1L + (timeMs * 1_000L),
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
            } catch (Exception exception) {
                DebugConfig.printError("VideoFrameParser", exception);
                return null;
            } catch (OutOfMemoryError outOfMemoryError) {
                DebugConfig.printError("VideoFrameParser", outOfMemoryError);
                return null;
            }
        }
    }

    /**
     * Returns width, height, duration in milliseconds and rotation, in that order. Any value that
     * is missing or not an integer comes back as 0.
     */
    public int[] getVideoInfo(ImageEntity entity) {
        String width = null;
        String height = null;
        String duration = null;
        String rotation = null;
        synchronized (lock) {
            MediaMetadataRetriever retriever = obtainRetriever(entity);
            if (retriever != null) {
                try {
                    width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                } catch (Exception exception) {
                    DebugConfig.printError("VideoFrameParser", exception);
                }
            }
        }
        // Parsing happens after the lock is released, since only the strings are needed from the
        // retriever.
        return new int[]{
                ObjectUtil.parseIntOrDefault(width, 0),
                ObjectUtil.parseIntOrDefault(height, 0),
                ObjectUtil.parseIntOrDefault(duration, 0),
                ObjectUtil.parseIntOrDefault(rotation, 0)
        };
    }

    /**
     * Nulls the field even if release throws, so the next call always opens a fresh retriever.
     */
    public void release() {
        synchronized (lock) {
            try {
                if (this.retriever != null) {
                    this.retriever.release();
                }
            } catch (Exception e) {
                DebugConfig.printError("VideoFrameParser", e);
            } finally {
                this.retriever = null;
            }
        }
    }
}
