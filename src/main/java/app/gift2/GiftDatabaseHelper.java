/*
 * Creates and upgrades the SQLite file "appwall.db", which holds one "gift" table with one row per
 * package name: display fields, a click value, a submitted flag and six counters. The schema is at
 * version 6. onCreate builds the full table at once. onUpgrade adds columns in steps, so an older
 * database reaches version 6 by running every step above its own version.
 */
package app.gift2;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import utils.DebugLog;

public class GiftDatabaseHelper extends SQLiteOpenHelper {
    public GiftDatabaseHelper(Context context) {
        // The version 6 here must match the last step in onUpgrade; raising it without adding a
        // step leaves upgraded and fresh databases with different columns.
        super(context, "appwall.db", null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE NOT NULL package column is the key that the reporter's update-then-insert
        // writes match on.
        db.execSQL("CREATE TABLE IF NOT EXISTS gift (_id INTEGER PRIMARY KEY AUTOINCREMENT,_index INTEGER DEFAULT 0,package TEXT UNIQUE NOT NULL, title TEXT, details TEXT, icon TEXT, url TEXT, poster TEXT, clicked INTEGER DEFAULT 0, submitted INTEGER DEFAULT 0, r_count INTEGER DEFAULT 0, d_count INTEGER DEFAULT 0, l_count INTEGER DEFAULT 0, s_count INTEGER DEFAULT 0, i_count INTEGER DEFAULT 0, b_count INTEGER DEFAULT 0, version TEXT, type TEXT, target TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only this step catches and logs its SQLException, so a failing ALTER here does not stop
        // the later steps; the other steps let exceptions propagate.
        if (oldVersion < 2) {
            try {
                db.execSQL("ALTER TABLE gift ADD type text");
            } catch (SQLException e) {
                DebugLog.log("GiftDBOpenHelper", e);
            }
        }
        // The steps are cumulative: a version 1 database runs all four blocks, while a version 4
        // database runs only the b_count and target additions.
        if (oldVersion < 4) {
            db.execSQL("DROP TABLE IF EXISTS gift_strings");
            db.execSQL("ALTER TABLE gift ADD s_count INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE gift ADD i_count INTEGER DEFAULT 0");
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE gift ADD b_count INTEGER DEFAULT 0");
        }
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE gift ADD target TEXT");
        }
    }
}
