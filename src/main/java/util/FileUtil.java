/*
 * Answers questions about paths: whether they exist and can be read, whether they lie on a storage
 * volume, in a hidden folder or in the gallery's hide folder. It also creates, lists and deletes
 * files and folders. Names and extensions are cut from path strings by their last separator and
 * last dot, without asking the file system. getStorageRoots is the one source of volume roots, and
 * isOnStorage and getRelativePath match paths against its list by prefix. The app folder comes
 * from the context held by ApplicationHolder.
 */
package util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lb.library.ApplicationHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.gallery.core.GalleryPaths;

/**
 * Files and folders: names and extensions, creating and deleting, the app's own folder, and the
 * storage volumes of the device (its own storage first, then SD cards).
 */
public class FileUtil {

    /**
     * Size of a storage volume.
     */
    public static class StorageInfo {
        public final String path;
        /** Total bytes. */
        public final long size;

        public StorageInfo(String path, long size) {
            this.path = path;
            this.size = size;
        }
    }

    public static boolean exists(String path) {
        // TextUtils.isEmpty also covers null, so a null or "" path is reported as absent and never
        // reaches new File, which throws on null.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isFilePresent(String path) {
        return exists(path);
    }

    public static boolean isFileReadable(String path) {
        return isFile(path) && new File(path).canRead();
    }

    /**
     * Whether the path is on one of the device's storage volumes and exists.
     */
    public static boolean isFilePresentIn(Context context, String path) {
        return exists(path) && isOnStorage(context, path);
    }

    public static boolean isPathAccessible(String path) {
        return exists(path) && new File(path).canRead();
    }

    public static boolean isPathAccessible(Context context, String path) {
        return isPathAccessible(path) && isOnStorage(context, path);
    }

