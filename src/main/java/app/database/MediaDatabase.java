/*
 * Wraps one SQLite database behind a lazily built singleton and turns its rows into entity
 * objects. A read builds a Where clause in order: the album rule, then the deletion filter, then
 * the media type. It runs the clause through queryImages or queryAlbums and maps each row with
 * readImage or readAlbum. Writes go through ContentValues built by mediaValues, imageValues and
 * albumValues; items are matched by their path in _data, saved albums by folder path and groups by
 * row id. Failures are printed and swallowed, so queries return an empty list or 0 instead of
 * throwing.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.lb.library.ApplicationHolder;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.ShareTarget;
import com.prisario.gallery.entity.SimilarImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import app.gallery.core.AppConfig;
import app.gallery.core.DateFormatter;
import util.CursorUtils;

/**
 * The gallery's own database of the device's photos and videos (schema: GalleryDatabaseHelper).
 * MediaSyncManager copies the media store's rows into the image table; the app keeps its own
 * state beside them (favourite, excluded, location and address, subtitles, similar-photo hashes)
 * and its albums, album groups and their settings in the album table, and the share targets'
 * usage in the app table.
 *
 * A media type argument filters the items: 0 all, 1 images, 3 videos, 4 gifs (AppConfig
 * MEDIA_TYPE_*). Album members are found by bucket id, the hash of the lower-cased folder path,
 * except for the preset albums (favourites, videos, locations, all, gifs, labels).
 */
public class MediaDatabase {

    /**
     * Resolved once when the class loads; the bucket ids below are derived from it.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** Bucket ids of the folders the gallery treats as system albums. */
    public static int cameraBucketId = bucketIdOf(ROOT + "/DCIM/Camera");
    public static int screenshotBucketId = bucketIdOf(ROOT + "/DCIM/Screenshots");
    public static int wallpaperBucketId = bucketIdOf(ROOT + "/Pictures/Wallpaper");
    public static int downloadBucketId = bucketIdOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
    public static int whatsappBucketId = bucketIdOf(ROOT + "/WhatsApp/Media/WhatsApp Images");

    /**
     * Screenshots may sit in either the DCIM or the Pictures folder, so the screenshot album and
     * the preset filter match both.
     */
    private static final int picturesScreenshotBucketId = bucketIdOf(ROOT + "/Pictures/Screenshots");
    private static final int collageBucketId = bucketIdOf(ROOT + "/DCIM/Collages");

    /** Items that are not waiting to be deleted. */
    private static final String EXISTING = "delete_time = 0";
    /** Items of the photo timeline: not deleted and not in an excluded album. */
    private static final String VISIBLE = "delete_time = 0 AND exclude_time = 0";
    /**
     * Rows with the same timestamp are ordered by row id, so they keep a fixed order from one
     * query to the next.
     */
    private static final String NEWEST_FIRST = "_time DESC, _id DESC";

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile MediaDatabase instance;

    private final GalleryDatabaseHelper helper;

    private MediaDatabase() {
        helper = new GalleryDatabaseHelper(ApplicationHolder.getInstance().getContext());
    }

    public static MediaDatabase getInstance() {
        // The first check skips the lock once the instance exists. The second, made under the
        // lock, stops two threads that both saw null from creating two helpers.
        if (instance == null) {
            synchronized (MediaDatabase.class) {
                if (instance == null) {
                    instance = new MediaDatabase();
                }
            }
        }
        return instance;
    }

    /** The bucket id the media store gives a folder: the hash of its lower-cased path. */
    public static int bucketIdOf(String folderPath) {
        // Case is folded first, so /Storage/DCIM and /storage/dcim give the same id.
        return folderPath.toLowerCase().hashCode();
    }

    /** The open database; throws when it cannot be opened. */
    SQLiteDatabase getDatabase() {
        // Every query method calls this anew. DatabaseStatus calls it to test whether the database
        // opens at all.
        return helper.getWritableDatabase();
    }

    // ---------------------------------------------------------------- rows and selections

    /** A WHERE clause with its arguments. */
    private static final class Where {
        /**
         * Clauses are joined with AND, each wrapped in parentheses, so an OR inside one cannot
         * leak out of it. new Where("a = ?", "1").and("b OR c") gives (a = ?) AND (b OR c). args
         * holds the values for the ? marks in the order they appear.
         */
        final StringBuilder sql = new StringBuilder();
        final List<String> args = new ArrayList<>();

        Where(String clause, String... values) {
            and(clause, values);
        }

        Where and(String clause, String... values) {
            if (sql.length() > 0) {
                sql.append(" AND ");
            }
            sql.append('(').append(clause).append(')');
            for (String value : values) {
                args.add(value);
            }
            return this;
        }

        /** Adds "column IN (?,?...)"; an empty set matches nothing. */
        Where in(String column, Collection<?> values) {
            // The literal 0 is false in SQLite, so the whole WHERE matches no row, and no invalid
            // empty IN () is produced.
            if (values.isEmpty()) {
                return and("0");
            }
            // Adds one ? mark per value, with each value turned into a string in iteration order.
            // For {5, 9} this adds bucket_id IN (?,?) with the arguments 5 and 9.
            StringBuilder marks = new StringBuilder();
            String[] array = new String[values.size()];
            int i = 0;
            for (Object value : values) {
                marks.append(i == 0 ? "?" : ",?");
                array[i++] = String.valueOf(value);
            }
            return and(column + " IN (" + marks + ")", array);
        }

        /**
         * Type 0 (all) and any unknown value add nothing. GIFs are told apart by a path ending in
         * .gif, not by a column. SQLite's LIKE ignores ASCII case, so .GIF matches too.
         */
        Where mediaType(int mediaType) {
            if (mediaType == AppConfig.MEDIA_TYPE_IMAGE) {
                and("media_type = ?", "1");
            } else if (mediaType == AppConfig.MEDIA_TYPE_VIDEO) {
                and("media_type = ?", "3");
            } else if (mediaType == AppConfig.MEDIA_TYPE_GIF) {
                and("_data LIKE ?", "%.gif");
            }
            return this;
        }

