/*
 * Counts users of one writable database from the helper: the first openDatabase opens it, later
 * ones get the same instance, and the matching last closeDatabase closes it; both are synchronized
 * so the count holds across threads.
 */
package db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one open database among its users: each openDatabase is matched by a closeDatabase,
 * and the database closes when the last user is done.
 */
public class DatabaseOpener {

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    public DatabaseOpener(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCount++ == 0 || database == null) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // A close with the count already at zero does nothing, so the count never goes negative.
        if (openCount > 0 && --openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }
}
