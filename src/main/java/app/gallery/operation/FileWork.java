/*
 * Static file helpers that the task items call on the task's thread. delete and move also drop the
 * old path's row from the media store once the file has left that path, so the store stops listing
 * it. copy only writes bytes and leaves the store alone. move tries a rename first and falls back
 * to a copy followed by a delete, which covers targets that a plain rename cannot reach.
 */
package app.gallery.operation;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file work of the operation items: deleting, moving and copying one file, and dropping a
 * deleted file's row from the media store.
 */
public final class FileWork {

    private FileWork() {
    }

    /** Deletes the file; true when it is gone afterwards. */
    public static boolean delete(Context context, String path) {
        File file = new File(path);
        // Short-circuit: a file that is already missing counts as gone without a delete call, and
        // its store row is still dropped.
        boolean gone = !file.exists() || file.delete();
        if (gone) {
            removeFromMediaStore(context, path);
        }
        return gone;
    }

    /** Moves the file, by renaming it or else by copying and deleting it; true when it moved. */
    public static boolean move(Context context, String from, String to) {
        File source = new File(from);
        File target = new File(to);
        // A missing source, or a target equal to the source, fails before any folder or file is
        // created.
        if (!source.exists() || from.equals(to)) {
            return false;
        }
        File parent = target.getParentFile();
        // Creates missing target folders; if they cannot be created, the move fails.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        if (source.renameTo(target)) {
            removeFromMediaStore(context, from);
            return true;
        }
        // The source is deleted only after a complete copy; if that delete fails, the move fails
        // too.
        if (copy(from, to) && source.delete()) {
            removeFromMediaStore(context, from);
            return true;
        }
        // Reached when both the rename and the copy path failed. It removes the written copy, so a
        // failed move never leaves a second file next to the source.
        target.delete();
        return false;
    }

    /** Copies the file; true when the copy is complete. */
    public static boolean copy(String from, String to) {
        File source = new File(from);
        File target = new File(to);
        if (!source.exists()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            // Copies in 64 KiB chunks.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Success is judged by equal sizes after writing: for example, a 3 MB source needs a 3
            // MB target.
            return target.length() == source.length();
        } catch (IOException e) {
            // A failed read or write removes the partial target.
            target.delete();
            return false;
        }
    }

    /** Drops the media store's row of a file that no longer is where it was. */
    public static void removeFromMediaStore(Context context, String path) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // Matches the row by its DATA column, the absolute path, in the external files
            // collection. Any error from the resolver is swallowed.
            resolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception ignored) {
            // The store keeps the row until its next scan.
        }
    }
}
