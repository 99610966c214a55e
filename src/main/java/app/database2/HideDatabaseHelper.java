/*
 * Opens a hide database at schema version 7 in whatever directory the given context resolves,
 * holding hidden media rows in hide plus an album table. On first creation it fills hide from
 * ImageQuery, then from an older database kept by LegacyHideDbHelper if that file exists, and only
 * then adds album. onUpgrade adds columns and the album table step by step and ignores
 * per-statement failures.
 */
package app.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.gallery.core.GalleryPaths;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.List;

import query.ImageQuery;
import util.CursorUtils;

public class HideDatabaseHelper extends SafeSQLiteHelper {

  public HideDatabaseHelper(Context context) {
    super(context, ".db", null, 7);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    createHideTable(db);
    importHiddenImages(db);
    importLegacyDatabase(db);
    createAlbumTable(db);
  }

  private void createHideTable(SQLiteDatabase db) {
    String sql = "CREATE TABLE IF NOT EXISTS hide ("
        + "  _id INTEGER DEFAULT 0,"
        + "  bucketId  INTEGER DEFAULT 0,"
        + "  bucketName TEXT,"
        + "  dateTaken INTEGER NOT NULL,"
        + "  data TEXT UNIQUE NOT NULL,"
        + "  width INTEGER DEFAULT 0,"
        + "  height INTEGER DEFAULT 0,"
        + "  longitude REAL DEFAULT 0,"
        + "  latitude REAL DEFAULT 0,"
        + "  size INTEGER DEFAULT 0,"
        + "  location TEXT,"
        + "  country TEXT,"
        + "  admin_area TEXT,"
        + "  sub_admin_area TEXT,"
        + "  locality TEXT,"
        + "  sub_locality TEXT,"
        + "  thoroughfare TEXT,"
        + "  fullAddress TEXT,"
        + "  media_type INTEGER DEFAULT 1,"
        + "  orientation INTEGER DEFAULT 0,"
        + "  duration INTEGER DEFAULT 0,"
        + "  collect_time INTEGER DEFAULT 0,"
        + "  encryptTime INTEGER DEFAULT 0,"
        + "  trashTime INTEGER DEFAULT 0,"
        + "  original_data TEXT,"
        + "  tempEncryptAlbum TEXT,"
        + "  subtitle_path TEXT,"
        + "  subtitle_offset integer default 0,"
        + "  subtitle_position integer default 0,"
        + "  subtitle_position_offset integer default 0"
        + ")";
    db.execSQL(sql);
  }

  private void createAlbumTable(SQLiteDatabase db) {
    String sql = "CREATE TABLE IF NOT EXISTS album ("
        + "  album_name TEXT UNIQUE NOT NULL,"
        + "  create_time INTEGER DEFAULT 0,"
        + "  cover_path TEXT ,"
        + "  sort INTEGER DEFAULT 9999,"
        + "  image_sort_type INTEGER DEFAULT 0,"
        + "  image_sort_desc INTEGER DEFAULT 0"
        + ")";
    db.execSQL(sql);
  }

  private void importHiddenImages(SQLiteDatabase db) {
    List<ImageEntity> allImages = ImageQuery.queryAll();
    if (!allImages.isEmpty()) {
      try {
        db.beginTransaction();
        for (ImageEntity imageEntity : allImages) {
          // Plain insert returns -1 instead of throwing on a constraint error, so a duplicate data
          // path is skipped and the remaining rows still commit.
          db.insert("hide", null, HideDBManager.getInstance().toContentValues(imageEntity));
        }
        db.setTransactionSuccessful();
      } catch (Exception e) {
        // Ignore migration failures.
      } finally {
        CursorUtils.endTransaction(db);
      }
    }
  }

  private void importLegacyDatabase(SQLiteDatabase db) {
    // Checks for the old file before opening the legacy helper, because getWritableDatabase would
    // otherwise create a new legacy database and run its own ImageQuery import.
    String hideDbPath = GalleryPaths.getHideFileDirectory() + ".db";
    if (new File(hideDbPath).exists()) {
      LegacyHideDbHelper legacyDatabaseHelper = new LegacyHideDbHelper(new StorageDatabaseContext(com.lb.library.ApplicationHolder.getInstance().getContext()));
      SQLiteDatabase legacyDb = legacyDatabaseHelper.getWritableDatabase();
      List<ImageEntity> allImages = HideDBManager.getInstance().queryAllWith(legacyDb);
      if (!allImages.isEmpty()) {
        try {
          db.beginTransaction();
          for (ImageEntity imageEntity : allImages) {
            // Unlike the first import, this one replaces rows with the same data path, so a legacy
            // entry wins over the ImageQuery row for that file. A thrown error rolls back the
            // whole legacy copy.
            db.insertWithOnConflict("hide", null, HideDBManager.getInstance().toContentValues(imageEntity), SQLiteDatabase.CONFLICT_REPLACE);
          }
          db.setTransactionSuccessful();
        } catch (Exception e) {
          // Ignore migration failures.
        } finally {
          CursorUtils.endTransaction(db);
        }
      }
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Each block runs for every older version, so a version 5 database gets only the subtitle
    // columns and the album sort columns.
    if (oldVersion < 2) {
      execSqlQuietly(db, "alter table hide add column media_type INTEGER DEFAULT 1 ");
      // Maps the legacy fileInfoType flag, which LegacyHideDbHelper sets to 1 for non-image
      // entries, to media_type 3. On a table without that column the statement fails quietly, and
      // media_type keeps its default of 1.
      execSqlQuietly(db, "UPDATE hide SET media_type = 3 WHERE fileInfoType = 1 ");
    }
    if (oldVersion < 3) {
      execSqlQuietly(db, "alter table hide add column collect_time INTEGER DEFAULT 0 ");
    }
    if (oldVersion < 4) {
      execSqlQuietly(db, "alter table hide add column original_data Text ");
    }
    if (oldVersion < 5) {
      // Uses CREATE TABLE IF NOT EXISTS, so a database that already has album is left unchanged.
      createAlbumTable(db);
    }
    if (oldVersion < 6) {
      execSqlQuietly(db, "alter table hide add subtitle_path TEXT");
      execSqlQuietly(db, "alter table hide add subtitle_offset integer default 0");
      execSqlQuietly(db, "alter table hide add subtitle_position integer default 0");
      execSqlQuietly(db, "alter table hide add subtitle_position_offset integer default 0");
    }
    if (oldVersion < 7) {
      execSqlQuietly(db, "alter table album add column image_sort_type  INTEGER DEFAULT 0");
      execSqlQuietly(db, "alter table album add column image_sort_desc INTEGER DEFAULT 0");
    }
  }
}
