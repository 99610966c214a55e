/*
 * A singleton gateway to the gift table through a DatabaseOpener. Each database method opens the
 * database, does its work, logs any exception and closes the database in finally, so a failure
 * returns an empty or zero result instead of throwing. Writes in saveGiftStatus and saveGifts try
 * an update keyed by package and insert the row when nothing matched. loadGiftsByVersion rebuilds
 * GiftEntity objects, first moving their image files from the legacy location. It then marks
 * whether each app is installed and whether each image is cached on disk.
 */
package app.gift2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.appwall.GiftEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.CursorUtils;
import util.FileUtil;
import util.IoUtil;
import common.RowUpdater;
import db.DatabaseOpener;
import utils.DebugLog;
import utils.FilePaths;
import helper.PackageUtil;

public class GiftStatsReporter {
    /**
     * Every openDatabase call in this class is paired with closeDatabase in a finally block.
     */
    private final DatabaseOpener helper;
    /**
     * Volatile makes the double-checked locking in getInstance safe: another thread can never see
     * a partly built instance.
     */
    private static volatile GiftStatsReporter instance;

    private GiftStatsReporter() {
        // The context comes from ApplicationHolder, so the helper is not tied to any one screen.
        helper = new DatabaseOpener(new GiftDatabaseHelper(com.lb.library.ApplicationHolder.getInstance().getContext()));
    }

