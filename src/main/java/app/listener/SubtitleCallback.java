/*
 * Only onSubtitleDownloaded must be implemented; the two list methods have defaults, so a caller
 * overrides just the one it needs.
 */
package app.listener;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

/**
 * Results of the online subtitle search, on the main thread: the subtitles found for a request
 * (an empty list when the search failed), and the path a chosen subtitle was saved to (null when
 * the download failed). The search calls onSubtitlesSearched; a caller overrides it or
 * onSubtitleListLoaded, which it runs.
 */
public interface SubtitleCallback {

    /**
     * Forwards to onSubtitleListLoaded by default, so overriding either method receives the list.
     */
    default void onSubtitlesSearched(SubtitleRequest request, ArrayList subtitles) {
        onSubtitleListLoaded(request, subtitles);
    }

    /**
     * Does nothing unless overridden, so a caller that only needs downloads can leave search
     * results unhandled.
     */
    default void onSubtitleListLoaded(SubtitleRequest request, ArrayList subtitles) {
    }

    void onSubtitleDownloaded(SubtitleRequest request, SubtitleInfo subtitle, String path);
}
