/*
 * Carries the result of one subtitle download to whatever receives the event. It holds three
 * values set once in the constructor and read through getters.
 */
package app.subtitle.event;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

/**
 * Posted after a subtitle was downloaded for a video: the request, the chosen subtitle and
 * the path of the saved file.
 */
public class SubtitleDownloadedEvent {

    private final SubtitleRequest request;
    private final SubtitleInfo subtitle;
    /**
     * All three fields are final, so an event never changes after it is posted.
     */
    private final String path;

    public SubtitleDownloadedEvent(SubtitleRequest request, SubtitleInfo subtitle, String path) {
        this.request = request;
        this.subtitle = subtitle;
        this.path = path;
    }

    public SubtitleRequest getRequest() {
        return request;
    }

    public SubtitleInfo getSubtitle() {
        return subtitle;
    }

    public String getPath() {
        return path;
    }
}
