/*
 * Mirrors the device's photo and video entries into the local image table and announces when that
 * table changed. A sync runs on the single worker thread. It reads the store's rows into entities
 * keyed by file path and compares them by path with the saved rows inside one transaction. It then
 * records its start time, registers the change observer once and, if something changed or on the
 * first completed sync, posts the reload event and starts location tagging. The start time and the
 * synced flag carry over between syncs, so an incremental read needs a completed full one before
 * it.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lb.library.ApplicationHolder;
import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.event.DataChangeEvent2;
import app.nativead.LocationTagger;
import util.CursorUtils;

/**
 * Keeps MediaDatabase in step with the device's media store: reads the photos and videos
 * (MediaStore.Images and MediaStore.Video) through the ContentResolver, adds the new ones,
 * refreshes the changed ones, drops the ones that are gone, and then posts DataChangeEvent2 so the
 * pages reload and has the places of the items not located yet looked up (LocationTagger).
 * syncAll reads everything; syncRecent reads only what changed since the last sync (and the list
 * of paths, to find what was deleted). Syncs run one at a time on their own thread.
 * After the first sync a MediaChangeObserver watches the media store for changes.
 */
public class MediaSyncManager {

    /**
     * Created eagerly, so every caller shares one executor and one set of sync state.
     */
    private static final MediaSyncManager INSTANCE = new MediaSyncManager();