        String[] argArray() {
            return args.toArray(new String[0]);
        }
    }

    private static String getString(Cursor cursor, String column) {
        // A column missing from the cursor gives null here and 0 in the numeric readers, so
        // readImage and readAlbum also work on cursors with fewer columns.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    private static double getDouble(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getDouble(index);
    }

    /**
     * Fills an entity from the image table's columns, with the date taken coming from _time. The
     * similar-scan columns and video_texture are written elsewhere in this class but never read
     * back here.
     */
    private static ImageEntity readImage(Cursor cursor) {
        ImageEntity entity = new ImageEntity();
        entity.setMediaId(getLong(cursor, "media_id"));
        entity.setData(getString(cursor, "_data"));
        entity.setSize(getLong(cursor, "_size"));
        entity.setDateTaken(getLong(cursor, "_time"));
        entity.setLastModify(getLong(cursor, "last_modify"));
        entity.setLongitude(getDouble(cursor, "longitude"));
        entity.setLatitude(getDouble(cursor, "latitude"));
        entity.setAddrCountry(getString(cursor, "address_country"));
        entity.setAddrAdminArea(getString(cursor, "address_admin_area"));
        entity.setAddrSubAdminArea(getString(cursor, "address_sub_admin_area"));
        entity.setAddrLocality(getString(cursor, "address_locality"));
        entity.setAddrSubLocality(getString(cursor, "address_sub_locality"));
        entity.setAddrThoroughfare(getString(cursor, "address_thoroughfare"));
        entity.setAddress(getString(cursor, "address"));
        entity.setFullAddress(getString(cursor, "full_address"));
        entity.setMediaType((int) getLong(cursor, "media_type"));
        entity.setBucketId((int) getLong(cursor, "bucket_id"));
        entity.setBucketName(getString(cursor, "bucket_name"));
        entity.setOrientation((int) getLong(cursor, "orientation"));
        entity.setCollectTime(getLong(cursor, "collect_time"));
        entity.setExcludeTime(getLong(cursor, "exclude_time"));
        entity.setDeleteTime(getLong(cursor, "delete_time"));
        entity.setWidth((int) getLong(cursor, "width"));
        entity.setHeight((int) getLong(cursor, "height"));
        entity.setDuration(getLong(cursor, "duration"));
        entity.setStartTime((int) getLong(cursor, "video_start_time"));
        entity.setSubtitlePath(getString(cursor, "subtitle_path"));
        entity.setSubtitleOffset((int) getLong(cursor, "subtitle_offset"));
        entity.setSubtitlePosition((int) getLong(cursor, "subtitle_position"));
        entity.setSubtitlePositionOffset((int) getLong(cursor, "subtitle_position_offset"));
        entity.setLabel(getString(cursor, "label"));
        return entity;
    }

    /** The columns the media store supplies for an item. */
    static ContentValues mediaValues(ImageEntity entity) {
        ContentValues values = new ContentValues();
        values.put("media_id", entity.getMediaId());
        values.put("_data", entity.getData());
        values.put("_size", entity.getSize());
        values.put("_time", entity.getDateTaken());
        values.put("last_modify", entity.getLastModify());
        values.put("media_type", entity.getMediaType());
        values.put("bucket_id", entity.getBucketId());
        values.put("bucket_name", entity.getBucketName());
        values.put("orientation", entity.getOrientation());
        values.put("width", entity.getWidth());
        values.put("height", entity.getHeight());
        values.put("duration", entity.getDuration());
        return values;
    }

    /** Every column of an item's row. */
    private static ContentValues imageValues(ImageEntity entity) {
        // Starts from the media columns and adds the app's own state. The similar-scan columns and
        // video_texture are not included.
        ContentValues values = mediaValues(entity);
        values.put("longitude", entity.getLongitude());
        values.put("latitude", entity.getLatitude());
        putAddress(values, entity);
        values.put("collect_time", entity.getCollectTime());
        values.put("exclude_time", entity.getExcludeTime());
        values.put("delete_time", entity.getDeleteTime());
        values.put("video_start_time", entity.getStartTime());
        putSubtitle(values, entity);
        values.put("label", entity.getLabel());
        return values;
    }

    private static void putAddress(ContentValues values, ImageEntity entity) {
        values.put("address_country", entity.getAddrCountry());
        values.put("address_admin_area", entity.getAddrAdminArea());
        values.put("address_sub_admin_area", entity.getAddrSubAdminArea());
        values.put("address_locality", entity.getAddrLocality());
        values.put("address_sub_locality", entity.getAddrSubLocality());
        values.put("address_thoroughfare", entity.getAddrThoroughfare());
        values.put("address", entity.getAddress());
        values.put("full_address", entity.getFullAddress());
    }

    private static void putSubtitle(ContentValues values, ImageEntity entity) {
        values.put("subtitle_path", entity.getSubtitlePath());
        values.put("subtitle_offset", entity.getSubtitleOffset());
        values.put("subtitle_position", entity.getSubtitlePosition());
        values.put("subtitle_position_offset", entity.getSubtitlePositionOffset());
    }

