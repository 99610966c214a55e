/*
 * Stores gallery image records in a single SQLite table and reads them back as ImageEntity lists
 * or as per-bucket GroupEntity summaries. cursorToEntity and toContentValues convert between one
 * table row and one ImageEntity, and every public method relies on them. Each public method opens
 * the database through the shared DatabaseOpener and calls closeDatabase in its finally block.
 * Exceptions are logged and swallowed, so callers get an empty or partly filled list, or a
 * silently skipped write. Write methods that handle several rows do all their changes in one
 * transaction.
 */
package app.photo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.ApplicationHolder;

import com.lb.library.CollectionUtils;
import helper.PackageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import util.CursorUtils;
import util.DebugConfig;

import db.DatabaseOpener;

import options.SpanCalculator;

import app.resources2.ResourceIds3;

public class PhotoDao {

  public static final String TABLE_PHOTO = "photo";
  public static final String COLUMN_ID = "_id";
  public static final String COLUMN_DATA = "_data";
  public static final String COLUMN_DATE_TAKEN = "date_taken";
  public static final String COLUMN_LAST_MODIFY = "last_modify";
  public static final String COLUMN_BUCKET_ID = "bucket_id";
  public static final String COLUMN_BUCKET_NAME = "bucket_name";
  public static final String COLUMN_IS_ERROR = "is_error";
  private static final String TAG = "d";
  private static PhotoDao instance;
  private final DatabaseOpener dbManager;

  private PhotoDao() {
    dbManager = new DatabaseOpener(new DatabaseHelper(ApplicationHolder.getInstance().getContext()));
  }

  public static PhotoDao getInstance() {
    if (instance == null) {
      synchronized (PhotoDao.class) {
        if (instance == null) {
          instance = new PhotoDao();
        }
      }
    }
    return instance;
  }

  /**
   * Reads the current cursor row by column name, so the query may return columns in any order.
   * getColumnIndexOrThrow throws if a column is missing. An is_error value of 1 becomes true, and
   * any other value becomes false.
   */
  private static ImageEntity cursorToEntity(Cursor c) {
    long mId = c.getLong(c.getColumnIndexOrThrow(COLUMN_ID));
    String mPath = c.getString(c.getColumnIndexOrThrow(COLUMN_DATA));
    long mCreateTime = c.getLong(c.getColumnIndexOrThrow(COLUMN_DATE_TAKEN));
    long mUpDateTime = c.getLong(c.getColumnIndexOrThrow(COLUMN_LAST_MODIFY));
    int mBucketId = c.getInt(c.getColumnIndexOrThrow(COLUMN_BUCKET_ID));
    String mBucketName = c.getString(c.getColumnIndexOrThrow(COLUMN_BUCKET_NAME));
    int is_error = c.getInt(c.getColumnIndexOrThrow(COLUMN_IS_ERROR));

    ImageEntity photoInfo = new ImageEntity();
    photoInfo.setId(mId);
    photoInfo.setData(mPath);
    photoInfo.setDateTaken(mCreateTime);
    photoInfo.setLastModify(mUpDateTime);
    photoInfo.setBucketId(mBucketId);
    photoInfo.setBucketName(mBucketName);
    photoInfo.setError(is_error == 1);
    return photoInfo;
  }

  /**
   * Does the reverse of cursorToEntity. The error flag is stored as 1 or 0, so a row written here
   * reads back with the same flag.
   */
  private ContentValues toContentValues(ImageEntity photoInfo) {
    ContentValues values = new ContentValues();
    values.put(PhotoDao.COLUMN_ID, photoInfo.getId());
    values.put(PhotoDao.COLUMN_DATA, photoInfo.getPath());
    values.put(PhotoDao.COLUMN_DATE_TAKEN, photoInfo.getDateTaken());
    values.put(PhotoDao.COLUMN_LAST_MODIFY, photoInfo.getLastModify());
    values.put(PhotoDao.COLUMN_BUCKET_ID, photoInfo.getBucketId());
    values.put(PhotoDao.COLUMN_BUCKET_NAME, photoInfo.getBucketName());
    values.put(PhotoDao.COLUMN_IS_ERROR, photoInfo.isError() ? 1 : 0);
    return values;
  }

  public void clearAll() {
    SQLiteDatabase sqLiteDatabase = null;
    try {
      sqLiteDatabase = dbManager.openDatabase();
      sqLiteDatabase.beginTransaction();
      // Null where and args delete every row in the photo table.
      sqLiteDatabase.delete(TABLE_PHOTO, null, null);
      sqLiteDatabase.setTransactionSuccessful();
    } catch (Exception e) {
      DebugConfig.logException(TAG, e);
    } finally {
      if (sqLiteDatabase != null) {
        sqLiteDatabase.endTransaction();
      }
      dbManager.closeDatabase();
    }
  }