    /**
     * readItem looks each column up by name, so the order here does not matter. ORIENTATION is
     * listed only for images because readItem reads it only when the media type is 1.
     */
    private static final String[] IMAGE_COLUMNS = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.ORIENTATION};
    /**
     * Same as the image list except DURATION replaces ORIENTATION. readItem reads DURATION for
     * every media type other than 1.
     */
    private static final String[] VIDEO_COLUMNS = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DURATION};

    /**
     * One worker thread means syncs never overlap. The fields that sync updates are only touched
     * from sync, so they are read and written on this thread alone. The thread is a daemon, so it
     * does not hold the process open.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "MediaSync");
        thread.setDaemon(true);
        return thread;
    });

    /** Start of the last sync that read the store, in seconds (the store's date_modified unit). */
    private long lastSyncSeconds;
    /**
     * Set only by a sync that got past the store reads. Until then syncRecent does a full read,
     * and the change event is posted even when nothing changed.
     */
    private boolean synced;
    /**
     * Created and registered on both content URIs by the first sync that gets past the store
     * reads. The null check keeps it from being registered twice.
     */
    private MediaChangeObserver observer;
    /** Reads the locations of the items not read yet and looks their addresses up. */
    private LocationTagger tagger;

    private MediaSyncManager() {
    }

    public static MediaSyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Both entry points only queue work and return at once. Calls made while a sync runs wait
     * their turn in the order they were made.
     */
    public void syncAll() {
        executor.execute(() -> sync(false));
    }

    public void syncRecent() {
        executor.execute(() -> sync(true));
    }

    private void sync(boolean recentOnly) {
        ContentResolver resolver = ApplicationHolder.getInstance().getContext().getContentResolver();
        // Taken before reading, and the next incremental query uses >=, so an item modified during
        // this sync is read again rather than missed. Example: a sync starts at 1000 s and a file
        // changes at 1002 s while it reads. The next sync asks for date_modified >= 1000 and gets
        // that file.
        long startSeconds = System.currentTimeMillis() / 1000;
        // A recent-only request falls back to a full read until one sync has completed.
        boolean recent = recentOnly && synced;
        String since = recent ? String.valueOf(lastSyncSeconds) : null;
        Map<String, ImageEntity> store = new HashMap<>();
        Set<String> storePaths;
        try {
            readStore(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_COLUMNS, 1, since, store);
            readStore(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_COLUMNS, 3, since, store);
            // An incremental map holds only the changed items, so finding deletions needs a
            // separate list of every path in the store. After a full read, the map's key set
            // already is that list.
            storePaths = recent ? readPaths(resolver) : store.keySet();
        } catch (SecurityException e) {
            // No storage permission yet: the sync after it is granted reads the store.
            return;
        }
        // Called outside the try because apply catches its own failures. Reaching this point also
        // means neither store query threw.
        boolean changed = apply(store, storePaths);
        lastSyncSeconds = startSeconds;
        if (observer == null) {
            observer = new MediaChangeObserver();
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
        }
        // The first completed sync always posts, so pages load even when the table was already up
        // to date.
        if (changed || !synced) {
            synced = true;
            EventBus.getDefault().post(new DataChangeEvent2());
            if (tagger == null) {
                tagger = new LocationTagger(ApplicationHolder.getInstance().getContext());
            }
            // The tagger is built once and reused. Every posting sync hands it a fresh list of
            // unlocated images from the database.
            tagger.startTagging(MediaDatabase.getInstance().getUnlocatedImages());
        }
    }

    /** Reads the store's items of one kind (1 images, 3 videos), those changed since a time when given. */
    private static void readStore(ContentResolver resolver, Uri uri, String[] columns, int mediaType, String since,
                                  Map<String, ImageEntity> out) {
        // With a since value, only rows whose date_modified (in seconds) is at or after it match.
        // For example, since "1000" matches 1000 and later. The value is bound as a query
        // argument, not pasted into the SQL.
        String selection = since == null ? null : MediaStore.MediaColumns.DATE_MODIFIED + " >= ?";
        String[] args = since == null ? null : new String[]{since};
        // Newest first. Because puts are keyed by path, when two rows share a path the one read
        // last stays: within one kind that is the older row, and across kinds the video, since
        // videos are read second.
        Cursor cursor = resolver.query(uri, columns, selection, args, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        // A null cursor adds nothing for that kind. In a full sync this leaves that kind's saved
        // rows out of storePaths, so apply deletes them.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ImageEntity entity = readItem(cursor, mediaType);
                if (entity != null) {
                    out.put(entity.getData(), entity);
                }
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Builds one entity from the cursor's current row. It returns null for a row with an empty
     * path, because the path is the map key and the table's match column. Missing store values
     * fall back to the file on disk.
     */
    private static ImageEntity readItem(Cursor cursor, int mediaType) {
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        ImageEntity entity = new ImageEntity();
        entity.setMediaType(mediaType);
        entity.setMediaId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
        entity.setData(path);
        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
        entity.setSize(size > 0 ? size : file.length());
        // The store gives seconds and the entity holds milliseconds, so 5 becomes 5000. A zero or
        // negative value falls back to the file's own modification time.
        long modified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000;
        entity.setLastModify(modified > 0 ? modified : file.lastModified());
        long taken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_TAKEN));
        // A missing date taken falls back to the modification time just set, which is already in
        // milliseconds.
        entity.setDateTaken(taken > 0 ? taken : entity.getLastModify());
        // A path with no parent gives an empty folder. Its bucket name then comes out empty too,
        // because new File("").getName() is empty.
        String folder = file.getParent() == null ? "" : file.getParent();
        int bucketId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID));
        // A bucket id of 0 counts as missing and is derived from the folder path instead.
        entity.setBucketId(bucketId != 0 ? bucketId : MediaDatabase.bucketIdOf(folder));
        String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
        entity.setBucketName(TextUtils.isEmpty(bucketName) ? new File(folder).getName() : bucketName);
        entity.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH)));
        entity.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT)));
        // Type 1 reads ORIENTATION and every other type reads DURATION. Each column exists only in
        // its own column list, so the type and the column list passed to readStore must match, or
        // getColumnIndexOrThrow throws.
        if (mediaType == 1) {
            entity.setOrientation(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.ORIENTATION)));
        } else {
            entity.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION)));
        }
        return entity;
    }

    /** The paths of every photo and video in the store. */
    private static Set<String> readPaths(ContentResolver resolver) {
        Set<String> paths = new HashSet<>();
        String[] columns = {MediaStore.MediaColumns.DATA};
        for (Uri uri : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
            Cursor cursor = resolver.query(uri, columns, null, null, null);
            if (cursor == null) {
                continue;
            }
            try {
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(0));
                }
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
        }
        return paths;
    }

    /**
     * Writes the store's items into the image table and removes the rows whose path the store no
     * longer has. Returns whether anything changed.
     */
    private static boolean apply(Map<String, ImageEntity> store, Set<String> storePaths) {
        boolean changed = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = MediaDatabase.getInstance().getDatabase();
            Map<String, ImageEntity> saved = new HashMap<>();
            // Loads every saved row, including ones with a delete time, keyed by path. That lets
            // each store item be matched to its row without a query per item.
            cursor = db.query("image", new String[]{"media_id", "_data", "_size", "last_modify", "delete_time", "media_type"},
                    null, null, null, null, null);
            while (cursor.moveToNext()) {
                ImageEntity entity = new ImageEntity();
                entity.setMediaId(cursor.getLong(0));
                entity.setData(cursor.getString(1));
                entity.setSize(cursor.getLong(2));
                entity.setLastModify(cursor.getLong(3));
                entity.setDeleteTime(cursor.getLong(4));
                entity.setMediaType(cursor.getInt(5));
                saved.put(entity.getData(), entity);
            }
            // Closed before the writes start and nulled, so the finally block only closes a cursor
            // that is still open.
            CursorUtils.closeQuietly(cursor);
            cursor = null;

            // All inserts, updates and deletes share one transaction. They commit only if
            // setTransactionSuccessful is reached before the transaction ends; an exception on the
            // way skips it.
            db.beginTransaction();
            for (ImageEntity item : store.values()) {
                ImageEntity row = saved.get(item.getData());
                ContentValues values = MediaDatabase.mediaValues(item);
                if (row == null) {
                    // A path with no saved row is inserted. CONFLICT_IGNORE skips a row that
                    // breaks a constraint instead of failing the whole batch.
                    db.insertWithOnConflict("image", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    changed = true;
                } else if (row.isChanged(item)) {
                    db.update("image", values, "_data = ?", new String[]{item.getData()});
                    changed = true;
                }
            }
            // Any saved path missing from storePaths is deleted, including rows that have a delete
            // time. Example: saved paths {a, b} and store paths {a} delete b.
            for (String path : saved.keySet()) {
                if (!storePaths.contains(path)) {
                    db.delete("image", "_data = ?", new String[]{path});
                    changed = true;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
            CursorUtils.endTransaction(db);
        }
        return changed;
    }
}
