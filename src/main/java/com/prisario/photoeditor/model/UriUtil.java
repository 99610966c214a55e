/*
 * Does one static lookup: a file URI gives its path directly, a content URI is queried for the
 * media store's DATA column, and any other scheme gives null.
 */
package com.prisario.photoeditor.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file behind a URI: the path of a file URI, or the file the media store lists for a
 * content URI.
 */
public class UriUtil {

    /** The file path, or null when the URI names no file that can be found. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // The cursor is closed by the try; only the DATA column is asked for.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                // A null cursor or an empty result falls through to the final null.
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return column < 0 ? null : cursor.getString(column);
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
