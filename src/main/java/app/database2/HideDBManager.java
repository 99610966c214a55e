/*
 * Keeps hidden media and their albums in two SQLite tables: "hide", with one row per item found by
 * its path in the data column, and "album", with names and sort settings. Every public method
 * except queryAllWith opens the database through helper, does its work, and calls
 * helper.closeDatabase in a finally block, so each open is paired with one close. Rows read from
 * hide go through fillEntity into ImageEntity, and rows written come from toContentValues or
 * toPartialContentValues, so the two sides share one column list. An item counts as trashed when
 * trashTime is non-zero: visible queries keep trashTime = 0 and trash queries keep trashTime > 0.
 * Exceptions are caught, so a failed read gives an empty list and a failed write does nothing.
 */
package app.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.gallery.core.AppConfig;
import app.gallery.core.DateFormatter;
import app.gallery.core.FileUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.ApplicationHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.CursorUtils;
import util.DebugConfig;
import db.DatabaseOpener;

public class HideDBManager {
    /**
     * Connection wrapper around GalleryDbHelper; each openDatabase call here is matched by a
     * closeDatabase in the same method's finally block.
     */
    private final DatabaseOpener helper;

    /**
     * Set once by getInstance and shared by every caller in the process.
     */
    private static HideDBManager mDBManager;

    /**
     * Private so that getInstance is the only way to build the manager and its database helper.
     */
    private HideDBManager() {
        GalleryDbHelper helper = new GalleryDbHelper(new CacheDatabaseContext(ApplicationHolder.getInstance().getApplication()));
        this.helper = new DatabaseOpener(helper);
    }

    public static HideDBManager getInstance() {
        // The first check avoids taking the lock once the instance exists. The second check, made
        // under the lock, stops a thread that waited on the lock from building a second manager
        // after another thread has already created one.
        if (mDBManager == null) {
            synchronized (HideDBManager.class) {
                if (mDBManager == null) {
                    mDBManager = new HideDBManager();
                }
            }
        }
        return mDBManager;
    }