  /**
   * Despite its name, the parameter holds entities. Only each entity's path is used, and it is
   * matched against _data.
   */
  public void deleteByPaths(List<ImageEntity> paths) {
    SQLiteDatabase sqLiteDatabase = null;
    try {
      sqLiteDatabase = dbManager.openDatabase();
      sqLiteDatabase.beginTransaction();
      for (ImageEntity path : paths) {
        sqLiteDatabase.delete(TABLE_PHOTO, COLUMN_DATA + " = ?", new String[]{ path.getPath() });
      }
      // If a delete throws, this line is skipped, so endTransaction rolls back every delete in the
      // batch, not just the failed one.
      sqLiteDatabase.setTransactionSuccessful();
    } catch (Exception e) {
      DebugConfig.logException(TAG, e);
    } finally {
      if (sqLiteDatabase != null) {
        sqLiteDatabase.endTransaction();
      }
      dbManager.closeDatabase();
    }
  }

  public void insert(ImageEntity entity) {
    SQLiteDatabase sqLiteDatabase = null;
    try {
      sqLiteDatabase = dbManager.openDatabase();
      // CONFLICT_REPLACE overwrites a row that breaks a uniqueness constraint instead of failing.
      // Calling this again with the same entity updates the row. This single insert runs without
      // an explicit transaction.
      sqLiteDatabase.insertWithOnConflict(TABLE_PHOTO, null, toContentValues(entity),
          SQLiteDatabase.CONFLICT_REPLACE);
    } catch (Exception e) {
      DebugConfig.logException(TAG, e);
    } finally {
      dbManager.closeDatabase();
    }
  }

  public void insertAll(List<ImageEntity> entities) {
    // An empty list returns before the database is opened.
    if (!CollectionUtils.isEmpty(entities)) {
      SQLiteDatabase sqLiteDatabase = null;
      try {
        sqLiteDatabase = dbManager.openDatabase();
        sqLiteDatabase.beginTransaction();
        for (ImageEntity entity : entities) {
          sqLiteDatabase.insertWithOnConflict(TABLE_PHOTO, null, toContentValues(entity),
              SQLiteDatabase.CONFLICT_REPLACE);
        }
        // All inserts commit together. One failure rolls back the whole list.
        sqLiteDatabase.setTransactionSuccessful();
      } catch (Exception e) {
        DebugConfig.logException(TAG, e);
      } finally {
        if (sqLiteDatabase != null) {
          sqLiteDatabase.endTransaction();
        }
        dbManager.closeDatabase();
      }
    }
  }

