/*
 * Builds the app's storage paths under a GalleryTab folder. On Android R and later with scoped
 * storage, the album lives under DCIM; otherwise it lives under the storage root. Hidden-file
 * paths always stay at the storage root.
 */
package app.gallery.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import util.FileUtil;

public abstract class GalleryPaths {

    private static final String galleryRootPath = Environment.getExternalStorageDirectory() + "/GalleryTab/";
    public static String getAlbumDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageLegacy()){
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/GalleryTab/Album/";
        }else {
            return galleryRootPath+"Album/";
        }
    }

    public static String getHideFileDirForPackage(Context context) {
        return Environment.getExternalStorageDirectory() + "/GalleryTab/Hide_File/" + context.getPackageName();
    }

    public static String getHiddenImageMarkerPath() {
        return Environment.getExternalStorageDirectory() + "/GalleryTab/Hide_File/.hide_image";
    }

    public static String getHideFileDirectory() {
        return Environment.getExternalStorageDirectory() + "/GalleryTab/Hide_File/";
    }
    /**
     * Makes the same choice as getAlbumDirectory, but returns a path relative to the storage root,
     * with a leading slash and no trailing one.
     */
    public static String getAlbumRelativePath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageLegacy()) {
            return "/DCIM/GalleryTab/Album";
        } else {
            return "/GalleryTab/Album";
        }
    }

    public static String getSubtitleDirectory() {
        // Uses the Q threshold, unlike the album paths. With scoped storage, subtitles go into the
        // app directory given by FileUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            return FileUtil.getAppDirectory() + "subtitle/";
        } else {
            return galleryRootPath + "subtitle/";
        }
    }
}
