/*
 * Adds execSqlQuietly, which runs one statement and drops any exception, so a step such as adding
 * a column that already exists cannot abort an upgrade.
 */
package app.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class SafeSQLiteHelper extends SQLiteOpenHelper {
  public SafeSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  public void execSqlQuietly(SQLiteDatabase db, String sql) {
    try {
      db.execSQL(sql);
    } catch (Exception e) {
      // Errors are ignored.
    }
  }
}
