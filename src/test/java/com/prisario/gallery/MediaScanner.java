/*
 * Makes a file scan behave as on a device. Each path is still recorded by Robolectric's own
 * shadow. It is then looked up by its _data column, first in the images table of the media store
 * and then in the videos table. A row that is found gets its item URI notified as changed. The
 * completion callback is then called with that URI, or with null. Callbacks come one per path, in
 * the order given, before scanFile returns.
 */
package com.prisario.gallery;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * The media scanner of the tests' device (Robolectric's only records the paths): as on a device, a
 * scanned file is told to the media store (the stand-in lists the folder's files), which notifies
 * the file's item URI, and the callback gets that URI (null for a file the store doesn't list).
 * robolectric.properties names it.
 */
@Implements(MediaScannerConnection.class)
public class MediaScanner extends ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        // Keeping the base call means the recorded paths can still be read through Robolectric's
        // shadow.
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        // A null path array scans nothing, so the callback is never called.
        for (String path : paths == null ? new String[0] : paths) {
            Uri item = null;
            // Both tables are always queried. If a path were listed in both, both items would be
            // notified and the callback would get the video URI.
            for (Uri uri : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
                try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id"}, "_data = ?", new String[]{path}, null)) {
                    // A null cursor is treated the same as a path the store doesn't list.
                    if (cursor != null && cursor.moveToFirst()) {
                        item = ContentUris.withAppendedId(uri, cursor.getLong(0));
                        context.getContentResolver().notifyChange(item, null);
                    }
                }
            }
            if (callback != null) {
                callback.onScanCompleted(path, item);
            }
        }
    }
}
