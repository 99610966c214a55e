/*
 * Derives file names, folder names, media-store bucket ids and renamed paths from path strings
 * with no file-system access beyond java.io.File parsing.
 */
package storage;

import android.text.TextUtils;

import java.io.File;

/**
 * Names and ids derived from file and album paths.
 */
public class PathUtils {

    public static String getFileName(String path) {
        // Without a separator, lastIndexOf gives -1 and the whole path is returned.
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    /**
     * The name of the folder that holds the file.
     */
    public static String getParentName(String path) {
        File parent = new File(path).getParentFile();
        // A path with no parent folder, such as a bare name, gives an empty string.
        return parent == null ? "" : parent.getName();
    }

    /**
     * The album folder without a trailing separator.
     */
    public static String getAlbumDirectory(String albumPath) {
        String path = albumPath;
        // The length check keeps the root "/" from being cut to an empty string; "/a/b//" becomes
        // "/a/b".
        while (path.length() > 1 && path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * The media store's bucket id of a folder: the hash of its lower-case path.
     */
    public static int getBucketId(String albumPath) {
        // The path is trimmed of trailing separators first, so "/a/b" and "/a/b/" give the same
        // id.
        return getAlbumDirectory(albumPath).toLowerCase().hashCode();
    }

    /**
     * The path of the folder renamed to newName, in the same parent folder.
     */
    public static String buildAlbumPath(String path, String newName) {
        // Example: "/a/b/" and "c" give "/a/c", because the trailing separator is removed before
        // the parent is taken.
        return new File(getAlbumDirectory(path)).getParent() + File.separator + newName;
    }

    /**
     * The path of the file renamed to newName, keeping its extension.
     */
    public static String buildRenamedPath(String path, String newName) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // dot > 0 means a name starting with a dot, like ".nomedia", is treated as having no
        // extension; "/a/x.jpg" renamed to "y" gives "/a/y.jpg".
        return buildAlbumPath(path, dot > 0 ? newName + name.substring(dot) : newName);
    }

    /**
     * The id of a home-screen shortcut to the file: its path, or null without one.
     */
    public static String getShortcutId(String path) {
        // Both null and an empty path give null.
        return TextUtils.isEmpty(path) ? null : path;
    }
}
