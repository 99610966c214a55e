/*
 * Decides from the file extension alone whether a video's container is one the player can open. An
 * entity that is not a video is never unsupported.
 */
package util;

import com.prisario.gallery.entity.ImageEntity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Facts about a media file that decide what the preview offers for it.
 */
public class MediaHelper {
    /** Video containers the player can open. */
    private static final Set<String> PLAYABLE = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3g2", "mkv", "webm", "ts", "mov"));

    /**
     * True for a video in a container the player cannot open (for example rmvb or wmv), for which
     * playing, sharing as video, rotating and trimming are not offered.
     */
    public static boolean isUnsupported(ImageEntity entity) {
        if (!entity.isVideo()) {
            return false;
        }
        String path = entity.getPath();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0) {
            // A null path, or a name with no dot, leaves no extension to check, so the video
            // counts as unsupported.
            return true;
        }
        // The comparison ignores case: "clip.MKV" is playable, while "clip.rmvb" is not.
        return !PLAYABLE.contains(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
