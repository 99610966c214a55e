/*
 * Picks the save format by extension and finds picked images in a list by path or by id.
 * getRealPath hands a content Uri to UriResolver.
 */
package media;

import android.content.Context;
import android.net.Uri;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;
import java.util.Locale;

import core.lib.editor.data.media.UriResolver;

/**
 * The image formats the editors save in (jpg and jpeg as JPEG, png as PNG), and lookups of
 * picked images.
 */
public class ImageFormats {

    public static final String[] FORMATS = {"jpg", "jpeg", "png"};
    /**
     * The same array under a second name, so a change through either is seen by both.
     */
    public static final String[] formats = FORMATS;

    /**
     * The save format for an image: its own extension when it is one of FORMATS, else "jpg".
     */
    public static String getFormat(String path) {
        // null or a name without a dot falls to the default. For example, "a/B.PNG" gives "png",
        // "x.webp" gives "jpg", and "c.jpeg" stays "jpeg".
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot >= 0) {
            String extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
            for (String format : FORMATS) {
                if (format.equals(extension)) {
                    return format;
                }
            }
        }
        return FORMATS[0];
    }

    /**
     * Returns the first entry whose path equals path exactly, or null. Every item must be an
     * ImageEntity, or the cast throws.
     */
    public static ImageEntity findByPath(List<?> images, String path) {
        for (Object item : images) {
            ImageEntity image = (ImageEntity) item;
            if (image.getData() != null && image.getData().equals(path)) {
                return image;
            }
        }
        return null;
    }

    public static ImageEntity findById(List<?> images, String id) {
        for (Object item : images) {
            ImageEntity image = (ImageEntity) item;
            // Compares the id's decimal text, so "42" matches id 42 but "042" does not.
            if (String.valueOf(image.getId()).equals(id)) {
                return image;
            }
        }
        return null;
    }

    public static String getRealPath(Context context, Uri uri) {
        return UriResolver.resolve(context, uri);
    }
}