    /**
     * Copies the current cursor row into imageEntity. getColumnIndex returns -1 for a missing
     * column, and reading index -1 throws. Columns read without an index check are therefore
     * required: if one is missing, the outer catch ends the copy there and the entity keeps only
     * the fields set so far. Columns checked with index >= 0 are optional and are skipped when
     * absent.
     */
    private void fillEntity(Cursor cursor, ImageEntity imageEntity) {
        try {
            imageEntity.setMediaId(cursor.getLong(cursor.getColumnIndex("_id")));
            imageEntity.setBucketId((int) cursor.getLong(cursor.getColumnIndex("bucketId")));
            imageEntity.setBucketName(cursor.getString(cursor.getColumnIndex("bucketName")));
            imageEntity.setDateTaken(cursor.getLong(cursor.getColumnIndex("dateTaken")));
            imageEntity.setData(cursor.getString(cursor.getColumnIndex("data")));
            imageEntity.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
            imageEntity.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
            imageEntity.setLatitude(cursor.getLong(cursor.getColumnIndex("latitude")));
            imageEntity.setLongitude(cursor.getLong(cursor.getColumnIndex("longitude")));
            // Taken from the file system at the stored path, not from the row. File.lastModified
            // gives 0 when the file is gone. A null path makes new File throw, and the outer catch
            // then skips every field after this one.
            imageEntity.setLastModify(new File(imageEntity.getData()).lastModified());
            int index = cursor.getColumnIndex("media_type");
            if (index >= 0) {
                imageEntity.setMediaType(cursor.getInt(index));
            } else {
                // Fallback for rows that have fileInfoType instead of media_type: a value of 1
                // becomes media type 3, and any other value, for example 0, becomes 1. If neither
                // column exists, the media type is left as it was.
                index = cursor.getColumnIndex("fileInfoType");
                if (index >= 0) {
                    int type = cursor.getInt(index);
                    imageEntity.setMediaType(type == 1 ? 3 : 1);
                }
            }
            imageEntity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
            imageEntity.setAddress(cursor.getString(cursor.getColumnIndex("location")));
            imageEntity.setAddrCountry(cursor.getString(cursor.getColumnIndex("country")));
            imageEntity.setAddrAdminArea(cursor.getString(cursor.getColumnIndex("admin_area")));
            imageEntity.setAddrSubAdminArea(cursor.getString(cursor.getColumnIndex("sub_admin_area")));
            imageEntity.setAddrLocality(cursor.getString(cursor.getColumnIndex("locality")));
            imageEntity.setAddrSubLocality(cursor.getString(cursor.getColumnIndex("sub_locality")));
            imageEntity.setAddrThoroughfare(cursor.getString(cursor.getColumnIndex("thoroughfare")));
            imageEntity.setFullAddress(cursor.getString(cursor.getColumnIndex("fullAddress")));
            imageEntity.setOrientation(cursor.getInt(cursor.getColumnIndex("orientation")));
            imageEntity.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
            index = cursor.getColumnIndex("video_start_time");
            if (index >= 0) {
                imageEntity.setStartTime(cursor.getInt(index));
            }
            index = cursor.getColumnIndex("collect_time");
            if (index >= 0) {
                imageEntity.setCollectTime(cursor.getLong(index));
            }
            imageEntity.setEncryptTime(cursor.getLong(cursor.getColumnIndex("encryptTime")));
            imageEntity.setTrashTime(cursor.getLong(cursor.getColumnIndex("trashTime")));
            index = cursor.getColumnIndex("original_data");
            if (index >= 0) {
                imageEntity.setOriginalData(cursor.getString(index));
            }
            imageEntity.setTempPrivacyAlbum(cursor.getString(cursor.getColumnIndex("tempEncryptAlbum")));

            // Nested try so that missing subtitle columns skip only the rest of the subtitle
            // fields, and label and live_photo_state are still read.
            try {
                imageEntity.setSubtitlePath(cursor.getString(cursor.getColumnIndex("subtitle_path")));
                imageEntity.setSubtitleOffset(cursor.getInt(cursor.getColumnIndex("subtitle_offset")));
                imageEntity.setSubtitlePosition(cursor.getInt(cursor.getColumnIndex("subtitle_position")));
                imageEntity.setSubtitlePositionOffset(cursor.getInt(cursor.getColumnIndex("subtitle_position_offset")));
            } catch (Exception e) {
            }
            index = cursor.getColumnIndex("label");
            if (index >= 0) {
                imageEntity.setLabel(cursor.getString(index));
            }
            // Required column read last, so a missing live_photo_state loses only this field.
            imageEntity.setKind(cursor.getInt(cursor.getColumnIndex("live_photo_state")));
        } catch (Exception ignored) {
        }
    }

    /**
     * 根据媒体类型过滤条件
     * @param mediaType 媒体类型
     * @return SQL 过滤条件
     */
    private String buildMediaTypeFilter(int mediaType) {
        // Each fragment starts with AND because queryTrashByType puts it straight after "trashTime
        // > 0". The values 1 and 3 match those that toContentValues writes to media_type for image
        // and non-image entities.
        if (mediaType == AppConfig.MEDIA_TYPE_IMAGE) {
            return " AND media_type = 1 ";
        } else if (mediaType == AppConfig.MEDIA_TYPE_VIDEO) {
            return " AND media_type = 3 ";
        } else if (mediaType == AppConfig.MEDIA_TYPE_GIF) {
            // GIF matches on the file extension in data, in either of the two listed casings.
            return " AND (data like '%.gif' OR data like '%.GIF')";
        } else {
            // Any mediaType not matched above adds no condition at all.
            return ""; // 包括所有媒体类型
        }
    }