    public static GiftStatsReporter getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two threads from both constructing it.
        if (instance == null) {
            synchronized (GiftStatsReporter.class) {
                if (instance == null) {
                    instance = new GiftStatsReporter();
                }
            }
        }
        return instance;
    }

    // 把旧位置的文件移到新位置，改名失败时复制后删除
    public static void migrateDatabaseFile(String fileName) {
        // A null name means there is no file to move.
        if (fileName != null) {
            File newFile = new File(FilePaths.getPath(fileName));
            // When the file is already at the new path, the legacy copy is left untouched.
            if (!newFile.exists()) {
                File oldFile = new File(FilePaths.getLegacyPath(fileName));
                if (oldFile.exists()) {
                    // Makes sure the new storage location exists before the move, using a path
                    // built the same way as newFile.
                    FileUtil.ensurePath(FilePaths.getPath("test"), false);
                    // The rename is tried first. Only if it fails is the file copied, and the old
                    // file is deleted only when the copy succeeds, so a failed copy keeps the
                    // original.
                    if (!oldFile.renameTo(newFile) && IoUtil.copyFile(oldFile, newFile)) {
                        oldFile.delete();
                    }
                }
            }
        }
    }


    /**
     * Sets clicked to 1 for every package in clickList and submitted to 1 for every package in
     * submitList, all in one transaction. setTransactionSuccessful is reached only when both loops
     * finish, so an exception leaves the transaction unmarked.
     */
    public void saveGiftStatus(List<String> clickList, List<String> submitList) {
        SQLiteDatabase db = null;
        try {
            db = helper.openDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            for (String pkg : clickList) {
                // Clearing is needed because after an insert the values still hold "package";
                // without it, the next update would overwrite the matched row's package with the
                // previous name.
                values.clear();
                values.put("clicked", 1);
                // update returns the number of rows changed. For example, if "a" exists, the
                // update changes 1 row; for a missing "b" it returns 0, and a row {clicked=1,
                // package=b} is inserted with all other columns at their defaults.
                if (db.update("gift", values, "package=?", new String[]{pkg}) <= 0) {
                    values.put("package", pkg);
                    db.insert("gift", null, values);
                }
            }
            for (String pkg : submitList) {
                values.clear();
                values.put("submitted", 1);
                if (db.update("gift", values, "package=?", new String[]{pkg}) <= 0) {
                    values.put("package", pkg);
                    db.insert("gift", null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.log("GiftDBManager", e);
        } finally {
            CursorUtils.endTransaction(db);
            helper.closeDatabase();
        }
    }

    /**
     * Upserts the display fields of each gift, keyed by package. When a flag is false, its columns
     * are left out of the values: an existing row keeps its stored submitted flag or counters, and
     * a new row gets the table default of 0.
     */
    public void saveGifts(List<GiftEntity> gifts, boolean saveSubmitState, boolean saveClickState) {
        SQLiteDatabase db = null;
        try {
            db = helper.openDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            for (GiftEntity gift : gifts) {
                values.clear();
                // The stored _index is what loadGiftsByVersion sorts by.
                values.put("_index", gift.getIndex());
                values.put("title", gift.getTitle());
                values.put("details", gift.getDetails());
                values.put("icon", gift.getIcon());
                values.put("poster", gift.getPoster());
                values.put("url", gift.getUrl());
                values.put("version", gift.getVersion());
                values.put("type", gift.getType());
                values.put("target", gift.getTarget());
                if (saveSubmitState) {
                    values.put("submitted", gift.isSubmitted() ? 1 : 0);
                }
                if (saveClickState) {
                    values.put("clicked", gift.getClicked());
                    values.put("r_count", gift.getRCount());
                    values.put("d_count", gift.getDCount());
                    values.put("l_count", gift.getLCount());
                    values.put("s_count", gift.getSCount());
                    values.put("i_count", gift.getICount());
                    values.put("b_count", gift.getBCount());
                }
                // The package is added only for the insert path, because the update already
                // matches on it.
                if (db.update("gift", values, "package=?", new String[]{gift.getPackageName()}) <= 0) {
                    values.put("package", gift.getPackageName());
                    db.insert("gift", null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.log("GiftDBManager", e);
        } finally {
            CursorUtils.endTransaction(db);
            helper.closeDatabase();
        }
    }

    /**
     * Returns the number of rows whose version equals the argument, or 0 when the query yields no
     * row or throws.
     */
    public int countGiftsByVersion(String version) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.openDatabase();
            cursor = db.rawQuery("select count(_id) from gift where version = ?", new String[]{version});
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            DebugLog.log("GameDBManager", e);
        } finally {
            CursorUtils.closeCursor(cursor);
            helper.closeDatabase();
        }
        return 0;
    }

    /**
     * Loads the gifts of one version in stored _index order and annotates each one with its
     * install and cache state. It then passes a non-empty list to GiftListProcessor. On an
     * exception, the gifts read so far are kept.
     */
    public List<GiftEntity> loadGiftsByVersion(Context context, String version) {
        Cursor cursor = null;
        List<GiftEntity> gifts = new ArrayList<>();

        try {
            SQLiteDatabase db = helper.openDatabase();
            cursor = db.rawQuery("select * from gift where version = ? order by _index asc", new String[]{version});
            if (cursor != null && cursor.moveToFirst()) {
                // Indexes are renumbered by position rather than copied from _index: stored values
                // 3, 7 and 9 become 0, 1 and 2.
                int index = 0;
                // Column positions are looked up once, before the loop, rather than for each row.
                int packageIndex = cursor.getColumnIndex("package");
                int titleIndex = cursor.getColumnIndex("title");
                int detailsIndex = cursor.getColumnIndex("details");
                int iconIndex = cursor.getColumnIndex("icon");
                int posterIndex = cursor.getColumnIndex("poster");
                int urlIndex = cursor.getColumnIndex("url");
                int versionIndex = cursor.getColumnIndex("version");
                int clickedIndex = cursor.getColumnIndex("clicked");
                int submittedIndex = cursor.getColumnIndex("submitted");
                int rCountIndex = cursor.getColumnIndex("r_count");
                int dCountIndex = cursor.getColumnIndex("d_count");
                int lCountIndex = cursor.getColumnIndex("l_count");
                int sCountIndex = cursor.getColumnIndex("s_count");
                int iCountIndex = cursor.getColumnIndex("i_count");
                int bCountIndex = cursor.getColumnIndex("b_count");
                int targetIndex = cursor.getColumnIndex("target");
                int typeIndex = cursor.getColumnIndex("type");

                do {
                    GiftEntity gift = new GiftEntity();
                    gift.setIndex(index++);
                    gift.setPackageName(cursor.getString(packageIndex));
                    gift.setTitle(cursor.getString(titleIndex));
                    gift.setDetails(cursor.getString(detailsIndex));
                    gift.setIcon(cursor.getString(iconIndex));
                    gift.setPoster(cursor.getString(posterIndex));
                    gift.setUrl(cursor.getString(urlIndex));
                    gift.setVersion(cursor.getString(versionIndex));
                    gift.setClicked(cursor.getInt(clickedIndex));
                    gift.setSubmitted(cursor.getInt(submittedIndex) != 0);
                    gift.setRCount(cursor.getInt(rCountIndex));
                    gift.setDCount(cursor.getInt(dCountIndex));
                    gift.setLCount(cursor.getInt(lCountIndex));
                    gift.setSCount(cursor.getInt(sCountIndex));
                    gift.setICount(cursor.getInt(iCountIndex));
                    gift.setBCount(cursor.getInt(bCountIndex));
                    gift.setTarget(cursor.getString(targetIndex));
                    // When the "type" column is absent, getColumnIndex returns -1 and the gift's
                    // type is left unset.
                    if (typeIndex != -1) {
                        gift.setType(cursor.getString(typeIndex));
                    }
                    boolean posterExists = false;
                    boolean iconExists = false;
                    // The icon is migrated for every gift, but the poster only for the first gift
                    // in the list, the one renumbered to 0.
                    migrateDatabaseFile(gift.getIcon());
                    if (gift.getIndex() == 0) {
                        migrateDatabaseFile(gift.getPoster());
                    }
                    gift.setInstalled(PackageUtil.isInstalled(context, gift.getPackageName()));
                    iconExists = FileUtil.exists(FilePaths.getPath(gift.getIcon()));
                    gift.setIconCached(iconExists);
                    // A gift with no poster counts as not cached.
                    if (gift.getPoster() != null) {
                        posterExists = FileUtil.exists(FilePaths.getPath(gift.getPoster()));
                    }
                    gift.setPosterCached(posterExists);
                    gifts.add(gift);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DebugLog.log("GiftDBManager", e);
        } finally {
            CursorUtils.closeCursor(cursor);
            helper.closeDatabase();
        }
        // Processing runs after the cursor and database are closed, and is skipped for an empty
        // list.
        if (!gifts.isEmpty()) {
            GiftListProcessor.process(context, gifts);
        }
        return gifts;
    }

    /**
     * A single update with no transaction. Nothing is inserted, so a gift without a row is not
     * stored, and the affected-row count is ignored.
     */
    public void report(GiftEntity gift, RowUpdater callback) {
        try {
            SQLiteDatabase db = helper.openDatabase();
            ContentValues values = new ContentValues();
            callback.fillValues(values, gift);
            db.update(callback.getTableName(), values, callback.getWhereClause(gift), callback.getWhereArgs(gift));
        } catch (Exception e) {
            DebugLog.log("GiftDBManager", e);
        } finally {
            helper.closeDatabase();
        }
    }

    public void reportClick(GiftEntity gift, RowUpdater callback) { report(gift, callback); }

    public void reportAll(List<GiftEntity> gifts, RowUpdater callback) {
        // A list of size 0 returns before the database is opened.
        if (com.lb.library.CollectionUtils.size(gifts) == 0) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = helper.openDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            for (GiftEntity gift : gifts) {
                // Values are cleared between gifts so one gift's columns are not written into the
                // next gift's row.
                values.clear();
                callback.fillValues(values, gift);
                db.update(callback.getTableName(), values, callback.getWhereClause(gift), callback.getWhereArgs(gift));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.log("GiftDBManager", e);
        } finally {
            CursorUtils.endTransaction(db);
            helper.closeDatabase();
        }
    }
}