    /**
     * Each row reader follows this pattern. An error is printed and the rows read so far are
     * returned, and the cursor is closed whatever happens. A null orderBy or limit leaves that
     * clause out.
     */
    private List<ImageEntity> queryImages(Where where, String orderBy, String limit) {
        List<ImageEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().query("image", null, where.sql.toString(), where.argArray(), null, null, orderBy, limit);
            while (cursor.moveToNext()) {
                list.add(readImage(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return list;
    }

    private ImageEntity queryImage(String path) {
        // The limit of 1 stops the read at the first row with that exact path.
        List<ImageEntity> list = queryImages(new Where("_data = ?", path), null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns the number of rows changed, or 0 on failure. saveAlbum and saveImageOrInsert read 0
     * as "no row" and insert instead.
     */
    private int update(String table, ContentValues values, String where, String... args) {
        try {
            return getDatabase().update(table, values, where, args);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Updates the image row of each item, found by its path, in one transaction. */
    private <T extends ImageEntity> void updateImages(List<T> images, Function<T, ContentValues> valuesOf) {
        // All rows are written in one transaction. Any exception stops the loop before
        // setTransactionSuccessful, so the batch is never marked successful and none of its
        // updates is committed. A path with no row updates nothing and is not an error.
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            for (T image : images) {
                db.update("image", valuesOf.apply(image), "_data = ?", new String[]{image.getData()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.endTransaction(db);
        }
    }

    /** The parent folder of a file path. */
    private static String folderOf(String path) {
        // A bare file name has no parent, and gives an empty string instead of null.
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    // ---------------------------------------------------------------- albums as image selections

    /**
     * The items of an album: the preset albums by their rule, a group by the albums it holds, any
     * other album by its bucket id.
     */
    private Where albumWhere(GroupEntity group, boolean withChildren) {
        switch (group.getAlbumId()) {
            case GroupEntity.FAVORITE_ID:
                return new Where("collect_time > 0");
            case GroupEntity.VIDEO_ID:
                return new Where("media_type = ?", "3");
            case GroupEntity.LOCATION_ID:
                // The overall locations album is the one whose album path is the literal
                // Locations. It takes every item with a non-empty address.
                if ("Locations".equals(group.getAlbumPath())) {
                    return new Where("address IS NOT NULL AND address != ''");
                }
                // A country or address album, named after its country or its address.
                return new Where("address_country = ? OR address = ?", group.getBucketName(), group.getBucketName());
            case GroupEntity.ALL_PHOTO_ID:
                // The literal 1 is always true, so the all-photos album is limited only by the
                // filters ANDed after it.
                return new Where("1");
            case GroupEntity.GIF_ID:
                return new Where("_data LIKE ?", "%.gif");
            case GroupEntity.LABEL_ID:
                return new Where("label = ?", group.getBucketName());
            case GroupEntity.SCREENSHOT_ID:
                // A set, so the album's own bucket is not listed twice when it is one of the two
                // screenshot folders.
                Set<Integer> screenshots = new HashSet<>();
                screenshots.add(group.getBucketId());
                screenshots.add(screenshotBucketId);
                screenshots.add(picturesScreenshotBucketId);
                return new Where("1").in("bucket_id", screenshots);
            default:
                if (group.isGroup()) {
                    Set<Integer> buckets = new HashSet<>();
                    // Without withChildren the set stays empty, and in() turns it into a clause
                    // that matches nothing.
                    if (withChildren) {
                        collectBuckets(group, buckets);
                    }
                    return new Where("1").in("bucket_id", buckets);
                }
                return new Where("bucket_id = ?", String.valueOf(group.getBucketId()));
        }
    }

    private void collectBuckets(GroupEntity group, Set<Integer> buckets) {
        // Recurses through nested groups and keeps only the bucket ids of plain albums; the set
        // absorbs a bucket reached twice. Each level runs one album query.
        for (GroupEntity child : getChildAlbums(group)) {
            if (child.isGroup()) {
                collectBuckets(child, buckets);
            } else {
                buckets.add(child.getBucketId());
            }
        }
    }

    /**
     * Fills an album's count, size, dates and cover (its newest item) from the items of the given
     * media type it holds.
     */
    public void fillAlbumInfo(GroupEntity group, int mediaType) {
        // The album rule comes first, with the deletion and type filters ANDed after it. The same
        // clause serves both the totals and the cover query below.
        Where where = albumWhere(group, true).and(EXISTING).mediaType(mediaType);
        Cursor cursor = null;
        try {
            // One pass of aggregates. The CASE counts media_type 1 rows as pictures, SUM(_size)
            // totals the bytes, and the two MAX columns give the newest modification and capture
            // times.
            cursor = getDatabase().rawQuery("SELECT COUNT(_id), SUM(CASE WHEN media_type = 1 THEN 1 ELSE 0 END), SUM(_size),"
                    + " MAX(last_modify), MAX(_time) FROM image WHERE " + where.sql, where.argArray());
            // An empty album still yields one row: COUNT is 0 and the SUM and MAX values are NULL,
            // which the cursor reads as 0.
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                group.setCount(count);
                group.setImageCount(cursor.getInt(1));
                // Everything that is not a picture counts as video: with a count of 10 and 7
                // pictures, videoCount is 3.
                group.setVideoCount(count - cursor.getInt(1));
                group.setSize(cursor.getLong(2));
                group.setLastModify(cursor.getLong(3));
                group.setDateTaken(cursor.getLong(4));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        // The cover is the first row of the same selection in NEWEST_FIRST order. An empty album
        // keeps whatever path and orientation the group already had.
        List<ImageEntity> cover = queryImages(where, NEWEST_FIRST, "1");
        if (!cover.isEmpty()) {
            group.setPath(cover.get(0).getData());
            group.setOrientation(cover.get(0).getOrientation());
            group.setCoverLastModify(cover.get(0).getLastModify());
        }
    }

    /**
     * The items of an album, newest first. With withChildren a group gives the items of the albums
     * it holds; without, a group gives none.
     */
    public List<ImageEntity> queryAlbumImages(GroupEntity group, int mediaType, boolean withChildren) {
        // Deleted items are always left out. Items of excluded albums are not, so an album opened
        // directly still shows them.
        return queryImages(albumWhere(group, withChildren).and(EXISTING).mediaType(mediaType), NEWEST_FIRST, null);
    }

    /**
     * Both this and getAlbumImages make the same call as queryAlbumImages, with children included.
     */
    public List<ImageEntity> queryImagesForAlbum(GroupEntity group, int mediaType) {
        return queryAlbumImages(group, mediaType, true);
    }

    public List<ImageEntity> getAlbumImages(GroupEntity group, int mediaType) {
        return queryAlbumImages(group, mediaType, true);
    }

    /** The items of an album of the media type the album lists show. */
    public List<ImageEntity> getAlbumImagesDefault(GroupEntity group) {
        // Reads AppConfig.mediaType at each call, so it follows the media type currently set
        // there.
        return queryAlbumImages(group, AppConfig.mediaType, true);
    }

    /** The items of several albums or groups, each once, newest first. */
    public List<ImageEntity> searchImages(List<GroupEntity> groups) {
        return searchImagesByRules(groups, AppConfig.MEDIA_TYPE_ALL);
    }

    /** The items of the given media type of several albums or groups, each once, newest first. */
    public List<ImageEntity> searchImagesByRules(List<GroupEntity> groups, int mediaType) {
        // Keyed by path, so an item held by two of the albums appears once. It keeps its first
        // position, and the later entity replaces the earlier one.
        LinkedHashMap<String, ImageEntity> found = new LinkedHashMap<>();
        for (GroupEntity group : groups) {
            for (ImageEntity entity : queryAlbumImages(group, mediaType, true)) {
                found.put(entity.getData(), entity);
            }
        }
        List<ImageEntity> list = new ArrayList<>(found.values());
        // Sorted by date taken alone, newest first. List.sort is stable, so items with equal dates
        // keep the order in which the albums were read.
        list.sort((a, b) -> Long.compare(b.getDateTaken(), a.getDateTaken()));
        return list;
    }

    /** The paths of the items in an album's folder. */
    public Set<String> getImagePaths(GroupEntity group) {
        Set<String> paths = new HashSet<>();
        // Matched by bucket id only, with no deletion or type filter, so items waiting to be
        // deleted are included.
        for (ImageEntity entity : queryImages(new Where("bucket_id = ?", String.valueOf(group.getBucketId())), null, null)) {
            paths.add(entity.getData());
        }
        return paths;
    }

    /** When the album was excluded from the photo timeline, 0 when it is not. */
    public long getExcludeTime(GroupEntity group) {
        Cursor cursor = null;
        try {
            // Exclusion is stored per item, so the album's time is the largest exclude_time among
            // its rows. An empty album gives NULL, which is read as 0.
            cursor = getDatabase().rawQuery("SELECT MAX(exclude_time) FROM image WHERE bucket_id = ?",
                    new String[]{String.valueOf(group.getBucketId())});
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    // ---------------------------------------------------------------- the photo timeline

    /** All items, newest first, the excluded albums' included. */
    public List<ImageEntity> getAllImages() {
        return queryImages(new Where(EXISTING), NEWEST_FIRST, null);
    }

    /** The items of the photo timeline, newest first. */
    public List<ImageEntity> getAllImagesSorted() {
        return queryImages(new Where(VISIBLE), NEWEST_FIRST, null);
    }

    /** The pictures (no videos) of the photo timeline, newest first. */
    public List<ImageEntity> getImagesOnly() {
        return queryImages(new Where(VISIBLE).mediaType(AppConfig.MEDIA_TYPE_IMAGE), NEWEST_FIRST, null);
    }

    /** The photo timeline grouped by date: each date's header, then its items. */
    public List getPhotos() {
        // groupByDate needs its input newest first, as all these queries give it, so each date's
        // items sit together.
        return groupByDate(getAllImagesSorted());
    }

    /** The items of the photo timeline of the media type, grouped by date. */
    public List getPhotos(int mediaType) {
        return groupByDate(queryImages(new Where(VISIBLE).mediaType(mediaType), NEWEST_FIRST, null));
    }

    /** The newest count items of the timeline, grouped by date; none for 0. */
    public List getRecentImages(int count) {
        // SQLite treats a negative LIMIT as no limit, so without this check a count of -1 would
        // return the whole timeline.
        if (count <= 0) {
            return new ArrayList();
        }
        return groupByDate(queryImages(new Where(VISIBLE), NEWEST_FIRST, String.valueOf(count)));
    }

    /** The timeline after its newest offset items, grouped by date. */
    public List getImagesFromOffset(int offset) {
        // Uses SQLite's LIMIT offset,count form. An offset of 10 gives "10,2147483647", which
        // skips the newest 10 rows and returns the rest; a negative offset is treated as 0.
        return groupByDate(queryImages(new Where(VISIBLE), NEWEST_FIRST, Math.max(offset, 0) + "," + Integer.MAX_VALUE));
    }

    /** The items of the given media type outside one bucket (to pick from), grouped by date. */
    public List getImagesExcludingBucket(int bucketId, int mediaType) {
        return groupByDate(queryImages(new Where(VISIBLE).and("bucket_id != ?", String.valueOf(bucketId)).mediaType(mediaType),
                NEWEST_FIRST, null));
    }

    /**
     * Puts a header before the items of each day (or month, when the date view is by month). Each
     * item records its header, its index within it and the header's title as its path.
     */
    private static List groupByDate(List<ImageEntity> images) {
        // A raw list, because it mixes header objects and item objects in display order.
        List result = new ArrayList();
        DateFormatter formatter = new DateFormatter(ApplicationHolder.getInstance().getContext());
        ImageGroupEntity header = null;
        for (ImageEntity image : images) {
            // The key is a month label in month mode and a day label otherwise, with AppConfig
            // read at each call.
            String key = AppConfig.dateViewType == AppConfig.monthMode
                    ? formatter.formatYearMonth(image.getDateTaken()) : formatter.format(image.getDateTaken());
            // A new header starts when there is none yet or the key no longer matches the current
            // header. The input order therefore decides which items share a header.
            if (header == null || !key.equals(header.getPath2())) {
                header = new ImageGroupEntity();
                header.setPath(key);
                result.add(header);
            }
            image.setPath(key);
            image.setGroup(header);
            // This is the index within the header before the item is added: the first item of a
            // date gets 0, the third gets 2.
            image.setGroupType(header.getImages().size());
            header.getImages().add(image);
            result.add(image);
        }
        return result;
    }

    // ---------------------------------------------------------------- albums of folders

    /**
     * One album per folder holding items of the media type, with its count, size, dates and
     * newest item as cover, newest album first. The folders of the preset albums (camera,
     * screenshots, downloads, collages) are left out when withoutPresets.
     */
    private List<GroupEntity> buildBucketAlbums(int mediaType, boolean withoutPresets) {
        // Starts from every non-deleted item of the type. Exclusion is not filtered, so excluded
        // albums are still listed.
        Where where = new Where(EXISTING).mediaType(mediaType);
        if (withoutPresets) {
            Set<Integer> presets = new HashSet<>();
            presets.add(cameraBucketId);
            presets.add(screenshotBucketId);
            presets.add(picturesScreenshotBucketId);
            presets.add(downloadBucketId);
            presets.add(collageBucketId);
            // Writes a NOT IN clause straight into the Where's sql and args. The marks and the
            // arguments are appended in the same loop, so they stay paired.
            StringBuilder marks = new StringBuilder();
            for (Integer id : presets) {
                marks.append(marks.length() == 0 ? "?" : ",?");
                where.args.add(String.valueOf(id));
            }
            where.sql.append(" AND bucket_id NOT IN (").append(marks).append(')');
        }
        Map<Integer, GroupEntity> albums = new LinkedHashMap<>();
        // Rows arrive newest first, so the first row seen for a bucket sets the album's cover and
        // date taken. The LinkedHashMap keeps the albums in the order of their newest item.
        for (ImageEntity image : queryImages(where, NEWEST_FIRST, null)) {
            GroupEntity album = albums.get(image.getBucketId());
            if (album == null) {
                String folder = folderOf(image.getData());
                // When the media store gave no bucket name, the folder's own name is used:
                // /sdcard/Pics/a.jpg gives Pics.
                String name = TextUtils.isEmpty(image.getBucketName()) ? new File(folder).getName() : image.getBucketName();
                album = new GroupEntity(0, name, folder);
                album.setBucketId(image.getBucketId());
                album.setPath(image.getData());
                album.setOrientation(image.getOrientation());
                album.setCoverLastModify(image.getLastModify());
                album.setDateTaken(image.getDateTaken());
                albums.put(image.getBucketId(), album);
            }
            album.setCount(album.getCount() + 1);
            if (image.isImageType()) {
                album.setImageCount(album.getImageCount() + 1);
            } else {
                album.setVideoCount(album.getVideoCount() + 1);
            }
            album.setSize(album.getSize() + image.getSize());
            // The modification time is folded with max, because the rows are sorted by date taken,
            // not by modification time.
            album.setLastModify(Math.max(album.getLastModify(), image.getLastModify()));
        }
        return new ArrayList<>(albums.values());
    }

    /** The folder albums of the media type, besides the preset albums. */
    public List<GroupEntity> getBucketAlbums(int mediaType) {
        return buildBucketAlbums(mediaType, true);
    }

    /** Every folder that holds videos, as an album of its videos. */
    public List<GroupEntity> getVideoAlbums() {
        return buildBucketAlbums(AppConfig.MEDIA_TYPE_VIDEO, false);
    }

    // ---------------------------------------------------------------- saved albums and groups

    private static GroupEntity readAlbum(Cursor cursor) {
        // An album-table row holds either an album or a group, and group_type decides which.
        // create_time is read back as the date taken.
        GroupEntity group = new GroupEntity((int) getLong(cursor, "group_type"));
        group.setGroupId((int) getLong(cursor, "_id"));
        group.setParentId((int) getLong(cursor, "group_parent"));
        group.setAlbumId((int) getLong(cursor, "album_id"));
        group.setAlbumPath(getString(cursor, "album_path"));
        group.setBucketName(getString(cursor, "album_name"));
        group.setBucketId((int) getLong(cursor, "bucket_id"));
        group.setSort((int) getLong(cursor, "sort"));
        group.setImageSortType((int) getLong(cursor, "image_sort_type"));
        group.setImageSortDesc(getLong(cursor, "image_sort_desc") != 0);
        group.setPhotoAlbumSort((int) getLong(cursor, "photo_album_sort"));
        group.setVideoAlbumSort((int) getLong(cursor, "video_album_sort"));
        group.setDefaultSort((int) getLong(cursor, "default_sort"));
        group.setPinTime(getLong(cursor, "pin_time"));
        group.setAlbumType((int) getLong(cursor, "type"));
        group.setCoverPath(getString(cursor, "cover_path"));
        group.setDateTaken(getLong(cursor, "create_time"));
        return group;
    }

    private static ContentValues albumValues(GroupEntity group) {
        ContentValues values = new ContentValues();
        values.put("album_id", group.getAlbumId());
        values.put("album_path", group.getAlbumPath());
        values.put("album_name", group.getBucketName());
        values.put("bucket_id", group.getBucketId());
        values.put("sort", group.getSort());
        values.put("image_sort_type", group.getImageSortType());
        values.put("image_sort_desc", group.isImageSortDesc() ? 1 : 0);
        values.put("photo_album_sort", group.getPhotoAlbumSort());
        values.put("video_album_sort", group.getVideoAlbumSort());
        values.put("default_sort", group.getDefaultSort());
        values.put("pin_time", group.getPinTime());
        values.put("type", group.getAlbumType());
        values.put("cover_path", group.getCoverPath());
        // Every save stamps the modification time with the current time.
        values.put("modify_time", System.currentTimeMillis());
        values.put("group_type", group.getGroupType());
        values.put("group_parent", group.getParentId());
        return values;
    }

    private List<GroupEntity> queryAlbums(Where where) {
        List<GroupEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Albums and groups come back in their manual sort position, with ties broken by row
            // id.
            cursor = getDatabase().query("album", null, where.sql.toString(), where.argArray(), null, null, "sort ASC, _id ASC");
            while (cursor.moveToNext()) {
                list.add(readAlbum(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return list;
    }

    /** A saved row is found by its id for a group, by its folder path for an album. */
    private int updateAlbumRow(GroupEntity group, ContentValues values) {
        // A group needs its id set first. An album with a null path matches no row, so the update
        // returns 0.
        if (group.isGroup()) {
            return update("album", values, "_id = ?", String.valueOf(group.getGroupId()));
        }
        return update("album", values, "album_path = ?", group.getAlbumPath());
    }

    /** The saved albums (not the groups) with their settings. */
    public List<GroupEntity> getNormalAlbums() {
        return queryAlbums(new Where("group_type = ?", String.valueOf(GroupEntity.GROUP_TYPE_ALBUM)));
    }

    /** The saved album groups. */
    public List<GroupEntity> getGroupAlbums() {
        return queryAlbums(new Where("group_type = ?", String.valueOf(GroupEntity.GROUP_TYPE_GROUP)));
    }

    /** The albums and groups a group holds. */
    public List<GroupEntity> getChildAlbums(GroupEntity group) {
        return queryAlbums(new Where("group_parent = ?", String.valueOf(group.getGroupId())));
    }

    /** The groups a group holds (the top-level groups for a group of id 0). */
    public List<GroupEntity> getVideoChildAlbums(GroupEntity group) {
        return queryAlbums(new Where("group_parent = ? AND group_type = ?", String.valueOf(group.getGroupId()),
                String.valueOf(GroupEntity.GROUP_TYPE_GROUP)));
    }

    /** The albums a group holds. */
    public List<GroupEntity> getPhotoChildAlbums(GroupEntity group) {
        return queryAlbums(new Where("group_parent = ? AND group_type = ?", String.valueOf(group.getGroupId()),
                String.valueOf(GroupEntity.GROUP_TYPE_ALBUM)));
    }

    /** The saved albums, and the groups too when withGroups, each with its items counted. */
    public List<GroupEntity> getAlbumsWithCounts(boolean withGroups) {
        // Each album costs two more queries in fillAlbumInfo, and its counts cover every media
        // type.
        List<GroupEntity> albums = withGroups ? queryAlbums(new Where("1")) : getNormalAlbums();
        for (GroupEntity album : albums) {
            fillAlbumInfo(album, AppConfig.MEDIA_TYPE_ALL);
        }
        return albums;
    }

    /** Saves the albums that have no row yet; saved rows are left as they are. */
    public void insertAlbums(List<GroupEntity> groups) {
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            for (GroupEntity group : groups) {
                ContentValues values = albumValues(group);
                values.put("create_time", System.currentTimeMillis());
                // CONFLICT_IGNORE leaves an existing row with the same unique key untouched, so
                // calling this again with the same albums adds nothing.
                db.insertWithOnConflict("album", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.endTransaction(db);
        }
    }

    /** Saves each album's settings, adding a row for an album that has none. */
    public void upsertAlbums(List<GroupEntity> groups) {
        for (GroupEntity group : groups) {
            saveAlbum(group);
        }
    }

    /**
     * Saves an album's settings, adding its row when it has none. A new group, which has no
     * folder, is given a path of its own (the rows' paths are unique and not null).
     */
    public void saveAlbum(GroupEntity group) {
        // Tries an update first, and inserts only when no row changed. Example: a new group with a
        // null path becomes group_ followed by the current milliseconds, is inserted, and takes
        // the new row id as its group id.
        if (updateAlbumRow(group, albumValues(group)) == 0) {
            if (group.getAlbumPath() == null) {
                group.setAlbumPath("group_" + System.currentTimeMillis());
            }
            // The values are built again so that the newly set path is included.
            ContentValues values = albumValues(group);
            values.put("create_time", System.currentTimeMillis());
            try {
                long id = getDatabase().insert("album", null, values);
                // insert returns -1 on failure, so the group id is set only for a row that was
                // really created.
                if (id > 0) {
                    group.setGroupId((int) id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Saves the settings of an album that has a row. */
    public void updateAlbum(GroupEntity group) {
        updateAlbumRow(group, albumValues(group));
    }

    /** Saves the order of the list as the albums' manual sort positions. */
    public void saveAlbumOrder(List<GroupEntity> groups) {
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            for (int i = 0; i < groups.size(); i++) {
                GroupEntity group = groups.get(i);
                // Position i in the list becomes sort value i, so the first album gets 0. The
                // entity is changed even when its row update fails.
                group.setSort(i);
                ContentValues values = new ContentValues();
                values.put("sort", i);
                updateAlbumRow(group, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.endTransaction(db);
        }
    }

    /** The same as saveAlbumOrder, for the other-albums list. */
    public void saveSortOrder(List<GroupEntity> groups) {
        saveAlbumOrder(groups);
    }

    /** Sets an album's cover; an empty path goes back to its newest item. */
    public void setAlbumCover(GroupEntity group, String coverPath) {
        // The entity changes before the row is written, so the caller sees the new cover even if
        // the update fails.
        group.setCoverPath(coverPath);
        ContentValues values = new ContentValues();
        values.put("cover_path", coverPath);
        updateAlbumRow(group, values);
    }

    /** Pins the albums to the top of the list (now), or unpins them. */
    public void setAlbumsPinned(List<GroupEntity> groups, boolean pinned) {
        // A pin stores the current time, so later pins have larger times; 0 means unpinned.
        long time = pinned ? System.currentTimeMillis() : 0;
        for (GroupEntity group : groups) {
            group.setPinTime(time);
            ContentValues values = new ContentValues();
            values.put("pin_time", time);
            updateAlbumRow(group, values);
        }
    }

    /** Moves the saved row of an album to another folder and name (the album was renamed). */
    public void updateAlbumInfo(GroupEntity origin, GroupEntity target) {
        ContentValues values = new ContentValues();
        values.put("album_path", target.getAlbumPath());
        values.put("album_name", target.getBucketName());
        values.put("bucket_id", target.getBucketId());
        values.put("modify_time", System.currentTimeMillis());
        // The row is found by the old folder path. The items' own rows keep their old bucket,
        // since this touches only the album table.
        update("album", values, "album_path = ?", origin.getAlbumPath());
    }

    /**
     * Records the items as moved into the album's folder (same file names) and returns their new
     * paths.
     */
    public List<String> moveImagesToAlbum(List<ImageEntity> images, GroupEntity target) {
        List<String> moved = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            for (ImageEntity image : images) {
                String oldPath = image.getData();
                // Example: /sdcard/DCIM/a.jpg moved to an album at /sdcard/Pics becomes
                // /sdcard/Pics/a.jpg, with the album's bucket id and name.
                String newPath = new File(target.getAlbumPath(), new File(oldPath).getName()).getAbsolutePath();
                ContentValues values = new ContentValues();
                values.put("_data", newPath);
                values.put("bucket_id", target.getBucketId());
                values.put("bucket_name", target.getBucketName());
                // Only paths whose row was found are reported as moved.
                if (db.update("image", values, "_data = ?", new String[]{oldPath}) > 0) {
                    moved.add(newPath);
                }
            }
            db.setTransactionSuccessful();
            // The entities change only after every row update has succeeded. All of them change,
            // including those that had no row.
            for (ImageEntity image : images) {
                image.setData(new File(target.getAlbumPath(), new File(image.getData()).getName()).getAbsolutePath());
                image.setBucketId(target.getBucketId());
                image.setBucketName(target.getBucketName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure nothing is reported as moved, in line with the uncommitted transaction.
            moved.clear();
        } finally {
            CursorUtils.endTransaction(db);
        }
        return moved;
    }

    // ---------------------------------------------------------------- locations

    /** How many items have an address. */
    public int countImagesWithAddress() {
        Cursor cursor = null;
        try {
            // Empty strings count as no address, the same test the Locations album uses.
            cursor = getDatabase().rawQuery("SELECT COUNT(_id) FROM image WHERE address IS NOT NULL AND address != ''", null);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * The items with no address yet, newest first; items whose location could not be read
     * (marked -360) are left out.
     */
    public List<ImageEntity> getUnlocatedImages() {
        // The address test is its own parenthesised clause, so its OR cannot swallow the latitude
        // test.
        return queryImages(new Where(EXISTING).and("address IS NULL OR address = ''").and("latitude != ?", "-360"),
                NEWEST_FIRST, null);
    }

    /** Saves the location and the metadata read with it (size, orientation, date, duration). */
    public void updateLocation(List<ImageEntity> images) {
        // Width, height, orientation, date taken and duration are written along with the
        // coordinates; the address columns are left untouched.
        updateImages(images, image -> {
            ContentValues values = new ContentValues();
            values.put("longitude", image.getLongitude());
            values.put("latitude", image.getLatitude());
            values.put("width", image.getWidth());
            values.put("height", image.getHeight());
            values.put("orientation", image.getOrientation());
            values.put("_time", image.getDateTaken());
            values.put("duration", image.getDuration());
            return values;
        });
    }

    /** Saves an item's address. */
    public void updateImageAddress(ImageEntity image) {
        ContentValues values = new ContentValues();
        putAddress(values, image);
        // Only the eight address columns are written; the coordinates stay as they are.
        update("image", values, "_data = ?", image.getData());
    }

    /**
     * Albums of the items with an address, one per key column value, newest album first; each
     * album's path is its country.
     */
    private List<GroupEntity> buildAddressAlbums(String keyColumn) {
        Map<String, GroupEntity> albums = new LinkedHashMap<>();
        // The column name is joined into the SQL as text. Only the two literals passed in this
        // class reach it, since the method is private.
        Where where = new Where(EXISTING).and(keyColumn + " IS NOT NULL AND " + keyColumn + " != ''");
        for (ImageEntity image : queryImages(where, NEWEST_FIRST, null)) {
            // The key comes from the entity field that matches the column: the address for address
            // albums, the country otherwise.
            String key = "address".equals(keyColumn) ? image.getAddress() : image.getAddrCountry();
            GroupEntity album = albums.get(key);
            if (album == null) {
                album = new GroupEntity(GroupEntity.LOCATION_ID, key);
                // Falls back to the key when the first item has no country. That first item is the
                // newest one, because rows come newest first.
                album.setAlbumPath(image.getAddrCountry() == null ? key : image.getAddrCountry());
                album.setPath(image.getData());
                album.setOrientation(image.getOrientation());
                album.setCoverLastModify(image.getLastModify());
                album.setLastModify(image.getLastModify());
                album.setDateTaken(image.getDateTaken());
                album.setStoryAddress(key);
                albums.put(key, album);
            }
            album.setCount(album.getCount() + 1);
            album.setSize(album.getSize() + image.getSize());
        }
        return new ArrayList<>(albums.values());
    }

    /** One album per country. */
    public List<GroupEntity> getCountryAlbums() {
        return buildAddressAlbums("address_country");
    }

    /** One album per address, its newest item as cover. */
    public List<GroupEntity> getAddressAlbumsWithCover() {
        return buildAddressAlbums("address");
    }

    /** One album per address, the album with the newest item first. */
    public List<GroupEntity> getLatestAddressAlbums() {
        // Runs the same query as getAddressAlbumsWithCover; the newest-first order comes from the
        // row order.
        return buildAddressAlbums("address");
    }

    // ---------------------------------------------------------------- share targets

    /** The packages shared to, with how often and how lately. */
    public List<ShareTarget> getApps() {
        List<ShareTarget> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // No order is asked for, so the list follows the table's own row order.
            cursor = getDatabase().query("app", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                ShareTarget target = new ShareTarget();
                target.setPackageName(getString(cursor, "package_name"));
                target.setUseCount((int) getLong(cursor, "usage_count"));
                // last_time holds seconds, as recordAppUsage writes it.
                target.setLastUsed((int) getLong(cursor, "last_time"));
                list.add(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return list;
    }

    /** Counts one more share to the target's package, now. */
    public void recordAppUsage(ShareTarget target) {
        try {
            // Makes sure a row exists for the package. For a package already recorded, the insert
            // does nothing and only the update below counts.
            getDatabase().execSQL("INSERT OR IGNORE INTO app (package_name) VALUES (?)", new Object[]{target.getPackageName()});
            // The time is stored in seconds: the milliseconds are divided by 1000.
            getDatabase().execSQL("UPDATE app SET usage_count = usage_count + 1, last_time = ? WHERE package_name = ?",
                    new Object[]{System.currentTimeMillis() / 1000, target.getPackageName()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- single items

    /** The saved row of a path (with its orientation and modification time), or null. */
    public ImageEntity getImageOrientationByPath(String path) {
        // A null path returns null without running a query.
        return path == null ? null : queryImage(path);
    }

    /** Saves an item, replacing the row of the same path. */
    public void saveImage(ImageEntity image) {
        try {
            // CONFLICT_REPLACE swaps out a row that clashes on a unique column, writing every
            // column imageValues supplies.
            getDatabase().insertWithOnConflict("image", null, imageValues(image), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Saves an item into its row, adding the row when the path has none. */
    public void saveImageOrInsert(ImageEntity image) {
        // Tries an update first, so an existing row keeps the columns imageValues does not set.
        // The item is inserted only when no row has its path.
        if (update("image", imageValues(image), "_data = ?", image.getData()) == 0) {
            saveImage(image);
        }
    }

    public void deleteImage(ImageEntity image) {
        try {
            getDatabase().delete("image", "_data = ?", new String[]{image.getData()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Saves an item found under its old path (it was renamed or moved) with its new path. */
    public void updateImageByPath(ImageEntity image, String oldPath) {
        // The bucket is worked out from the new path: /sdcard/New/a.jpg gets
        // bucketIdOf("/sdcard/New") and the name New.
        String folder = folderOf(image.getData());
        image.setBucketId(bucketIdOf(folder));
        image.setBucketName(new File(folder).getName());
        ContentValues values = imageValues(image);
        // The row is found by the old path, and every column, the new _data included, is
        // overwritten.
        update("image", values, "_data = ?", oldPath);
    }

    /** Saves an item's orientation, with its new size and modification time. */
    public void updateOrientation(ImageEntity image, int orientation) {
        image.setOrientation(orientation);
        ContentValues values = new ContentValues();
        values.put("orientation", orientation);
        // The entity's size and modification time must already hold the new values; they are
        // written as they are.
        values.put("_size", image.getSize());
        values.put("last_modify", image.getLastModify());
        update("image", values, "_data = ?", image.getData());
    }

    /** Marks the items as favourites (now) or not; returns how many rows changed. */
    public int updateCollectTime(List<ImageEntity> images, boolean favourite) {
        // Favouriting stores the current time and unfavouriting stores 0, which is what the
        // favourites rule collect_time > 0 tests.
        long time = favourite ? System.currentTimeMillis() : 0;
        int changed = 0;
        for (ImageEntity image : images) {
            image.setCollectTime(time);
            ContentValues values = new ContentValues();
            values.put("collect_time", time);
            // Rows are updated one by one, outside a transaction; a path without a row adds 0 to
            // the count.
            changed += update("image", values, "_data = ?", image.getData());
        }
        return changed;
    }

    /** Saves a video's subtitle settings. */
    public void updateEntity(ImageEntity image) {
        updateSubtitle(image);
    }

    public void updateSubtitle(ImageEntity image) {
        ContentValues values = new ContentValues();
        putSubtitle(values, image);
        update("image", values, "_data = ?", image.getData());
    }

    /** Reads a video's saved subtitle settings into it. */
    public void loadSubtitle(ImageEntity image) {
        // The subtitle fields are copied only when the path has a row; otherwise the entity is
        // left as it was.
        ImageEntity saved = queryImage(image.getData());
        if (saved != null) {
            image.setSubtitlePath(saved.getSubtitlePath());
            image.setSubtitleOffset(saved.getSubtitleOffset());
            image.setSubtitlePosition(saved.getSubtitlePosition());
            image.setSubtitlePositionOffset(saved.getSubtitlePositionOffset());
        }
    }

    /** Saves where playback of a video stopped. */
    public void updateVideoStartTime(ImageEntity image) {
        ContentValues values = new ContentValues();
        values.put("video_start_time", image.getStartTime());
        update("image", values, "_data = ?", image.getData());
    }

    /** Saves the perceptual hashes of the similar-photo scan. */
    public void updateSimilarHashes(List<SimilarImageEntity> images) {
        // Rows are matched by the entity's path in one transaction, and items without a row are
        // skipped silently.
        updateImages(images, image -> {
            ContentValues values = new ContentValues();
            values.put("similar_finger", image.getDistance());
            values.put("similar_gray_avg", image.getRank());
            values.put("similar_red_avg", image.getCropX());
            values.put("similar_green_avg", image.getCropY());
            values.put("similar_blue_avg", image.getCropSize());
            return values;
        });
    }

    /** Saves the content digests of the duplicate scan. */
    public void updateVideoTextures(List<SimilarImageEntity> images) {
        // Uses the same path matching and single transaction as the similar hashes, writing one
        // digest column per row.
        updateImages(images, image -> {
            ContentValues values = new ContentValues();
            values.put("video_texture", image.getGroupKey());
            return values;
        });
    }
}