    /**
     * Writes one album row that carries the entity's own sort value. With CONFLICT_REPLACE, a row
     * that breaks a uniqueness constraint of the album table is deleted and this row is inserted
     * in its place.
     */
    public void insertGroup(GroupEntity groupEntity) {
        try {
            SQLiteDatabase writableDatabase = helper.openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("album_name", groupEntity.getBucketName());
            contentValues.put("create_time", groupEntity.getDateTaken());
            contentValues.put("cover_path", groupEntity.getCoverPath());
            contentValues.put("image_sort_type", groupEntity.getImageSortType());
            contentValues.put("image_sort_desc", groupEntity.isImageSortDesc() ? 1 : 0);
            contentValues.put("sort", groupEntity.getSort());
            writableDatabase.insertWithOnConflict("album", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ignored) {
        } finally {
            helper.closeDatabase();
        }
    }

    /**
     * Saves the albums in list order in one transaction. setTransactionSuccessful is reached only
     * after the loop, so an exception partway through leaves the transaction unmarked and none of
     * the inserts are committed when it is ended.
     */
    public void insertGroups(List<GroupEntity> list) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = helper.openDatabase();
            writableDatabase.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                GroupEntity groupEntity = list.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put("album_name", groupEntity.getBucketName());
                contentValues.put("create_time", groupEntity.getDateTaken());
                contentValues.put("cover_path", groupEntity.getCoverPath());
                contentValues.put("image_sort_type", groupEntity.getImageSortType());
                contentValues.put("image_sort_desc", groupEntity.isImageSortDesc() ? 1 : 0);
                // The stored sort is the position in the list and the entity's own sort is
                // ignored: the first group gets 0 and the third gets 2.
                contentValues.put("sort", i);
                writableDatabase.insertWithOnConflict("album", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            CursorUtils.endTransaction(writableDatabase);
            helper.closeDatabase();
        }
    }

