/*
 * Opens an older hide database at schema version 2 as a plain SQLiteOpenHelper, without the quiet
 * execution of SafeSQLiteHelper. Its hide table stores a fileInfoType flag instead of media_type
 * and carries extra media fields. On creation it builds the table and fills it from ImageQuery.
 * HideDatabaseHelper reads it only during its own first creation, through StorageDatabaseContext.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import query.ImageQuery;
import util.CursorUtils;

public class LegacyHideDbHelper extends SQLiteOpenHelper {

  public LegacyHideDbHelper(Context context) {
    super(context, ".db", null, 2);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    createHideTable(db);
    // Runs after createHideTable, since the import inserts into hide.
    importHiddenImages(db);
  }

  private void createHideTable(SQLiteDatabase db) {
    String sql = "CREATE TABLE IF NOT EXISTS hide ("
        + "  _id INTEGER DEFAULT 0,"
        + "  bucketId  INTEGER DEFAULT 0,"
        + "  bucketName TEXT,"
        + "  title TEXT,"
        + "  displayName TEXT,"
        + "  mimeType TEXT,"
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
        + "  fileInfoType INTEGER DEFAULT 1,"
        + "  orientation INTEGER DEFAULT 0,"
        + "  duration INTEGER DEFAULT 0,"
        + "  resolution TEXT,"
        + "  bookmark TEXT,"
        + "  isPrivate TEXT,"
        + "  dateAdded INTEGER DEFAULT 0,"
        + "  albumId INTEGER DEFAULT 0,"
        + "  album TEXT,"
        + "  artist TEXT,"
        + "  genres TEXT,"
        + "  folderPath TEXT,"
        + "  encryptTime INTEGER DEFAULT 0,"
        + "  trashTime INTEGER DEFAULT 0,"
        + "  recentPlayTime INTEGER DEFAULT 0,"
        + "  rememberTime INTEGER DEFAULT 0,"
        + "  isEncryptFile INTEGER DEFAULT 0,"
        + "  tempEncryptAlbum TEXT"
        + ")";
    db.execSQL(sql);
  }

  private void importHiddenImages(SQLiteDatabase db) {
    List<ImageEntity> allImages = ImageQuery.queryAll();
    if (!allImages.isEmpty()) {
      try {
        db.beginTransaction();
        for (ImageEntity imageEntity : allImages) {
          ContentValues values = HideDBManager.getInstance().toContentValues(imageEntity);
          // Writes the type flag this schema uses: 0 for images and 1 for anything else, the value
          // HideDatabaseHelper later maps to media_type 3.
          values.put("fileInfoType", imageEntity.isImageType() ? 0 : 1);
          // A row that fails a constraint, such as a repeated data path, makes insert return -1
          // and is skipped rather than aborting the transaction.
          db.insert("hide", null, values);
        }
        db.setTransactionSuccessful();
      } catch (Exception e) {
        // Ignore migration failures.
      } finally {
        CursorUtils.endTransaction(db);
      }
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (oldVersion < 2) {
      // These use execSQL directly, so a failing statement throws out of the upgrade and through
      // the caller of getWritableDatabase instead of being ignored.
      db.execSQL("alter table hide add column country TEXT");
      db.execSQL("alter table hide add column admin_area TEXT");
      db.execSQL("alter table hide add column sub_admin_area TEXT");
      db.execSQL("alter table hide add column locality TEXT");
      db.execSQL("alter table hide add column sub_locality TEXT");
      db.execSQL("alter table hide add column thoroughfare TEXT");
    }
  }
}
