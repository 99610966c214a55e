/*
 * Maps short keys to real file paths in a static in-memory map. getUri computes the key, records
 * the path and builds a content URI whose segments are the key, then the display name. getFile
 * resolves the first segment back to a path, and query, getType and openFile all work from it or
 * from the name segment. Because the map exists only in memory, a URI from an earlier process
 * fails with FileNotFoundException. All writes are refused.
 */
package com.prisario.gallery.module.hide.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the files of the privacy space to other apps (for sharing or opening them), read only.
 * A file can be read only through a URI that getUri handed out in this run of the app; the URI
 * carries the file's original name, which is what the other app sees.
 */
public class PrivacyProvider extends ContentProvider {
    /**
     * A concurrent map, because getUri runs in the app's own code while other apps' calls to the
     * provider arrive on binder threads.
     */
    private static final Map<String, String> PATHS = new ConcurrentHashMap<>();

    public static String getAuthority(Context context) {
        // Must match the authority the provider is declared with, or other apps cannot resolve the
        // URIs.
        return context.getPackageName() + ".privacy";
    }

    /** The content URI of a file of the privacy space. */
    public static Uri getUri(Context context, ImageEntity entity) {
        String path = entity.getData();
        // The key is the path's hash in hex: a hash of 255 gives "ff", and -1 gives "ffffffff".
        // The same path always gets the same key, so sharing a file again reuses its entry.
        String key = Integer.toHexString(path.hashCode());
        PATHS.put(key, path);
        // The display name comes from the original path when there is one, so the other app sees
        // the file's old name rather than its stored name.
        String name = new File(TextUtils.isEmpty(entity.getOriginalPath()) ? path : entity.getOriginalPath()).getName();
        return new Uri.Builder().scheme("content").authority(getAuthority(context))
                .appendPath(key).appendPath(name).build();
    }

    private static File getFile(Uri uri) throws FileNotFoundException {
        // Only the first segment is the key; the name segment plays no part in finding the file.
        String key = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        String path = key == null ? null : PATHS.get(key);
        // An unknown or missing key raises FileNotFoundException, which is what ContentResolver
        // reports for a URI that cannot be opened.
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return new File(path);
    }

    private static String getName(Uri uri) {
        return uri.getLastPathSegment();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String name = getName(uri);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0) {
            // The extension is lower-cased before lookup because MimeTypeMap matches it exactly,
            // so photo.JPG is looked up as jpg and gives image/jpeg.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (type != null) {
                return type;
            }
        }
        // A name with no dot, or with an unknown extension, falls back to the generic binary type.
        return "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = getFile(uri);
        } catch (FileNotFoundException e) {
            // query reports an unknown URI by returning null instead of throwing.
            return null;
        }
        // Without a projection, the cursor gets the two OpenableColumns, display name and size.
        String[] columns = projection != null ? projection : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        Object[] row = new Object[columns.length];
        // Columns other than name and size stay null in the single row.
        for (int i = 0; i < columns.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
                row[i] = getName(uri);
            } else if (OpenableColumns.SIZE.equals(columns[i])) {
                // Length of the stored file; File.length gives 0 if the file no longer exists.
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only read access is ever granted, whatever mode the caller asks for.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // All three write methods throw, so nothing reached through this provider can change or
        // remove the files.
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
