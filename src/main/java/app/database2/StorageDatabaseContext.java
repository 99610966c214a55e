/*
 * Places databases opened through this context in the shared hide directory from GalleryPaths.
 * HideDatabaseHelper uses it to open the database of LegacyHideDbHelper during its legacy import.
 */
package app.database2;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import app.gallery.core.GalleryPaths;

import java.io.File;

public class StorageDatabaseContext extends ContextWrapper {
  public StorageDatabaseContext(Context base) {
    super(base);
  }

  @Override
  public File getDatabasePath(String name) {
    File file = new File(GalleryPaths.getHideFileDirectory(), name);
    if (!file.getParentFile().exists()) {
      file.getParentFile().mkdirs();
    }
    return file;
  }

  @Override
  public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
    // Passes the resolved absolute path to the base context rather than the bare name, so the
    // database lands in the hide directory.
    return super.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), mode, factory);
  }

  @Override
  public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
    return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
  }
}
