/*
 * Unpacks zip archives into folders and tracks whether each unpack finished. unzip writes a marker
 * file into the folder before extracting and deletes it only after the last entry. isUnzipped
 * counts a non-empty folder without that marker as done, and ensureUnzipped and checkUnzipped
 * unpack only when that check fails. unzipAsync runs unzip on the shared background executor and
 * posts the callback through a main-looper handler.
 */
package file;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import executor.BackgroundExecutor;
import util.DebugConfig;
import util.IoUtil;

/**
 * Unpacks downloaded zip archives (fonts, frames, templates, textures) into their folders.
 */
public class ZipUtils {

    /**
     * Told on the main thread once an archive has been unpacked.
     */
    public interface UnzipCallback {
        void onUnzipped();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * An unzip that failed or stopped midway leaves this marker behind, so isUnzipped reports
     * false and the next ensureUnzipped unpacks again.
     */
    private static final String INCOMPLETE_MARKER = ".unzipping";

    /**
     * Unpacks the archive at zipPath into the folder outDir; false when it cannot be read or
     * written.
     */
    public static boolean unzip(String zipPath, String outDir) {
        File dir = new File(outDir);
        File marker = new File(dir, INCOMPLETE_MARKER);
        ZipInputStream in = null;
        try {
            // The trailing separator keeps a sibling such as out2 from passing the prefix check
            // for out.
            String root = dir.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new FileInputStream(zipPath));
            // The archive is opened before the folder and marker are made, so a missing archive
            // fails without creating either.
            dir.mkdirs();
            marker.createNewFile();
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // Canonical paths resolve .. and links. An entry that lands outside the folder
                // ends the unpack with false and leaves the marker in place.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        copy(in, out, buffer);
                    } finally {
                        IoUtil.close(out);
                    }
                }
            }
            marker.delete();
            return true;
        } catch (IOException e) {
            DebugConfig.logError("ZipUtils", e);
            return false;
        } finally {
            IoUtil.close(in);
        }
    }

    /**
     * ZipInputStream.read returns -1 at the end of the current entry, so this copies exactly one
     * entry, reusing the caller's buffer.
     */
    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * Whether the archive's folder exists and holds files from an unpack that finished.
     */
    public static boolean isUnzipped(String zipPath, String outDir) {
        // list() is null when the folder is missing. A folder that holds only the marker fails the
        // marker test.
        String[] names = new File(outDir).list();
        return names != null && names.length > 0
                && !new File(outDir, INCOMPLETE_MARKER).exists();
    }

    /**
     * Whether the folder is unpacked, unpacking the archive first when it is not.
     */
    public static boolean ensureUnzipped(String zipPath, String outDir) {
        return isUnzipped(zipPath, outDir) || unzip(zipPath, outDir);
    }

    public static boolean checkUnzipped(String zipPath, String outDir) {
        return ensureUnzipped(zipPath, outDir);
    }

    /**
     * Unpacks on a worker thread, then tells the callback (if any) on the main thread when it
     * worked.
     */
    public static void unzipAsync(String zipPath, String outDir, UnzipCallback callback) {
        // A failed unzip calls nothing back.
        BackgroundExecutor.getInstance().execute(() -> {
            if (unzip(zipPath, outDir) && callback != null) {
                MAIN.post(callback::onUnzipped);
            }
        });
    }

    public static void unzipAsync(String zipPath, String outDir) {
        unzipAsync(zipPath, outDir, null);
    }
}
