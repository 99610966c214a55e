// Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric does not have: tests and the start runner register it.
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The media store of one folder, which stands for the device's shared storage: every query reads
 * the image and video files found under it (sub-folders included) into a table with the media
 * store's columns, and runs the query's projection, selection (with its ? arguments) and sort
 * order on that table. It answers MediaStore.Images.Media and MediaStore.Video.Media
 * (EXTERNAL_CONTENT_URI and their items) and MediaStore.Files ("external"); deleting a row
 * deletes its file, inserting creates the file (at _data, or at relative_path/_display_name under
 * the folder), updating _data, relative_path or _display_name moves it, and the files open for
 * reading and writing. Each change is notified on the URI. Asked for the original of a file
 * (MediaStore.getOriginalMediaFormatFileDescriptor, which ExifInterface and the platform's file
 * reads ask on shared storage), it answers that it has none: nothing is transcoded here, so the
 * caller reads the file it has.
 *
 * Register it with Robolectric, after giving it the folder:
 * <pre>
 * MediaStoreProvider.setRoot(folder);
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
 * </pre>
 * (or build it with new MediaStoreProvider(folder) and Robolectric.buildContentProvider).
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String[] COLUMNS = {
            "_id", "_data", "_display_name", "bucket_id", "bucket_display_name", "date_added", "date_modified",
            "datetaken", "mime_type", "_size", "width", "height", "orientation", "duration", "media_type",
            "relative_path", "title"};

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        // Only these image and video extensions are listed, so audio files and documents never
        // appear here. The platform's MediaStore.Audio and MediaStore.Files also hold such files.
        String[][] types = {
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"webp", "image/webp"}, {"bmp", "image/bmp"}, {"heic", "image/heic"}, {"heif", "image/heif"},
                {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"mkv", "video/x-matroska"}, {"webm", "video/webm"},
                {"mov", "video/quicktime"}, {"avi", "video/avi"}};
        for (String[] type : types) {
            MIME_TYPES.put(type[0], type[1]);
        }
    }

    /** Ids stay the same for a path as long as the process runs, as the real store's do. */
    private static final Map<String, Long> IDS = new HashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private static File defaultRoot;

    private final File root;

    public MediaStoreProvider() {
        this(null);
    }

    public MediaStoreProvider(File root) {
        this.root = root;
    }

    /** The folder that providers built without one list. */
    public static void setRoot(File folder) {
        defaultRoot = folder;
    }

    private File root() {
        return root != null ? root : defaultRoot;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    // ---------------------------------------------------------------- URIs

    /** 1 images, 3 videos, 0 any file; -1 for a URI this provider does not know. */
    private static int kindOf(Uri uri) {
        // The volume segment is never checked, so internal, external and any other volume name all
        // read the one folder, while the platform keeps a store per volume. Audio and downloads
        // URIs give -1 here.
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 3 && "media".equals(segments.get(2))) {
            if ("images".equals(segments.get(1))) {
                return 1;
            }
            if ("video".equals(segments.get(1))) {
                return 3;
            }
        }
        if (segments.size() >= 2 && "file".equals(segments.get(1))) {
            return 0;
        }
        return -1;
    }

    /** The id of an item URI, or -1 for a collection. */
    private static long idOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        int kind = kindOf(uri);
        int idIndex = kind == 0 ? 2 : 3;
        if (kind >= 0 && segments.size() > idIndex) {
            try {
                return Long.parseLong(segments.get(idIndex));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    private static Uri collectionOf(Uri uri) {
        int kind = kindOf(uri);
        String volume = uri.getPathSegments().get(0);
        if (kind == 1) {
            return MediaStore.Images.Media.getContentUri(volume);
        }
        if (kind == 3) {
            return MediaStore.Video.Media.getContentUri(volume);
        }
        return MediaStore.Files.getContentUri(volume);
    }

    private static String mimeTypeOf(File file) {
        String name = file.getName();
        return MIME_TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
    }

    private static synchronized long idFor(String path) {
        Long id = IDS.get(path);
        if (id == null) {
            id = NEXT_ID.getAndIncrement();
            IDS.put(path, id);
        }
        return id;
    }

    // ---------------------------------------------------------------- the folder as a table

    private void collect(File folder, List<File> out) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, out);
            } else if (mimeTypeOf(file) != null) {
                out.add(file);
            }
        }
    }

    /** A table of the folder's images and videos (of the URI's kind), read now. */
    private SQLiteDatabase readFolder(int kind) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, mime_type TEXT,"
                + " _size INTEGER, width INTEGER, height INTEGER, orientation INTEGER, duration INTEGER, media_type INTEGER,"
                + " relative_path TEXT, title TEXT)");
        File folder = root();
        if (folder == null) {
            return db;
        }
        List<File> files = new ArrayList<>();
        collect(folder, files);
        String rootPath = folder.getAbsolutePath();
        for (File file : files) {
            String mimeType = mimeTypeOf(file);
            int mediaType = mimeType.startsWith("image/") ? 1 : 3;
            if (kind != 0 && kind != mediaType) {
                continue;
            }
            File parent = file.getParentFile();
            String name = file.getName();
            ContentValues values = new ContentValues();
            values.put("_id", idFor(file.getAbsolutePath()));
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", name);
            values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            values.put("bucket_id", parent.getAbsolutePath().toLowerCase().hashCode());
            values.put("bucket_display_name", parent.getName());
            String relative = parent.getAbsolutePath().length() > rootPath.length()
                    ? parent.getAbsolutePath().substring(rootPath.length() + 1) + "/" : "";
            values.put("relative_path", relative);
            // date_added, date_modified and datetaken all come from the file's modification time
            // here, and orientation and duration always stay 0. The platform instead reads the
            // taken date, the orientation and the duration from the file's metadata, and records
            // date_added when the file is first added.
            values.put("date_added", file.lastModified() / 1000);
            values.put("date_modified", file.lastModified() / 1000);
            values.put("datetaken", file.lastModified());
            values.put("mime_type", mimeType);
            values.put("_size", file.length());
            values.put("media_type", mediaType);
            values.put("orientation", 0);
            values.put("duration", 0);
            int width = 0;
            int height = 0;
            // Only images get a width and height here; the platform also reads a video's
            // dimensions.
            if (mediaType == 1) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                width = Math.max(options.outWidth, 0);
                height = Math.max(options.outHeight, 0);
            }
            values.put("width", width);
            values.put("height", height);
            db.insert("files", null, values);
        }
        return db;
    }

    /** The selection narrowed to one item for an item URI. */
    private static String selectionFor(Uri uri, String selection) {
        long id = idOf(uri);
        if (id < 0) {
            return selection;
        }
        String byId = "_id = " + id;
        return selection == null || selection.isEmpty() ? byId : "(" + selection + ") AND " + byId;
    }

    /** The files of the rows a selection picks. */
    private List<File> select(Uri uri, String selection, String[] selectionArgs) {
        List<File> files = new ArrayList<>();
        SQLiteDatabase db = readFolder(kindOf(uri));
        try (Cursor cursor = db.query("files", new String[]{"_data"}, selectionFor(uri, selection), selectionArgs,
                null, null, null)) {
            while (cursor.moveToNext()) {
                files.add(new File(cursor.getString(0)));
            }
        } finally {
            db.close();
        }
        return files;
    }

    // ---------------------------------------------------------------- ContentProvider

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int kind = kindOf(uri);
        if (kind < 0) {
            return null;
        }
        SQLiteDatabase db = readFolder(kind);
        Cursor cursor = db.query("files", projection == null ? COLUMNS : projection, selectionFor(uri, selection),
                selectionArgs, null, null, sortOrder);
        // The in-memory table lives until the cursor has been read: copy the rows out.
        android.database.MatrixCursor copy = new android.database.MatrixCursor(cursor.getColumnNames(), cursor.getCount());
        while (cursor.moveToNext()) {
            Object[] row = new Object[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        row[i] = cursor.getLong(i);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row[i] = cursor.getDouble(i);
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        row[i] = null;
                        break;
                    default:
                        row[i] = cursor.getString(i);
                }
            }
            copy.addRow(row);
        }
        cursor.close();
        db.close();
        copy.setNotificationUri(getContext().getContentResolver(), uri);
        return copy;
    }

    @Override
    public String getType(Uri uri) {
        List<File> files = select(uri, null, null);
        // For a collection URI this gives the first file's type, or null for an empty folder. The
        // platform gives a directory type, such as Images.Media.CONTENT_TYPE.
        return files.isEmpty() ? null : mimeTypeOf(files.get(0));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (kindOf(uri) < 0 || root() == null) {
            return null;
        }
        // Only _data, relative_path and _display_name are used. Other values, mime_type and
        // is_pending among them, are not kept, while the platform stores them in the new row. A
        // file whose extension is not listed is never returned by later queries.
        File file = targetOf(values, null);
        if (file == null) {
            return null;
        }
        try {
            file.getParentFile().mkdirs();
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        Uri item = ContentUris.withAppendedId(collectionOf(uri), idFor(file.getAbsolutePath()));
        getContext().getContentResolver().notifyChange(uri, null);
        return item;
    }

    /**
     * Where the values put a file: _data when given, else relative_path and _display_name under
     * the folder (each falling back to the current file's).
     */
    private File targetOf(ContentValues values, File current) {
        String data = values.getAsString("_data");
        if (data != null) {
            return new File(data);
        }
        String relative = values.getAsString("relative_path");
        String name = values.getAsString("_display_name");
        if (relative == null && name == null) {
            return current;
        }
        File folder = relative != null ? new File(root(), relative) : current != null ? current.getParentFile() : root();
        if (name == null) {
            name = current != null ? current.getName() : null;
        }
        return name == null ? null : new File(folder, name);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (File file : select(uri, selection, selectionArgs)) {
            if (file.delete()) {
                count++;
            }
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        for (File file : select(uri, selection, selectionArgs)) {
            File target = targetOf(values, file);
            // Values other than the file's place count as an update but are not stored, unlike on
            // the platform.
            if (target == null || target.equals(file)) {
                count++;
                continue;
            }
            target.getParentFile().mkdirs();
            if (file.renameTo(target)) {
                synchronized (MediaStoreProvider.class) {
                    Long id = IDS.remove(file.getAbsolutePath());
                    if (id != null) {
                        IDS.put(target.getAbsolutePath(), id);
                    }
                }
                count++;
            }
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // An inserted file that is no image or video (a text file) is found by its id alone.
        File file = null;
        long id = idOf(uri);
        synchronized (MediaStoreProvider.class) {
            for (Map.Entry<String, Long> entry : IDS.entrySet()) {
                if (entry.getValue() == id) {
                    file = new File(entry.getKey());
                }
            }
        }
        if (file == null) {
            List<File> files = select(uri, null, null);
            if (files.isEmpty()) {
                throw new FileNotFoundException(uri.toString());
            }
            file = files.get(0);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // MediaStore.EXTRA_FILE_DESCRIPTOR (hidden): the file whose original is asked for.
        if (opts != null && opts.containsKey("file_descriptor")) {
            throw new FileNotFoundException("no transcoded files: the original is the file itself");
        }
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
    }
}
