/*
 * Saves a crash report string as a text file in a package-named "error" folder under the public
 * Documents directory, named from the current time to the second. Below API level 30 it creates
 * the file and writes the string through the file path. From API level 30 it inserts a MediaStore
 * Files row that is pending and set to expire in one day, streams the bytes into it, then clears
 * both flags to publish it. IOExceptions during the stream copy are logged and not rethrown.
 */
package app.crash;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import app.gallery.core.DateFormatter;
import util.DebugConfig;
import util.FileUtil;
import util.IoUtil;
import util.ObjectUtil;

public abstract class CrashLogWriter
{
    public static void write(Context context, String content) {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        String folder = root + "/" + context.getPackageName() + "/error/";
        // One timestamp is used for the file name and for the added, modified and expiry columns,
        // so they all agree.
        long current = System.currentTimeMillis();
        String fileName = "Crash_" + DateFormatter.format(current, "yyyy_MM_dd_HH_mm_ss");
        File file = new File(folder, fileName + ".txt");
        String filePath = file.getAbsolutePath();
        if (Build.VERSION.SDK_INT < 30) {
            FileUtil.createFile(filePath, true);
            IoUtil.writeString(content, file);
        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, fileName);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            // When FileUtil.getRelativePath returns the path unchanged, the API 30+ branch writes
            // nothing at all.
            String relativePath = FileUtil.getRelativePath(filePath);
            if (!ObjectUtil.isEqual(filePath, relativePath)) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
                values.put(MediaStore.MediaColumns.SIZE, content.length());
                values.put(MediaStore.MediaColumns.DATE_ADDED, current);
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, current);
                // While is_pending is 1 the item is hidden from other apps, and date_expires lets
                // the system drop it a day later if it is never published.
                values.put("date_expires", current + DateUtils.DAY_IN_MILLIS);
                values.put("is_pending", 1);
                ContentResolver resolver = context.getContentResolver();
                // A null Uri means the row was not created, and the write is skipped.
                Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
                if (uri != null) {
                    byte[] data = content.getBytes();
                    ByteArrayInputStream in = null;
                    OutputStream out = null;
                    try {
                        out = resolver.openOutputStream(uri);
                        in = new ByteArrayInputStream(data);
                        IoUtil.copy(in, out, null, null);
                    } catch (IOException e) {
                        DebugConfig.printError("IOUtil", e);
                    } finally {
                        IoUtil.closeQuietly(in);
                        IoUtil.closeQuietly(out);
                    }
                    // publish the file once its content is written
                    values.clear();
                    values.put("is_pending", 0);
                    // Clearing the expiry along with the pending flag keeps the published file
                    // from being removed later.
                    values.putNull("date_expires");
                    resolver.update(uri, values, null, null);
                }
            }
        }
    }
}
