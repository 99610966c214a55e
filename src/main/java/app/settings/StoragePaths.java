/*
 * Picks, at startup, the root folder for the app's data subfolders, then serves paths under it
 * through resolvePath. rootPath is empty until setupStorage runs. The internal root is preferred;
 * the older external folder is kept only while it holds user data and legacy access allows it.
 */
package app.settings;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import util.FileUtil;
import hd.LayoutDirection;
import app.update.ServerConfig;

public abstract class StoragePaths {
    public static String assetPrefix = "file:///android_asset/";
    public static String rootPath = "";
    public static boolean useCustomStorage;
    public static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();


    public static File getEditorCacheDir() {
        return com.lb.library.ApplicationHolder.getInstance().getApplication().getExternalFilesDir("EditorCache");
    }

    /**
     * Plain concatenation: rootPath must end with a separator, and before setupStorage runs the
     * result is just subPath.
     */
    public static String resolvePath(String subPath) {
        return rootPath.concat(subPath);
    }

    /**
     * Branch order matters: data on internal storage wins before the API level is checked.
     * Example: on an API 29 device with no internal data and an external Draft folder, the root
     * becomes external and the check flag stays set, so the next launch probes again.
     */
    public static void setupStorage(Context context, String parentFolder) {
        String internalPath = FileUtil.getInternalRootPath();
        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                .concat("/").concat(parentFolder).concat("/");
        if (LayoutDirection.isRtl(context)) {
            rootPath = internalPath;
            AppConfig.getInstance().setCheckExternalStorage(false);
        } else if (!AppConfig.getInstance().shouldCheckExternalStorage()) {
            rootPath = internalPath;
        } else if (hasUserData(internalPath)) {
            rootPath = internalPath;
            AppConfig.getInstance().setCheckExternalStorage(false);
        } else if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageLegacy()) {
            rootPath = internalPath;
            AppConfig.getInstance().setCheckExternalStorage(false);
        } else if (hasUserData(externalPath)) {
            // The old external folder is kept only while it still holds user data
            rootPath = externalPath;
            useCustomStorage = true;
        } else {
            rootPath = internalPath;
            AppConfig.getInstance().setCheckExternalStorage(false);
        }
        // Runs after every branch, so the download directory always follows the chosen root.
        ServerConfig.setRootDir(resolvePath("Download"));
    }

    /**
     * Concatenates without a separator, so basePath needs a trailing one; it stops at the first
     * folder found.
     */
    private static boolean hasUserData(String basePath) {
        return FileUtil.exists(basePath.concat("CustomSticker"))
                || FileUtil.exists(basePath.concat("Mosaic"))
                || FileUtil.exists(basePath.concat("Crop"))
                || FileUtil.exists(basePath.concat("Cutout"))
                || FileUtil.exists(basePath.concat("Segment"))
                || FileUtil.exists(basePath.concat("Download"))
                || FileUtil.exists(basePath.concat("Draft"));
    }
}
