/*
 * Copies four fields of an ImageEntity into an immutable value through fromEntity. Later changes
 * to the entity never reach the snapshot, since only primitives are kept.
 */
package app.database;

import com.prisario.gallery.entity.ImageEntity;

/**
 * What the media store should keep of a photo or video that comes back to a public folder (out of
 * the privacy space or the trash): when it was taken and modified, and how it is turned, so it
 * keeps its place in the timeline rather than taking the time it was moved back.
 */
public class ImageSnapshot {
    private final long dateTaken;
    private final long lastModify;
    private final int orientation;
    private final boolean image;

    private ImageSnapshot(long dateTaken, long lastModify, int orientation, boolean image) {
        this.dateTaken = dateTaken;
        this.lastModify = lastModify;
        this.orientation = orientation;
        this.image = image;
    }

    /**
     * The only way to build a snapshot. The entity must not be null, as each of its getters is
     * called.
     */
    public static ImageSnapshot fromEntity(ImageEntity entity) {
        return new ImageSnapshot(entity.getDateTaken(), entity.getLastModify(), entity.getOrientation(), entity.isImage());
    }

    /** Date taken, in milliseconds. */
    public long getDateTaken() {
        return dateTaken;
    }

    /** Date modified, in milliseconds. */
    public long getLastModify() {
        return lastModify;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isImage() {
        return image;
    }
}
