/*
 * Maps a file name to its MIME type through the platform's extension table, then to one of four
 * category constants by the type's top-level part.
 */
package media;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Tells the kind of a file from the extension of its name.
 */
public class FileTypes {
    public static final int CATEGORY_OTHER = 0;
    public static final int CATEGORY_AUDIO = 1;
    public static final int CATEGORY_VIDEO = 2;
    public static final int CATEGORY_IMAGE = 4;

    /** The type of the file named name (a name or a path). */
    public static FileType resolve(String name) {
        int dot = name.lastIndexOf('.');
        // Lowercased so "IMG.JPG" looks up "jpg". A name without a dot looks up the empty
        // extension, and a dot in a folder name with none in the file name yields a path fragment
        // as the extension.
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Stays OTHER when the type is unknown or is neither image, video nor audio, such as
        // text/plain.
        int category = CATEGORY_OTHER;
        if (mimeType != null) {
            if (mimeType.startsWith("image/")) {
                category = CATEGORY_IMAGE;
            } else if (mimeType.startsWith("video/")) {
                category = CATEGORY_VIDEO;
            } else if (mimeType.startsWith("audio/")) {
                category = CATEGORY_AUDIO;
            }
        }
        return new FileType(mimeType, category);
    }

    /** A file's MIME type (null when unknown) and its category. */
    public static class FileType {
        public final String mimeType;
        public final int category;

        FileType(String mimeType, int category) {
            this.mimeType = mimeType;
            this.category = category;
        }
    }
}
