/*
 * Updates the platform media store, path by path, for files the gallery moves itself. removePath
 * deletes the row whose data column equals the path. addPath and updateSnapshot go through scan,
 * which asks the media scanner to index an existing file and, when that finishes later on another
 * thread, hands the row's uri to an optional callback. renamePath deletes first and scans second,
 * so the old row never stays behind the new one. Every store error is swallowed, so callers never
 * see a failure.
 */
package app.task;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.lb.library.ApplicationHolder;

import java.io.File;

import app.database.ImageSnapshot;

/**
 * Keeps the device's media store in step with the files the gallery moves itself: a file that
 * left a path has its row dropped, a file that arrived at a path is scanned in, and a photo that
 * comes back from the privacy space or the trash gets its original dates and rotation back once
 * it is scanned. The gallery's own media sync then finds the store as the files are.
 */
public class MediaIndexManager {
    private static final MediaIndexManager INSTANCE = new MediaIndexManager();

    private MediaIndexManager() {
    }

    public static MediaIndexManager getInstance() {
        return INSTANCE;
    }

    private Context getContext() {
        return ApplicationHolder.getInstance().getContext();
    }

    /** A file arrived at the path: the media store scans it in. */
    public void addPath(String path) {
        scan(path, null);
    }

    /** The file at the path is gone: the media store drops its row. */
    public void removePath(String path) {
        try {
            getContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception ignored) {
            // The store drops the row at its next scan.
        }
    }

    /** A file was renamed or moved from one path to the other. */
    public void renamePath(String oldPath, String newPath) {
        removePath(oldPath);
        addPath(newPath);
    }

    /**
     * A file came back to the path: it is scanned in, then its row takes the snapshot's dates and
     * rotation.
     */
    public void updateSnapshot(String path, ImageSnapshot snapshot) {
        // The values are written only inside the scan callback, because no row exists for the new
        // path until the scan has made it.
        scan(path, uri -> {
            ContentValues values = new ContentValues();
            // A date of zero or less counts as unknown, and the store keeps whatever the scan read
            // for it.
            if (snapshot.getDateTaken() > 0) {
                values.put(MediaStore.MediaColumns.DATE_TAKEN, snapshot.getDateTaken());
            }
            if (snapshot.getLastModify() > 0) {
                // The snapshot keeps milliseconds while the store's modified column counts
                // seconds, so 5000 ms is stored as 5.
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, snapshot.getLastModify() / 1000);
            }
            if (snapshot.isImage()) {
                values.put(MediaStore.MediaColumns.ORIENTATION, snapshot.getOrientation());
            }
            if (values.size() > 0) {
                try {
                    getContext().getContentResolver().update(uri, values, null, null);
                } catch (Exception ignored) {
                    // The store keeps the values its scan read from the file.
                }
            }
        });
    }

    private interface ScanCallback {
        void onScanned(Uri uri);
    }

    private void scan(String path, ScanCallback callback) {
        // A null path or a missing file is never scanned, so no callback runs and the snapshot's
        // values are not applied.
        if (path == null || !new File(path).exists()) {
            return;
        }
        MediaScannerConnection.scanFile(getContext(), new String[]{path}, null, (scannedPath, uri) -> {
            // The scanner reports a null uri when it could not index the file, and the callback is
            // then skipped.
            if (callback != null && uri != null) {
                callback.onScanned(uri);
            }
        });
    }
}
