/*
 * Returns a file Uri's path directly. For other Uris it asks the ContentResolver for the DATA
 * column of the Uri's row, so only providers that expose that column yield a path.
 */
package core.lib.editor.data.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import util.IoUtil;

/**
 * Finds the file path behind a picked image's Uri (file:// or a media store content:// Uri).
 */
public class UriResolver {

    /**
     * The file path, or null when the Uri does not lead to a file the media store knows.
     */
    public static String resolve(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Any failure of the query, such as a missing permission or a provider without the
            // column, ends in null instead of an exception.
            return null;
        } finally {
            // The cursor is closed on every path, including the return from inside the try.
            IoUtil.close(cursor);
        }
        return null;
    }

    public static String getPath(Context context, Uri uri) {
        return resolve(context, uri);
    }
}
