/*
 * Lists the files directly inside the hide folder and keeps those whose extension maps to an image
 * or video MIME type. Each kept file becomes an entity built from its path, size and modification
 * time.
 */
package query;

import android.webkit.MimeTypeMap;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.gallery.core.GalleryPaths;

/**
 * The hidden photos and videos already in the gallery's hide folder, read when a hide database is
 * created so the files hidden before (for example before a reinstall) are listed again.
 */
public class ImageQuery {

    public static List<ImageEntity> queryAll() {
        List<ImageEntity> list = new ArrayList<>();
        File[] files = new File(GalleryPaths.getHideFileDirectory()).listFiles();
        // listFiles gives null when the folder is missing or cannot be read; an empty list is
        // returned in that case.
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            String name = file.getName();
            // A name without a dot yields the whole name as the extension, so "IMG" becomes "img".
            // Case is folded, so "a.JPG" matches "jpg".
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType == null || !(mimeType.startsWith("image/") || mimeType.startsWith("video/"))) {
                continue;
            }
            ImageEntity entity = new ImageEntity();
            entity.setData(file.getAbsolutePath());
            entity.setSize(file.length());
            entity.setLastModify(file.lastModified());
            // The file's modification time is used for the taken, hidden and modified times alike.
            entity.setDateTaken(file.lastModified());
            entity.setEncryptTime(file.lastModified());
            entity.setMediaType(mimeType.startsWith("image/") ? 1 : 3);
            entity.setBucketName(file.getParentFile().getName());
            list.add(entity);
        }
        return list;
    }
}
