/*
 * Instances come only from the static factory of, since the constructor is private; the image and
 * the timestamp stay fixed after creation.
 */
package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Posted after an image was rotated, with the updated image and its modified time from
 * before the rotation, so lists can patch their cached entry.
 */
public class ImageRotateEvent {

    private final ImageEntity image;
    /**
     * Holds the time from before the rotation, not one read from the updated image, which already
     * reflects the rotation.
     */
    private final long modifiedTime;

    private ImageRotateEvent(ImageEntity image, long modifiedTime) {
        this.image = image;
        this.modifiedTime = modifiedTime;
    }

    public static ImageRotateEvent of(ImageEntity image, long modifiedTime) {
        return new ImageRotateEvent(image, modifiedTime);
    }

    public ImageEntity getImage() {
        return image;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }
}
