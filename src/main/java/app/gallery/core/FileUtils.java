/*
 * Classifies media by the lower-cased extension of a path, and a private item's extension is read
 * from its original path through namePathOf. The format checks build on each other: isGif and the
 * special and RAW lists feed isExcludedFile, needsPhotoView and canEdit. The path helpers build
 * album and output locations from GalleryPaths, the app cache and an item's own folder, and
 * refreshFile hands a changed path to the media scanner. The class holds no state of its own.
 */
package app.gallery.core;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.lb.library.ApplicationHolder;
import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import util.FileUtil;

/**
 * The gallery's rules about media files: which formats need special handling (GIF, SVG, RAW),
 * what can be edited, names and folders for new albums and outputs, and rescanning changed
 * files. A hidden item's format is read from its original name, since its stored name has none.
 */
public class FileUtils {

    /**
     * Entries are lower case because extensionOf lowers the extension before it is compared with
     * them.
     */
    private static final List<String> RAW_FORMATS = Arrays.asList("dng", "cr2", "cr3", "nef", "arw", "raf", "orf", "rw2", "pef", "srw");
    private static final List<String> SPECIAL_FORMATS = Arrays.asList("svg", "heic", "heif", "bmp", "ico");

    /**
     * The lower-case extension of the name, without the dot; "" when it has none.
     */
    private static String extensionOf(String path) {
        if (path == null) {
            return "";
        }
        String name = FileUtil.getFileName(path);
        // lastIndexOf takes only the last dot, so "IMG_1.JPEG" gives "jpeg", "clip.tar.gz" gives
        // "gz" and "README" gives "". Locale.ROOT keeps the lowering the same whatever the user's
        // language.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The path whose name tells the item's format: the original one for a hidden item.
     */
    private static String namePathOf(ImageEntity entity) {
        // A private item that has no original path falls back to its stored path.
        return entity.isPrivate() && !TextUtils.isEmpty(entity.getOriginalData()) ? entity.getOriginalData() : entity.getData();
    }

    public static boolean isGif(String path) {
        return "gif".equals(extensionOf(path));
    }

    public static boolean isGifPath(String path) {
        return isGif(path);
    }

    public static boolean isGif(ImageEntity entity) {
        return isGif(namePathOf(entity));
    }

    /**
     * Images that play (GIF); their thumbnails carry a badge and they open in the photo view.
     */
    public static boolean isAnimatedImage(ImageEntity entity) {
        return isGif(entity);
    }

    public static boolean isMarked(ImageEntity entity) {
        return isAnimatedImage(entity);
    }

    public static boolean getBadge(ImageEntity entity) {
        return isAnimatedImage(entity);
    }

    public static boolean getTypeMark(ImageEntity entity) {
        return isAnimatedImage(entity);
    }

    public static boolean isSvg(ImageEntity entity) {
        return "svg".equals(extensionOf(namePathOf(entity)));
    }

    /**
     * Camera RAW files, which are shown as decoded without resizing.
     */
    public static boolean isRawBitmap(ImageEntity entity) {
        return RAW_FORMATS.contains(extensionOf(namePathOf(entity)));
    }

    /**
     * Formats the editors and the tiled preview cannot decode: SVG, HEIF, BMP, ICO and RAW.
     */
    public static boolean isSpecialFormat(String path) {
        String extension = extensionOf(path);
        return SPECIAL_FORMATS.contains(extension) || RAW_FORMATS.contains(extension);
    }

    /**
     * Files the similar-photo search skips: GIFs and the special formats.
     */
    public static boolean isExcludedFile(String path) {
        return isGif(path) || isSpecialFormat(path);
    }

    /**
     * Items the preview shows in the plain photo view instead of the tiled view.
     */
    public static boolean needsPhotoView(ImageEntity entity) {
        return isSpecialFormat(namePathOf(entity));
    }

    /**
     * Still images in a format the editor can open, whose file exists.
     */
    public static boolean canEdit(ImageEntity entity) {
        // The file check comes last, so the disk is touched only for items that pass the cheaper
        // type and format checks.
        return entity.isImage() && !isGif(entity) && !isSpecialFormat(namePathOf(entity)) && FileUtil.exists(entity.getData());
    }

    /**
     * Items with no file behind them.
     */
    public static boolean isVirtualEntity(ImageEntity entity) {
        // An empty or null path counts as virtual without any disk access; otherwise the file's
        // existence decides.
        return TextUtils.isEmpty(entity.getData()) || !new File(entity.getData()).exists();
    }

    /**
     * Items in the hide folder (see isPrivatePath) that were hidden, as opposed to only trashed.
     */
    public static boolean isHiddenImage(ImageEntity entity) {
        return entity.isPrivate();
    }

    public static boolean isPrivatePath(String path) {
        return FileUtil.isPrivatePath(path);
    }

    /**
     * Paths of the system or of other apps' own folders, which the gallery must not rewrite.
     */
    public static boolean isSystemPath(String path) {
        // A null path is treated as a system path, so it is handled like one that must not be
        // rewritten.
        return path == null || path.startsWith("/system/") || path.contains("/Android/data/") || path.contains("/Android/obb/");
    }

    /**
     * Paths outside the device's own shared storage (SD cards, USB drives).
     */
    public static boolean isOnRemovableStorage(String path) {
        // A plain prefix test against the primary shared storage root: with that root at
        // "/storage/emulated/0", "/storage/1234-ABCD/DCIM" counts as removable. A null path never
        // does.
        return path != null && !path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public static String getFileName(String path) {
        return FileUtil.getFileName(path);
    }

    /**
     * The name shown under a thumbnail: the file name (the original one for a hidden item).
     */
    public static String getDisplayName(ImageEntity entity) {
        return FileUtil.getFileName(namePathOf(entity));
    }

    public static String getFolderName(String path) {
        // The last path segment, e.g. "Camera" for "/sdcard/DCIM/Camera".
        return new File(path).getName();
    }

    public static long getLastModified(String path) {
        // java.io.File returns 0 when the file does not exist or cannot be read.
        return new File(path).lastModified();
    }

    /**
     * The folder of the gallery's own albums with that name.
     */
    public static File getDefaultFolder(String name) {
        return new File(GalleryPaths.getAlbumDirectory(), name);
    }

    /**
     * "New album", or "New album n" with the first n not yet taken in the albums folder.
     */
    public static String getDefaultName(Context context) {
        String base = context.getString(R.string.new_album_default_name);
        String name = base;
        // The bare name is tried first, then numbers from 1: if "New album" and "New album 1"
        // exist, the loop returns "New album 2". The base comes from a string resource, so it
        // differs between languages.
        for (int i = 1; getDefaultFolder(name).exists(); i++) {
            name = base + " " + i;
        }
        return name;
    }

    /**
     * A path named name beside the item's file (beside its original for a hidden item).
     */
    public static String getOutputPath(ImageEntity entity, String name) {
        // For a hidden item the output lands in the folder the item came from, not in the hide
        // folder.
        return new File(new File(namePathOf(entity)).getParentFile(), name).getAbsolutePath();
    }

    /**
     * A folder for work files under the app's cache, with a trailing separator.
     */
    public static String getTempDir(String name) {
        File dir = new File(ApplicationHolder.getInstance().getContext().getCacheDir(), name);
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Whether items may go to the album at albumPath: not when there is no album, or when every
     * item is already in it.
     */
    public static boolean checkMoveTarget(Context context, List<?> items, String albumPath) {
        if (TextUtils.isEmpty(albumPath) || items == null || items.isEmpty()) {
            return false;
        }
        String target = new File(albumPath).getAbsolutePath();
        // Returns true at the first item whose parent folder differs from the target. With the
        // target "/x/A" and items in "/x/A" and "/x/B", the second item ends the loop with true.
        // Every item must be an ImageEntity, or the cast fails.
        for (Object item : items) {
            File parent = new File(((ImageEntity) item).getData()).getParentFile();
            if (parent == null || !parent.getAbsolutePath().equals(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the media store about a file that was written, moved or renamed.
     */
    public static void refreshFile(String path) {
        // Null MIME types let the scanner infer the type from the extension, and the null callback
        // means the caller is not told when the asynchronous scan ends.
        MediaScannerConnection.scanFile(ApplicationHolder.getInstance().getContext(), new String[]{path}, null, null);
    }

    public static void onPathChanged(String path) {
        refreshFile(path);
    }
}