  // 获取所有的photoGroup
  public List<GroupEntity> getGroups() {
    List<GroupEntity> localGroup = new ArrayList<>();
    List<GroupEntity> cameraGroup = new ArrayList<>();
    List<GroupEntity> screenshotGroup = new ArrayList<>();
    List<GroupEntity> downloadGroup = new ArrayList<>();
    GroupEntity tempGroupEntity = null;
    Cursor c = null;
    try {
      // Sorting by bucket_id puts all rows of a bucket next to each other, which the single-pass
      // grouping below depends on. The date_taken DESC order makes the first row of each bucket
      // its newest image, and that image's path becomes the group's cover.
      c = dbManager.openDatabase().rawQuery(
          "SELECT * FROM " + TABLE_PHOTO + " ORDER BY [" + COLUMN_BUCKET_ID + "] DESC , ["
              + COLUMN_DATE_TAKEN + "] DESC",
          null);
      ImageEntity tempImageEntity;
      if (c != null) {
        while (c.moveToNext()) {
          tempImageEntity = cursorToEntity(c);
          // Error rows are not counted. A bucket whose rows all have the error flag therefore
          // produces no group.
          if (tempImageEntity.isError()) {
            continue;
          }
          if (tempGroupEntity == null) {
            tempGroupEntity = new GroupEntity();
            tempGroupEntity.setBucketId(tempImageEntity.getBucketId());
            tempGroupEntity.setBucketName(tempImageEntity.getBucketName());
            tempGroupEntity.setPath(tempImageEntity.getPath());
            tempGroupEntity.setCount(tempGroupEntity.getCount() + 1);

          } else if (tempGroupEntity.getBucketId() == tempImageEntity.getBucketId()) {
            tempGroupEntity.setCount(tempGroupEntity.getCount() + 1);
          } else {
            if (tempGroupEntity.getBucketName().equalsIgnoreCase("camera")) {
              cameraGroup.add(tempGroupEntity);
            } else if (tempGroupEntity.getBucketName().equalsIgnoreCase("screenshots")) {
              screenshotGroup.add(tempGroupEntity);
            } else if (tempGroupEntity.getBucketName().equalsIgnoreCase("download")) {
              downloadGroup.add(tempGroupEntity);
            } else {
              localGroup.add(tempGroupEntity);
            }
            tempGroupEntity = new GroupEntity();
            tempGroupEntity.setBucketId(tempImageEntity.getBucketId());
            tempGroupEntity.setBucketName(tempImageEntity.getBucketName());
            tempGroupEntity.setPath(tempImageEntity.getPath());
            tempGroupEntity.setCount(tempGroupEntity.getCount() + 1);
          }
        }
        // The last bucket has no following row to trigger filing, so it is filed here. The check
        // for null covers a table that is empty or holds only error rows.
        if (tempGroupEntity != null) {
          if (tempGroupEntity.getBucketName().equalsIgnoreCase("camera")) {
            cameraGroup.add(tempGroupEntity);
          } else if (tempGroupEntity.getBucketName().equalsIgnoreCase("screenshots")) {
            screenshotGroup.add(tempGroupEntity);
          } else if (tempGroupEntity.getBucketName().equalsIgnoreCase("download")) {
            downloadGroup.add(tempGroupEntity);
          } else {
            localGroup.add(tempGroupEntity);
          }
        }
      }
    } catch (Exception e) {
      DebugConfig.logException(TAG, e);
    } finally {
      CursorUtils.close(c);
      dbManager.closeDatabase();
    }
    // Only the local list is sorted, by case-insensitive bucket name. The special lists keep the
    // bucket_id DESC order of the query.
    Collections.sort(localGroup, new Comparator<GroupEntity>() {
      @Override
      public int compare(GroupEntity o1, GroupEntity o2) {
        String name1 = o1.getBucketName();
        String name2 = o2.getBucketName();
        if (name1.compareToIgnoreCase(name2) < 0) {
          return -1;
        } else if (name1.compareToIgnoreCase(name2) == 0) {
          return 0;
        } else {
          return 1;
        }
      }
    });
    // Each entry inserted here goes to index 0. If the Google Photos package is installed, its
    // entry (bucket id -1) ends up ahead of the other_albums entry (bucket id 11), and both come
    // before the sorted local buckets. These entries have no count or path.
    if (!SpanCalculator.isEnabled(ApplicationHolder.getInstance().getContext(), 1)) {
      GroupEntity photoGroup = new GroupEntity();
      photoGroup.setBucketId(11);
      photoGroup
          .setBucketName(ApplicationHolder.getInstance().getContext().getString(ResourceIds3.other_albums));
      localGroup.add(0, photoGroup);

      if (PackageUtil.isInstalled(ApplicationHolder.getInstance().getContext(), "com.google.android.apps.photos")) {
        photoGroup = new GroupEntity();
        photoGroup.setBucketId(-1);
        photoGroup
            .setBucketName(ApplicationHolder.getInstance().getContext().getString(ResourceIds3.google_photos));
        localGroup.add(0, photoGroup);
      }
    }
    // The three addAll(0, …) calls prepend in reverse order, so the final order is camera,
    // screenshots, download, then the rest. Example: buckets 5 "Trips" (2 images) and 3 "Camera"
    // (1 image), with the span option enabled, produce [all_images(14), Camera(3), Trips(5)].
    localGroup.addAll(0, downloadGroup);
    localGroup.addAll(0, screenshotGroup);
    localGroup.addAll(0, cameraGroup);
    // The group with bucket id 14 and the all_images name is always placed first, even when the
    // query failed or found no rows.
    tempGroupEntity = new GroupEntity();
    tempGroupEntity.setBucketId(14);
    tempGroupEntity.setBucketName(ApplicationHolder.getInstance().getContext().getString(ResourceIds3.all_images));
    localGroup.add(0, tempGroupEntity);
    return localGroup;
  }

  // 获取所有图片，filter 为 true 时跳过出错的图片
  public List<ImageEntity> getAllImages(boolean filter) {
    List<ImageEntity> entityMap = new ArrayList<>();
    ImageEntity tempEntity;
    Cursor c = null;
    try {
      SQLiteDatabase localSQLiteDatabase = dbManager.openDatabase();
      c = localSQLiteDatabase.rawQuery(
          "SELECT * FROM " + TABLE_PHOTO + " ORDER BY [" + COLUMN_DATE_TAKEN + "] DESC", null);
      if (c != null) {
        while (c.moveToNext()) {
          tempEntity = cursorToEntity(c);
          if (filter && tempEntity.isError()) {
            continue;
          }
          entityMap.add(tempEntity);
        }
      }
    } catch (Exception e) {
      DebugConfig.logException(TAG, e);
    } finally {
      CursorUtils.close(c);
      dbManager.closeDatabase();
    }
    return entityMap;
  }

  public List<ImageEntity> getImagesInGroup(GroupEntity groupEntity) {
    List<ImageEntity> entityMap = new ArrayList<>();
    Cursor c = null;
    ImageEntity tempEntity;
    // The bucket id is bound as a string argument, so no value is built into the SQL. Unlike
    // getAllImages, this method always drops error rows.
    String[] args = new String[]{ String.valueOf(groupEntity.getBucketId()) };
    try {
      SQLiteDatabase localSQLiteDatabase = dbManager.openDatabase();
      c = localSQLiteDatabase.rawQuery("SELECT * FROM " + PhotoDao.TABLE_PHOTO
          + " WHERE " + COLUMN_BUCKET_ID + " = ?" + " ORDER BY [" + COLUMN_DATE_TAKEN + "] DESC",
          args);
      if (c != null) {
        while (c.moveToNext()) {
          tempEntity = cursorToEntity(c);
          if (tempEntity.isError()) {
            continue;
          }
          entityMap.add(tempEntity);
        }
      }
    } catch (Exception e) {
      DebugConfig.logException(TAG, e);
    } finally {
      CursorUtils.close(c);
      dbManager.closeDatabase();
    }
    return entityMap;
  }
}
