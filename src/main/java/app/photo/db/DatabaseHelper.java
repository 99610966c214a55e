/*
 * Opens the "photo.db" file with a single table named and laid out by PhotoDao's constants.
 * COLUMN_DATA is UNIQUE NOT NULL, so a second row with the same path is rejected by the database.
 * The other numeric columns default to 0 when an insert leaves them out.
 */
package app.photo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema of the editor's photo table (PhotoDao): one row per device image, keyed by its path.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Version 1: onCreate runs only when the file does not exist yet. Raising this number
        // makes onUpgrade run, which leaves the table as it is.
        super(context, "photo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PhotoDao.TABLE_PHOTO + " ("
                + PhotoDao.COLUMN_ID + " INTEGER DEFAULT 0, "
                + PhotoDao.COLUMN_DATA + " TEXT UNIQUE NOT NULL, "
                + PhotoDao.COLUMN_DATE_TAKEN + " INTEGER DEFAULT 0, "
                + PhotoDao.COLUMN_LAST_MODIFY + " INTEGER DEFAULT 0, "
                + PhotoDao.COLUMN_BUCKET_ID + " INTEGER DEFAULT 0, "
                + PhotoDao.COLUMN_BUCKET_NAME + " TEXT, "
                + PhotoDao.COLUMN_IS_ERROR + " INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}
