/*
 * Places databases opened through this context in the app cache directory from AppDirs instead of
 * the default databases folder, so an SQLiteOpenHelper built on it keeps its file there.
 */
package app.database2;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import storage.AppDirs;

public class CacheDatabaseContext extends ContextWrapper {
  public CacheDatabaseContext(Context base) {
    super(base);
  }

  @Override
  public File getDatabasePath(String name) {
    // Creates the parent directory on first use so that opening the database file does not fail on
    // a missing folder.
    File file = new File(AppDirs.getCacheDirectory(this), name);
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
    return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
  }
}