    /**
     * Matched by the data column, which holds the path.
     */
    public void updateVideoStartTime(ImageEntity imageEntity) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = helper.openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("video_start_time", imageEntity.getStartTime());
            // String.valueOf turns a null path into the text "null", so an entity without data can
            // only match a row whose data is literally that text.
            writableDatabase.update("hide",  contentValues, "[data] = ?", new String[] { String.valueOf(imageEntity.getData())});
        } catch (Exception e) {
        } finally {
            helper.closeDatabase();
        }
    }

    /**
     * Writes only the four subtitle columns of the row whose data equals the entity's path. Every
     * other column of that row is left unchanged.
     */
    public void updateEntity(ImageEntity imageEntity) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = helper.openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("subtitle_path", imageEntity.getSubtitlePath());
            contentValues.put("subtitle_offset", imageEntity.getSubtitleOffset());
            contentValues.put("subtitle_position", imageEntity.getSubtitlePosition());
            contentValues.put("subtitle_position_offset", imageEntity.getSubtitlePositionOffset());
            writableDatabase.update("hide",  contentValues, "[data] = ?", new String[] { String.valueOf(imageEntity.getData())});
        } catch (Exception e) {
        } finally {
            helper.closeDatabase();
        }
    }

    /**
     * Marks items as trashed or restores them, all in one transaction. Restoring writes 0, which
     * puts the items back into every query that filters on trashTime = 0.
     */
    public void updateTrashTime(List<ImageEntity> list, boolean trashed) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = helper.openDatabase();
            writableDatabase.beginTransaction();
            for (ImageEntity imageEntity : list) {
                // The current time is read on each pass, so items in one call can get slightly
                // different trash times. Bound as strings, the time is still compared against the
                // stored number, because SQLite applies column affinity. An entity with a null
                // path matches no row, since data = NULL is never true.
                writableDatabase.execSQL("UPDATE hide set trashTime = ? where data = ?", new String[] { String.valueOf(trashed ? System.currentTimeMillis() : 0), imageEntity.getData()});
            }
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            CursorUtils.endTransaction(writableDatabase);
            helper.closeDatabase();
        }
    }

    /**
     * Deletes by path inside one transaction, so the list is removed as a whole or, if a delete
     * throws, not at all.
     */
    public void deleteImages(List<ImageEntity> images) {
        SQLiteDatabase db = null;
        try {
            db = helper.openDatabase();
            db.beginTransaction();
            for (ImageEntity entity : images) {
                db.delete("hide",  "data = ?", new String[] { entity.getData() });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            CursorUtils.endTransaction(db);
            helper.closeDatabase();
        }
    }

    /**
     * Builds a full hide row, including _id and the data path, with the same column names that
     * fillEntity reads back. media_type is set to 1 when isImageType is true and to 3 otherwise,
     * so the stored type has only these two values.
     */
    public ContentValues toContentValues(ImageEntity entity) {
        ContentValues values = new ContentValues();
        values.put("_id", entity.getMediaId());
        values.put("bucketId", entity.getBucketId());
        values.put("bucketName", entity.getBucketName());
        values.put("dateTaken", entity.getDateTaken());
        values.put("data", entity.getData());
        values.put("width", entity.getWidth());
        values.put("height", entity.getHeight());
        values.put("latitude", entity.getLatitude());
        values.put("longitude", entity.getLongitude());
        values.put("size", entity.getSize());
        values.put("location", entity.getAddress());
        values.put("country", entity.getAddrCountry());
        values.put("admin_area", entity.getAddrAdminArea());
        values.put("sub_admin_area", entity.getAddrSubAdminArea());
        values.put("locality", entity.getAddrLocality());
        values.put("sub_locality", entity.getAddrSubLocality());
        values.put("thoroughfare", entity.getAddrThoroughfare());
        values.put("fullAddress", entity.getFullAddress());
        values.put("media_type", entity.isImageType() ? 1 : 3);
        values.put("orientation", entity.getOrientation());
        values.put("duration", entity.getDuration());
        values.put("video_start_time", entity.getStartTime());
        values.put("collect_time", entity.getCollectTime());
        values.put("encryptTime", entity.getEncryptTime());
        values.put("trashTime", entity.getTrashTime());
        values.put("original_data", entity.getOriginalData());
        values.put("tempEncryptAlbum", entity.getTempPrivacyAlbum());
        values.put("subtitle_path", entity.getSubtitlePath());
        values.put("subtitle_offset", entity.getSubtitleOffset());
        values.put("subtitle_position", entity.getSubtitlePosition());
        values.put("subtitle_position_offset", entity.getSubtitlePositionOffset());
        values.put("label", entity.getLabel());
        values.put("live_photo_state", entity.getKind());
        return values;
    }

    /**
     * Same columns as toContentValues except data and live_photo_state. saveImage uses it for an
     * update keyed on data, so the row's path and live_photo_state stay as they were.
     */
    public ContentValues toPartialContentValues(ImageEntity entity) {
        ContentValues values = new ContentValues();
        values.put("_id", entity.getMediaId());
        values.put("bucketId", entity.getBucketId());
        values.put("bucketName", entity.getBucketName());
        values.put("dateTaken", entity.getDateTaken());
        values.put("width", entity.getWidth());
        values.put("height", entity.getHeight());
        values.put("latitude", entity.getLatitude());
        values.put("longitude", entity.getLongitude());
        values.put("size", entity.getSize());
        values.put("location", entity.getAddress());
        values.put("country", entity.getAddrCountry());
        values.put("admin_area", entity.getAddrAdminArea());
        values.put("sub_admin_area", entity.getAddrSubAdminArea());
        values.put("locality", entity.getAddrLocality());
        values.put("sub_locality", entity.getAddrSubLocality());
        values.put("thoroughfare", entity.getAddrThoroughfare());
        values.put("fullAddress", entity.getFullAddress());
        values.put("media_type", entity.isImageType() ? 1 : 3);
        values.put("orientation", entity.getOrientation());
        values.put("duration", entity.getDuration());
        values.put("video_start_time", entity.getStartTime());
        values.put("collect_time", entity.getCollectTime());
        values.put("encryptTime", entity.getEncryptTime());
        values.put("trashTime", entity.getTrashTime());
        values.put("original_data", entity.getOriginalData());
        values.put("tempEncryptAlbum", entity.getTempPrivacyAlbum());
        values.put("subtitle_path", entity.getSubtitlePath());
        values.put("subtitle_offset", entity.getSubtitleOffset());
        values.put("subtitle_position", entity.getSubtitlePosition());
        values.put("subtitle_position_offset", entity.getSubtitlePositionOffset());
        values.put("label", entity.getLabel());
        return values;
    }

    /**
     * Removes every hide row whose data equals imagePath; a path with no row changes nothing.
     */
    public void deleteByPath(String imagePath) {
        try {
            SQLiteDatabase writableDatabase = helper.openDatabase();
            writableDatabase.delete("hide", "data = ?", new String[] { imagePath });
        } catch (Exception ignored) {
        } finally {
            helper.closeDatabase();
        }
    }

    /**
     * Passes useDateAsPath as false, so each entity's path stays as fillEntity left it.
     */
    public List<ImageEntity> queryByAlbum(String albumName) {
        return queryByAlbumWithLocation(albumName, false);
    }

    /**
     * Returns only rows of the named album that are not in the trash, newest encryption first and
     * then by path descending. When useDateAsPath is true, path is overwritten with the formatted
     * dateTaken.
     * The formatter is created once, and only if at least one row exists.
     */
    public List<ImageEntity> queryByAlbumWithLocation(String albumName, boolean useDateAsPath) {
        Cursor cursor = null;
        List<ImageEntity> list = new ArrayList<>();
        DateFormatter dateFormatter = null;
        try {
            // The album name is bound as a parameter. A null albumName makes the binding throw,
            // and the catch then returns an empty list; rows with a NULL album could not match "=
            // ?" anyway.
            cursor = helper.openDatabase().rawQuery("SELECT * from hide WHERE tempEncryptAlbum = ? AND trashTime = 0 ORDER BY encryptTime DESC, data DESC", new String[] { albumName });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    fillEntity(cursor, entity);
                    if (useDateAsPath) {
                        if (dateFormatter == null) {
                            dateFormatter = new DateFormatter(ApplicationHolder.getInstance().getApplication());
                        }
                        // Overwrites path with the date text formatted from dateTaken, so callers
                        // that need the file must use data instead.
                        entity.setPath(dateFormatter.format(entity.getDateTaken()));
                    }
                    list.add(entity);
                }
            }
        } catch (Exception ignored) {
        } finally {
            CursorUtils.closeCursor(cursor);
            helper.closeDatabase();
        }
        return list;
    }

    /**
     * Returns every row, trashed ones included, with the newest encryptTime first; rows with the
     * same encryptTime come back in no set order.
     */
    public List<ImageEntity> queryAll() {
        Cursor cursor = null;
        List<ImageEntity> list = new ArrayList<>();
        try {
            cursor = helper.openDatabase().rawQuery("SELECT * from hide ORDER BY encryptTime DESC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    fillEntity(cursor, entity);
                    list.add(entity);
                }
            }
        } catch (Exception ignored) {
        } finally {
            CursorUtils.closeCursor(cursor);
            helper.closeDatabase();
        }
        return list;
    }

    /**
     * Reads every row from the database the caller passes in, not through helper, with no trash
     * filter and no ordering. In finally, db is handed to CursorUtils.closeDatabase instead of
     * helper.closeDatabase.
     */
    public List<ImageEntity> queryAllWith(SQLiteDatabase db) {
        Cursor cursor = null;
        List<ImageEntity> list = new ArrayList<>();
        try {
            cursor = db.rawQuery("SELECT * from hide", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    fillEntity(cursor, entity);
                    list.add(entity);
                }
            }
        } catch (Exception ignored) {
        } finally {
            CursorUtils.closeCursor(cursor);
            CursorUtils.closeDatabase(db);
        }
        return list;
    }

    public List<GroupEntity> queryAlbums() {
        Cursor cursor = null;
        List<GroupEntity> list = new ArrayList<>();
        try {
            // The inner query keeps only rows that are not trashed; the outer query makes one row
            // per tempEncryptAlbum, with count(_id) as that album's item count. In SQLite, bare
            // columns such as data and orientation in a query with a single max() take their
            // values from the row that holds the maximum, so the cover is the album's most
            // recently encrypted item.
            cursor = helper.openDatabase().rawQuery("SELECT tempEncryptAlbum, data, orientation, count(_id) from (SELECT * from hide WHERE trashTime = 0 ORDER BY encryptTime DESC, data DESC) AS temp GROUP BY tempEncryptAlbum HAVING encryptTime = max(encryptTime)", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity groupEntity = new GroupEntity();
                    String album = cursor.getString(0);
                    // Items with a NULL or empty album name form a group of their own in SQL,
                    // which is skipped here so that loose items never show up as an album.
                    if (TextUtils.isEmpty(album)) {
                        continue;
                    }
                    groupEntity.setBucketName(album);
                    groupEntity.setPath(cursor.getString(1));
                    groupEntity.setOrientation(cursor.getInt(2));
                    groupEntity.setLastModify(FileUtils.getLastModified(groupEntity.getPath()));
                    groupEntity.setAlbumPath(groupEntity.getPath());
                    groupEntity.setCount(cursor.getInt(3));
                    // Every album built from hide rows gets sort -1. Stored sort values come only
                    // from queryAlbumList.
                    groupEntity.setSort(-1);
                    list.add(groupEntity);
                }
            }
        } catch (Exception ignored) {
        } finally {
            CursorUtils.closeCursor(cursor);
            helper.closeDatabase();
        }
        return list;
    }

    /**
     * When looseOnly is true, items that belong to an album are dropped and only loose visible
     * items are kept.
     */
    public List<ImageEntity> queryVisibleImages(boolean looseOnly) {
        Cursor cursor = null;
        List<ImageEntity> list = new ArrayList<>();
        try {
            cursor = helper.openDatabase().rawQuery("SELECT * from hide WHERE trashTime = 0 ORDER BY encryptTime DESC, data DESC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    fillEntity(cursor, entity);
                    // This filter runs in Java after each row has been read, so all non-trashed
                    // rows are still loaded from the cursor.
                    if (looseOnly && !TextUtils.isEmpty(entity.getTempPrivacyAlbum())) {
                        continue;
                    }
                    list.add(entity);
                }
            }
        } catch (Exception ignored) {
        } finally {
            CursorUtils.closeCursor(cursor);
            helper.closeDatabase();
        }
        return list;
    }

    /**
     * Loads the non-trashed items of several albums at once, newest encryption first, through a
     * single WHERE clause of OR-joined equalities.
     */
    public List<ImageEntity> queryByAlbums(List<GroupEntity> list) {
        Cursor cursor = null;
        List<ImageEntity> imageEntities = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // album names are escaped as SQL string literals
            if (i == 0) {
                sb.append("(");
                sb.append("tempEncryptAlbum = ");
                // sqlEscapeString adds single quotes around the name and doubles any quote inside
                // it, so it's becomes 'it''s'. A null name becomes the literal 'null', because
                // String.valueOf is applied first.
                sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(list.get(i).getBucketName())));
            } else {
                sb.append(" OR ");
                sb.append("tempEncryptAlbum=");
                sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(list.get(i).getBucketName())));
            }
        }
        // For albums A and B the clause reads "(tempEncryptAlbum = 'A' OR tempEncryptAlbum='B')".
        // With an empty list it is only ")", the statement fails to compile, and the catch returns
        // an empty list.
        sb.append(")");
        String sql = String.format("SELECT * from hide WHERE %s AND trashTime = 0 ORDER BY encryptTime DESC", sb.toString());

        try {
            cursor = helper.openDatabase().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    fillEntity(cursor, entity);
                    imageEntities.add(entity);
                }
            }
        } catch (Exception ignored) {
        } finally {
            CursorUtils.closeCursor(cursor);
            helper.closeDatabase();
        }
        return imageEntities;
    }

    /**
     * 查询最近删除的图片
     * @return ImageEntity 列表
     */
    public List<ImageEntity> queryTrash() {
        return queryTrashByType(AppConfig.MEDIA_TYPE_ALL);
    }

    /**
     * 查询最近删除的图片
     * @param mediaType 媒体类型
     * @return ImageEntity 列表
     */
    public List<ImageEntity> queryTrashByType(int mediaType) {
        Cursor cursor = null;
        List<ImageEntity> list = new ArrayList<>();
        // The filter is inserted between the trash condition and the ORDER BY. For the video type
        // this gives "WHERE trashTime > 0  AND media_type = 3  ORDER BY trashTime DESC", with the
        // most recently trashed first.
        String sql = String.format("SELECT * from hide WHERE trashTime > 0 %s ORDER BY trashTime DESC",
                buildMediaTypeFilter(mediaType));

        try {
            cursor = helper.openDatabase().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    fillEntity(cursor, entity);
                    list.add(entity);
                }
            }
        } catch (Exception ignored) {
        } finally {
            CursorUtils.closeCursor(cursor);
            helper.closeDatabase();
        }
        return list;
    }

    /**
     * Writes the full row. With CONFLICT_REPLACE, an existing row that breaks a uniqueness
     * constraint is deleted first, so none of its old columns survive.
     */
    public void insertImage(ImageEntity entity) {
        try {
            SQLiteDatabase writableDatabase = helper.openDatabase();
            writableDatabase.insertWithOnConflict("hide", null, toContentValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ignored) {
        } finally {
            helper.closeDatabase();
        }
    }

    /**
     * Uses plain insert, which returns -1 instead of throwing when a row breaks a constraint. Such
     * rows are skipped and the loop goes on, and count holds only the inserts that returned a row
     * id. Three entities with one duplicate give 2.
     */
    public int insertImages(List<ImageEntity> list) {
        SQLiteDatabase writableDatabase = null;
        int count = 0;
        try {
            writableDatabase = helper.openDatabase();
            writableDatabase.beginTransaction();
            for (ImageEntity entity : list) {
                if (writableDatabase.insert("hide", null, toContentValues(entity)) != -1) {
                    count++;
                }
            }
            writableDatabase.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            CursorUtils.endTransaction(writableDatabase);
            helper.closeDatabase();
        }
        return count;
    }

    /**
     * Sets only the name and the current time. The other album columns are left for the table to
     * fill.
     */
    public void insertAlbum(String name) {
        try {
            SQLiteDatabase writableDatabase = helper.openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("album_name", name);
            contentValues.put("create_time", System.currentTimeMillis());
            writableDatabase.insertWithOnConflict("album", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ignored) {
        } finally {
            helper.closeDatabase();
        }
    }

    /**
     * Each album gets its own current time. Plain insert returns -1 on a constraint violation, so
     * that album is skipped and the rest of the list is still inserted in the same transaction.
     */
    public void insertAlbums(List<GroupEntity> list) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = helper.openDatabase();
            writableDatabase.beginTransaction();
            for (GroupEntity groupEntity : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("album_name", groupEntity.getBucketName());
                contentValues.put("create_time", System.currentTimeMillis());
                writableDatabase.insert("album", null, contentValues);
            }
            writableDatabase.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            CursorUtils.endTransaction(writableDatabase);
            helper.closeDatabase();
        }
    }

    /**
     * Reads every album row. There is no ORDER BY, so the list order is whatever SQLite returns,
     * and callers that need order must use the stored sort. image_sort_desc is true only for a
     * stored 1, matching the 1 or 0 that insertGroup writes.
     */
    public ArrayList<GroupEntity> queryAlbumList() {
        Cursor cursor = null;
        ArrayList<GroupEntity> list = new ArrayList<>();
        try {
            SQLiteDatabase readableDatabase = helper.openDatabase();
            cursor = readableDatabase.rawQuery("SELECT * FROM album ", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity groupEntity = new GroupEntity();
                    groupEntity.setBucketName(cursor.getString(cursor.getColumnIndex("album_name")));
                    groupEntity.setDateTaken(cursor.getLong(cursor.getColumnIndex("create_time")));
                    groupEntity.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_path")));
                    groupEntity.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    groupEntity.setImageSortType(cursor.getInt(cursor.getColumnIndex("image_sort_type")));
                    groupEntity.setImageSortDesc(cursor.getInt(cursor.getColumnIndex("image_sort_desc")) == 1);
                    list.add(groupEntity);
                }
            }
        } catch (Exception ignored) {
        } finally {
            CursorUtils.closeCursor(cursor);
            helper.closeDatabase();
        }
        return list;
    }

    /**
     * Changes only the album table. Items in hide keep the old name in tempEncryptAlbum until they
     * are moved, for example with moveImagesToAlbum.
     */
    public void renameAlbum(GroupEntity groupEntity, String newName) {
        try {
            SQLiteDatabase writableDatabase = helper.openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("album_name", newName);
            writableDatabase.update("album", contentValues, "[album_name] = ?", new String[] { groupEntity.getBucketName() });
        } catch (Exception ignored) {
        } finally {
            helper.closeDatabase();
        }
    }

    /**
     * Insert first, then update. insert returns -1 when the row cannot be added, for example when
     * its key already exists, and the existing row with the same path is then updated with every
     * column except data and live_photo_state. It is the only method here that logs a caught
     * exception, and only when DebugConfig.DEBUG is set.
     */
    public void saveImage(ImageEntity imageEntity) {
        try {
            SQLiteDatabase writableDatabase = helper.openDatabase();
            long id = writableDatabase.insert("hide", null, toContentValues(imageEntity));
            if (id == -1) {
                writableDatabase.update("hide", toPartialContentValues(imageEntity), "[data] = ?", new String[]{imageEntity.getData()});
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) DebugConfig.log("HideDBManager", e.getMessage());
        } finally {
            helper.closeDatabase();
        }
    }

    /**
     * Moves the listed items to albumName in one transaction, matching each by path. A null
     * albumName stores NULL, which makes the items loose for queryVisibleImages and leaves them
     * out of queryAlbums.
     */
    public boolean moveImagesToAlbum(List<ImageEntity> images, String albumName) {
        SQLiteDatabase db = null;
        int updatedCount = 0;
        try {
            db = helper.openDatabase();
            db.beginTransaction();
            for (ImageEntity entity : images) {
                ContentValues values = new ContentValues();
                values.put("tempEncryptAlbum", albumName);
                // update returns the number of rows it changed, which is 0 when no path matches,
                // so the counter grows for each update call that returns. A result of true means
                // at least one update ran without throwing, whether or not it matched a row.
                if (db.update("hide",  values, "[data] = ?", new String[] { String.valueOf(entity.getData())}) != -1) {
                    updatedCount++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            CursorUtils.endTransaction(db);
            helper.closeDatabase();
        }
        return updatedCount > 0;
    }

    /**
     * Only orientation comes from the argument. Width and height are stored as the entity holds
     * them when this is called, in the row whose data matches the entity's path.
     */
    public void updateOrientation(ImageEntity imageEntity, int orientation) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = helper.openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("orientation", orientation);
            contentValues.put("width", imageEntity.getWidth());
            contentValues.put("height", imageEntity.getHeight());
            writableDatabase.update("hide",  contentValues, "[data] = ?", new String[]{String.valueOf(imageEntity.getData())});
        } catch (Exception e) {
        } finally {
            helper.closeDatabase();
        }
    }
}
