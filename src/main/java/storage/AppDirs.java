/*
 * Picks the folders and file names used when gallery files are hidden, trashed or restored.
 * buildPrivatePath and buildPublicPath both go through buildPath, which joins the primary folder,
 * a prefix, a type letter, the source extension and a millisecond stamp. It then raises the stamp
 * until no file has that name. buildRestorePath works the other way: it returns the original path,
 * or a numbered neighbour of it when that path is taken. No state is kept, and nothing is created
 * here, so every name is only free at the moment it was checked.
 */
package storage;

import android.content.Context;

import java.io.File;

import app.gallery.core.GalleryPaths;

/**
 * Where the gallery keeps files it takes out of the public albums. Hidden (private) files and
 * trashed files live in the hide folders under names without a dot:
 * ijoy_hf_&lt;i|v&gt;_&lt;extension&gt;_&lt;millis&gt; for hidden ones and ijoy_tf_... for trashed ones
 * (i image, v video); restored files go back to their original path.
 */
public class AppDirs {

    /**
     * The hide folder of this app.
     */
    public static String getPrimaryDir(Context context) {
        return GalleryPaths.getHideFileDirForPackage(context);
    }

    /**
     * The shared hide folder, which holds the files of earlier versions.
     */
    public static String getSecondaryDir(Context context) {
        return new File(GalleryPaths.getHideFileDirectory()).getAbsolutePath();
    }

    /**
     * The folder that the files of a hide folder are shown in and restored to: the app's album.
     */
    public static String getOriginalDir(Context context, String hideDir) {
        return new File(GalleryPaths.getAlbumDirectory()).getAbsolutePath();
    }

    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    /**
     * A new path in the hide folder for the file at filePath; type 1 is an image, any other a
     * video.
     */
    public static String buildPrivatePath(Context context, String filePath, int type) {
        return buildPath(getPrimaryDir(context), "ijoy_hf_", filePath, type);
    }

    /**
     * Gives the same result as buildPrivatePath.
     */
    public static String resolvePath(Context context, String filePath, int type) {
        return buildPrivatePath(context, filePath, type);
    }

    /**
     * A new path in the hide folder for a trashed file.
     */
    public static String buildPublicPath(Context context, String filePath, int type) {
        return buildPath(getPrimaryDir(context), "ijoy_tf_", filePath, type);
    }

    private static String buildPath(String dir, String prefix, String filePath, int type) {
        // Only the last path segment is used to find the extension, so a dot in a folder name
        // never counts.
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        // Example: "/a/b/photo.jpg" with type 1 gives "<dir>/ijoy_hf_i_jpg_" before the stamp; a
        // name without a dot and type 2 gives "ijoy_hf_v__".
        String extension = dot >= 0 ? name.substring(dot + 1) : "";
        String base = dir + File.separator + prefix + (type == 1 ? "i" : "v") + "_" + extension + "_";
        long time = System.currentTimeMillis();
        // When the stamp is taken, each retry adds one millisecond: if base+1000 exists the result
        // is base+1001, so two files hidden in the same millisecond still get distinct names.
        while (new File(base + time).exists()) {
            time++;
        }
        return base + time;
    }

    /**
     * The original path of a file taken out of the hide folder, or, when a file is already there,
     * the same name with the first free "_n" before the extension.
     */
    public static String buildRestorePath(String filePath, String originalPath) {
        if (!new File(originalPath).exists()) {
            return originalPath;
        }
        // The dot must come after the last separator to count as an extension, so "/x.y/photo" is
        // numbered as "/x.y/photo_1" and not "/x_1.y/photo".
        int dot = originalPath.lastIndexOf('.');
        int slash = originalPath.lastIndexOf(File.separatorChar);
        String base = dot > slash ? originalPath.substring(0, dot) : originalPath;
        String extension = dot > slash ? originalPath.substring(dot) : "";
        int count = 1;
        // Counting starts at 1: if "/d/p.jpg" and "/d/p_1.jpg" both exist, the result is
        // "/d/p_2.jpg".
        while (new File(base + "_" + count + extension).exists()) {
            count++;
        }
        return base + "_" + count + extension;
    }
}
