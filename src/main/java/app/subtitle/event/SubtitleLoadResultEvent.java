/*
 * Carries the outcome of a subtitle lookup to its listeners: the entity the lookup was made for,
 * and the subtitle file, which is null when none was found.
 */
package app.subtitle.event;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Posted when a subtitle file was found for a video: the video and the subtitle file, or a
 * null result when none was found.
 */
public class SubtitleLoadResultEvent {

    private final ImageEntity entity;
    private final File result;

    public SubtitleLoadResultEvent(ImageEntity entity, File result) {
        this.entity = entity;
        this.result = result;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public File getResult() {
        return result;
    }
}
