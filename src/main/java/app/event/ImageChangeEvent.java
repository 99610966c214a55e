/*
 * Immutable message pairing the item written back with the entirely flag. The constructor is
 * private, so instances come only from create, which passes both values through unchanged.
 */
package app.event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Posted after a media item was written back to its database; entirely tells whether the
 * whole item changed or only part of it.
 */
public class ImageChangeEvent {

    private final ImageEntity image;
    private final boolean entirely;

    private ImageChangeEvent(ImageEntity image, boolean entirely) {
        this.image = image;
        this.entirely = entirely;
    }

    public static ImageChangeEvent create(ImageEntity image, boolean entirely) {
        return new ImageChangeEvent(image, entirely);
    }

    public ImageEntity getImage() {
        return image;
    }

    public boolean isEntirely() {
        return entirely;
    }
}