    private static boolean isOnStorage(Context context, String path) {
        for (String root : getStorageRoots(context)) {
            // This is a plain string prefix test against each root. getStorageRoots always lists
            // the primary storage first.
            if (path.startsWith(root)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A path inside a hidden folder: one whose name starts with a dot, or that holds a .nomedia
     * file.
     */
    public static boolean isHiddenPath(String path) {
        // Walks from the path itself up to the file-system root, whose name is "", so every
        // ancestor is tested. Example: /storage/emulated/0/.thumbs/a.jpg is hidden through
        // .thumbs, and /storage/emulated/0/DCIM/a.jpg is hidden if DCIM or any folder above it
        // holds .nomedia.
        for (File file = new File(path); file != null; file = file.getParentFile()) {
            if (file.getName().startsWith(".") || new File(file, ".nomedia").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A path inside the gallery's hide folder, where hidden and trashed items are kept.
     */
    public static boolean isPrivatePath(String path) {
        // The hide directory is made absolute first, so a relative value still matches absolute
        // paths. A null path is never private.
        return path != null && path.startsWith(new File(GalleryPaths.getHideFileDirectory()).getAbsolutePath());
    }

    public static boolean isPrivate(String path) {
        return isPrivatePath(path);
    }

    /**
     * Inside the hide folder of this app in particular.
     */
    public static boolean isPrivateFor(Context context, String path) {
        // Unlike isPrivatePath, the prefix from getHideFileDirForPackage is compared as it is
        // returned.
        return path != null && path.startsWith(GalleryPaths.getHideFileDirForPackage(context));
    }

    /**
     * A folder holding videos and no images.
     */
    public static boolean isVideoFolder(String path) {
        // A null path, a plain file and an unreadable folder all give a null array, and so false.
        File[] files = path == null ? null : new File(path).listFiles();
        boolean video = false;
        if (files != null) {
            for (File file : files) {
                // Only direct children are checked, by extension alone. Entries with no extension
                // or an unknown one, sub-folders included, count as neither image nor video.
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.getName(), false).toLowerCase(Locale.ROOT));
                if (mime != null && mime.startsWith("image/")) {
                    // One image decides the answer, so the scan stops at once.
                    return false;
                }
                video |= mime != null && mime.startsWith("video/");
            }
        }
        return video;
    }

    public static String getFileName(String path) {
        return getFileName(path, true);
    }

    /**
     * The last part of a path or URL, with or without its extension.
     */
    public static String getFileName(String path, boolean withExtension) {
        // Cuts after the last '/' or platform separator, whichever comes later; with neither, the
        // whole string is the name. Example: "a/b/photo.tar.gz" gives "photo.tar.gz".
        String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar)) + 1);
        if (!withExtension) {
            int dot = name.lastIndexOf('.');
            // dot > 0 keeps a name that only starts with a dot whole: ".nomedia" stays ".nomedia",
            // while "photo.tar.gz" becomes "photo.tar".
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    public static String getNameWithoutExtension(String path) {
        return getFileName(path, false);
    }

    public static String getBaseName(String path) {
        return getNameWithoutExtension(path);
    }

    public static String getDisplayName(String path) {
        return getFileName(path);
    }

    /**
     * The extension of the file name, with or without its dot; "" when there is none.
     */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Unlike getFileName, a leading dot counts here, so ".nomedia" has the extension
        // "nomedia".
        if (dot < 0) {
            return "";
        }
        return withDot ? name.substring(dot) : name.substring(dot + 1);
    }

    public static String getFileExtension(String path, boolean withDot) {
        return getExtension(path, withDot);
    }

    /**
     * The path without doubled separators and, if asked, without a trailing one; "" for none.
     */
    public static String normalizePath(String path, boolean trimTrailingSeparator) {
        if (path == null) {
            return "";
        }
        // Example: " /a//b/// " is trimmed and its slash runs collapsed to "/a/b/", then becomes
        // "/a/b" when trimTrailingSeparator is set.
        String result = path.trim().replaceAll("/{2,}", "/");
        if (trimTrailingSeparator) {
            // length() > 1 keeps a lone "/" as the root instead of reducing it to "".
            while (result.length() > 1 && result.endsWith("/")) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    /**
     * Creates the file and its folders; with recreate an existing file is replaced by an empty
     * one. Returns whether the file exists afterwards.
     */
    public static boolean createFile(String path, boolean recreate) {
        File file = new File(path);
        if (recreate && file.exists()) {
            // Deleting first makes createNewFile start an empty file. Without recreate, an
            // existing file keeps its contents.
            file.delete();
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            // createNewFile returns false without an exception when the file already exists, so
            // success is judged by exists() afterwards.
            file.createNewFile();
        } catch (IOException e) {
            DebugConfig.logError("FileUtil", e);
        }
        return file.exists();
    }

    public static boolean ensureFile(String path, boolean recreate) {
        return createFile(path, recreate);
    }

    public static boolean prepareFile(String path, boolean recreate) {
        return createFile(path, recreate);
    }

    /**
     * Makes sure the folders exist: the path itself, or only its parent when it names a file.
     */
    public static boolean ensurePath(String path, boolean isFile) {
        File dir = isFile ? new File(path).getParentFile() : new File(path);
        // A file path with no parent part gives null here, which counts as nothing to create. An
        // existing folder returns true before mkdirs is tried.
        return dir == null || dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static boolean delete(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children go first
        // because File.delete fails on a folder that is not empty, so a child that cannot be
        // deleted makes the final delete fail too.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    /**
     * The files (not folders) in the folder, and in its sub-folders when recursive.
     */
    public static List<File> listFiles(File dir, boolean recursive) {
        List<File> result = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    result.add(file);
                } else if (recursive && file.isDirectory()) {
                    result.addAll(listFiles(file, true));
                }
            }
        }
        return result;
    }

    /**
     * The app's own folder on shared storage, with a trailing separator.
     */
    public static String getInternalRootPath() {
        File dir = ApplicationHolder.getInstance().getContext().getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is unavailable, so the internal files
        // folder is used and a path is always returned.
        if (dir == null) {
            dir = ApplicationHolder.getInstance().getContext().getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getRootPath() {
        return getInternalRootPath();
    }

    public static String getBasePath() {
        return getRootPath();
    }

    public static String getAppDirectory() {
        return getRootPath();
    }

    /**
     * The root folders of the mounted storage volumes, the device's own storage first.
     */
    public static List<String> getStorageRoots(Context context) {
        List<String> roots = new ArrayList<>();
        // The primary storage is added first, ahead of the volume of each app folder from
        // getExternalFilesDirs.
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) {
                // A volume that is not currently available appears as null.
                continue;
            }
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            // The volume root is the part before "/Android/data/":
            // /storage/sdcard1/Android/data/<package>/files gives /storage/sdcard1. A path without
            // that segment is kept whole.
            String root = index > 0 ? path.substring(0, index) : path;
            // The first app folder lies on the primary storage, which is already listed, so
            // duplicates are skipped.
            if (!roots.contains(root)) {
                roots.add(root);
            }
        }
        return roots;
    }

    public static List<String> getStoragePaths(Context context) {
        return getStorageRoots(context);
    }

    public static List<String> getVolumePaths(Context context) {
        return getStorageRoots(context);
    }

    public static StorageInfo getStorageInfo(String path) {
        return new StorageInfo(path, new StatFs(path).getTotalBytes());
    }

    /**
     * The folder of the file relative to its storage volume, with a trailing separator (the
     * media store's relative path); the path itself when it is on no volume.
     */
    public static String getRelativePath(String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        for (String volume : getStorageRoots(ApplicationHolder.getInstance().getContext())) {
            // Each root is matched with a separator after it, so /storage/sdcard1 does not claim
            // /storage/sdcard10/a.jpg. A later matching volume replaces an earlier one.
            if (path.startsWith(volume + File.separator)) {
                root = volume + File.separator;
            }
        }
        if (!path.startsWith(root)) {
            return path;
        }
        String parent = new File(path).getParent();
        // Example: /storage/emulated/0/DCIM/Camera/a.jpg with root /storage/emulated/0/ gives
        // "DCIM/Camera/". A file directly in the root has a parent one character shorter than the
        // root, which ends in a separator, so it gives "".
        return parent.length() < root.length() ? "" : parent.substring(root.length()) + File.separator;
    }
}
