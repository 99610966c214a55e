/*
 * Places databases opened through this context in the per-package hide directory from
 * GalleryPaths. GalleryDbHelper wraps the application context in it to reach the database of
 * HideDatabaseHelper.
 */
package app.database2;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import app.gallery.core.GalleryPaths;

import java.io.File;

public class PrivateDatabaseContext extends ContextWrapper {
  public PrivateDatabaseContext(Context base) {
    super(base);
  }

  @Override
  public File getDatabasePath(String name) {
    File file = new File(GalleryPaths.getHideFileDirForPackage(this), name);
    if (!file.getParentFile().exists()) {
      file.getParentFile().mkdirs();
    }
    return file;
  }

  @Override
  public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
    return super.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), mode, factory);
  }

  @Override
  public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
    // Opens the resolved file directly with only the factory, so the mode and error handler
    // arguments are not passed on.
    return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
  }
}
