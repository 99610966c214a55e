/*
 * Both paths apply the same name cleaning, so one name yields the same file name in the private
 * folder and on shared storage. getPath reads its context from ApplicationHolder, so that holder
 * needs a context before the first call.
 */
package utils;

import java.io.File;

import com.lb.library.ApplicationHolder;

import util.FileUtil;

/**
 * Where the app wall keeps the files it downloads (gift icons and posters): one file per address,
 * in the folder "appwall" of the app's private files. Earlier they were kept in the app's folder
 * on shared storage (the legacy path), from which GiftStatsReporter moves them.
 */
public class FilePaths {

    /** The file of a downloaded address (or file name). */
    public static String getPath(String name) {
        return ApplicationHolder.getInstance().getContext().getFilesDir().getAbsolutePath()
                + File.separator + "appwall" + File.separator + toFileName(name);
    }

    /** Where the same file was kept before. */
    public static String getLegacyPath(String name) {
        return FileUtil.getRootPath() + "appwall" + File.separator + toFileName(name);
    }

    private static String toFileName(String name) {
        // Each character other than a letter, digit, dot, underscore or hyphen becomes an
        // underscore; for example "a/b:c.png" becomes "a_b_c.png". Different names can therefore
        // map to the same file, and a null name throws.
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
