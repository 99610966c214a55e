/*
 * Answers by trying to open the shared MediaDatabase's writable database. A successful check
 * leaves the database open for later callers.
 */
package app.database;

import android.database.sqlite.SQLiteException;

/**
 * Whether the gallery's media database can be opened on this device (it may not be, for example
 * when the storage is full or the file is damaged); without it the editor has no photo source.
 */
public class DatabaseStatus {

    private static final DatabaseStatus INSTANCE = new DatabaseStatus();

    private DatabaseStatus() {
    }

    public static DatabaseStatus getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        try {
            MediaDatabase.getInstance().getDatabase();
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }
}
