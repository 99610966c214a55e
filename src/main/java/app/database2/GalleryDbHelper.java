/*
 * Opens gallery.db at schema version 4, with a hide table for hidden media and an album table. On
 * first creation it builds both tables and then copies every row from the hide database that
 * HideDatabaseHelper keeps in the private hide directory. Opening that database may itself create
 * or upgrade it first. Later upgrades only add hide columns, and each step swallows its own error
 * through execSqlQuietly.
 */
package app.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

public class GalleryDbHelper extends SafeSQLiteHelper {

  public GalleryDbHelper(Context context) {
    super(context, "gallery.db", null, 4);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    createHideTable(db);
    createAlbumTable(db);
    // Runs after the tables exist, since the copy inserts into hide.
    importHiddenImages(db);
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
        + "  video_start_time INTEGER DEFAULT 0,"
        + "  collect_time INTEGER DEFAULT 0,"
        + "  encryptTime INTEGER DEFAULT 0,"
        + "  trashTime INTEGER DEFAULT 0,"
        + "  original_data TEXT,"
        + "  tempEncryptAlbum TEXT,"
        + "  subtitle_path TEXT,"
        + "  subtitle_offset integer default 0,"
        + "  subtitle_position integer default 0,"
        + "  subtitle_position_offset integer default 0,"
        + "  label TEXT,"
        + "  live_photo_state INTEGER DEFAULT -1"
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
    // Opening the source helper writably either creates it, running its own imports, or upgrades
    // it if needed, all before the query runs.
    HideDatabaseHelper hideDatabaseHelper = new HideDatabaseHelper(new PrivateDatabaseContext(com.lb.library.ApplicationHolder.getInstance().getContext()));
    SQLiteDatabase hideDb = hideDatabaseHelper.getWritableDatabase();
    List<ImageEntity> allImages = HideDBManager.getInstance().queryAllWith(hideDb);
    if (!allImages.isEmpty()) {
      try {
        db.beginTransaction();
        for (ImageEntity imageEntity : allImages) {
          // The data column is UNIQUE, so CONFLICT_REPLACE swaps an existing row with the same
          // path for the incoming one. A thrown exception skips setTransactionSuccessful, and
          // endTransaction then rolls back every row copied so far.
          db.insertWithOnConflict("hide", null, HideDBManager.getInstance().toContentValues(imageEntity), SQLiteDatabase.CONFLICT_REPLACE);
        }
        db.setTransactionSuccessful();
      } catch (Exception e) {
        // Ignore migration failures.
      } finally {
        if (db != null) {
          db.endTransaction();
        }
      }
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Steps are cumulative: a version 2 database skips this one and runs the version 3 and version
    // 4 steps. Fresh databases already have these columns from onCreate.
    if (oldVersion < 2) {
      execSqlQuietly(db, "alter table hide add label TEXT");
    }
    if (oldVersion < 3) {
      execSqlQuietly(db, "alter table hide add column video_start_time  INTEGER DEFAULT 0");
    }
    if (oldVersion < 4) {
      execSqlQuietly(db, "alter table hide add column live_photo_state INTEGER DEFAULT -1");
    }
  }
}
