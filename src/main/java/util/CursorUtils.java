/*
 * Closes cursors and databases and ends transactions, logging a failure in debug mode instead of
 * throwing. All closing goes through IoUtil.close.
 */
package util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;

/**
 * Closing cursors and databases, and ending transactions, without letting a failure escape.
 */
public class CursorUtils {

    public static void close(Closeable closeable) {
        IoUtil.close(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }

    /**
     * A Cursor is Closeable, so it goes through the same path.
     */
    public static void closeCursor(Cursor cursor) {
        close(cursor);
    }

    public static void closeDatabase(SQLiteDatabase database) {
        close(database);
    }

    public static void endTransaction(SQLiteDatabase database) {
        // A null database is skipped; a failure while ending the transaction is only logged.
        if (database != null) {
            try {
                database.endTransaction();
            } catch (Exception e) {
                DebugConfig.logError("CursorUtils", e);
            }
        }
    }
}
