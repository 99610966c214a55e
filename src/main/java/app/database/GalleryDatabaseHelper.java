/*
 * Creates and migrates the SQLite schema of the gallery database, stored in gallery.db at version
 * 15. A fresh install builds the image, album, privacy and app tables in onCreate. An older file
 * goes through onUpgrade instead, where each step guarded by oldVersion < N runs in ascending
 * order. Those steps add columns, move album paths and adjust values stored in AppSettings and
 * ViewSettings. Most upgrade statements go through execSafely, and the album column list read at
 * the start of the upgrade decides which version 8 columns are added.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.gallery.core.AppSettings;

import com.prisario.gallery.entity.GroupEntity;
import com.lb.library.ApplicationHolder;

import app.nativead.AlbumUtils;
import app.nativead.ViewSettings;

import java.util.ArrayList;
import java.util.List;

import util.CursorUtils;
import app.resources2.ResourceIds3;

public class GalleryDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Album column names as they stood when onUpgrade began; null until loadAlbumColumns fills it,
	 * which happens only during an upgrade.
	 */
	private List columnNames;

	public GalleryDatabaseHelper(Context context) {
		// SQLiteOpenHelper compares 15 with the stored version and passes the stored one as
		// oldVersion. A new schema change therefore needs a higher number here, a new oldVersion <
		// N step in onUpgrade, and the column in the create statements.
		super(context, "gallery.db", null, 15);
	}

	@Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Write-ahead logging is switched on at every open, before onCreate or onUpgrade runs.
        db.enableWriteAheadLogging();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only runs for a new file, and onUpgrade is not called for it afterwards, so these create
		// statements must already hold every column the upgrade steps add.
		createImageTable(db);
		createAlbumTable(db);
		createPrivacyTable(db);
		createAppTable(db);
	}

	private void createImageTable(SQLiteDatabase db) {
		// _data is unique with NOCASE collation, so two paths that differ only in letter case
		// count as the same file and the second insert fails.
		String sql = "CREATE TABLE IF NOT EXISTS image ( "
				// 自增ID
				+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ " media_id INTEGER DEFAULT 0, " // 媒体数据ID
				+ " _data TEXT UNIQUE NOT NULL COLLATE NOCASE, " // 文件路径
				+ " _size INTEGER DEFAULT 0, " // 文件大小
				+ " _time INTEGER NOT NULL, " // 文件拍摄时间
				+ " last_modify INTEGER NOT NULL, " // 文件最后修改时间
				+ " longitude REAL DEFAULT 0, " // 经度
				+ " latitude REAL DEFAULT 0, " // 纬度
				+ " address_country TEXT, " // 国家
				+ " address_admin_area TEXT, " // 省份
				+ " address_sub_admin_area TEXT, " // 城市
				+ " address_locality TEXT, " // 区域
				+ " address_sub_locality TEXT, " // 街道
				+ " address_thoroughfare TEXT, " // 具体位置
				+ " address TEXT, " // 位置地址
				+ " full_address TEXT, " // 详细位置地址
				+ " media_type INTEGER DEFAULT 1, " // 媒体文件类型
				+ " bucket_id  INTEGER DEFAULT 0, " // 文件夹id
				+ " bucket_name TEXT, " // 文件夹名
				+ " orientation INTEGER DEFAULT 0, " // 拍摄方向
				+ " collect_time INTEGER DEFAULT 0, " // 收藏时间
				+ " exclude_time INTEGER DEFAULT 0, " // 隐藏时间
				+ " delete_time INTEGER DEFAULT 0, " // 删除时间
				+ " width INTEGER DEFAULT 0, " // 宽
				+ " height INTEGER DEFAULT 0, " // 高
				+ " duration INTEGER DEFAULT 0, " // 视频时长
				+ " video_start_time INTEGER DEFAULT 0, " // 视频播放开始时间
				+ " subtitle_path TEXT, "
				+ " subtitle_offset integer default 0, "
				+ " subtitle_position integer default 0, "
				+ " subtitle_position_offset integer default 0, " 
				+ " similar_finger integer default 0, "
				+ " similar_gray_avg integer default 0, "
				+ " similar_red_avg integer default 0, "
				+ " similar_green_avg integer default 0, "
				+ " similar_blue_avg integer default 0, "
				+ " video_texture TEXT,"
				+ " label TEXT)";
		db.execSQL(sql);
	}

	private void createAlbumTable(SQLiteDatabase db) {
		// album_path is unique, which lets the insert or replace in refreshCollageAlbum overwrite
		// an existing row for the same path; the sort columns default to 9999.
		String sql = "CREATE TABLE IF NOT EXISTS album ( "
				+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ " album_id INTEGER DEFAULT 0, "
				+ " album_path TEXT UNIQUE NOT NULL, "
				+ " album_name TEXT NOT NULL, " + " bucket_id INTEGER DEFAULT 0, " + " sort INTEGER DEFAULT 9999, "
				+ " image_sort_type INTEGER DEFAULT 0, " + " image_sort_desc INTEGER DEFAULT 0, " + " photo_album_sort INTEGER DEFAULT 9999, "
				+ " video_album_sort INTEGER DEFAULT 9999,  default_sort INTEGER DEFAULT 9999, " + " pin_time INTEGER DEFAULT 0, "
				+ " type INTEGER DEFAULT 1, " + " cover_path TEXT, " + " create_time INTEGER DEFAULT 0, " + " modify_time INTEGER DEFAULT 0, "
				+ " group_type INTEGER DEFAULT 0, " + " group_parent INTEGER DEFAULT 0)";
		db.execSQL(sql);
	}

	private void createPrivacyTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS privacy ( "
				+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ " album_name TEXT UNIQUE NOT NULL, "
				+ " sort INTEGER DEFAULT 9999)";
		db.execSQL(sql);
	}

	private void createAppTable(SQLiteDatabase db) {
		// One row per package, keyed only by the unique package_name; the table has no _id column.
		String sql = "CREATE TABLE IF NOT EXISTS app ( "
				+ " package_name TEXT UNIQUE NOT NULL, "
				+ " usage_count INTEGER DEFAULT 0, "
				+ " last_time INTEGER DEFAULT 0)";
		db.execSQL(sql);
	}

	private void execSafely(SQLiteDatabase db, String sql) {
		// Any exception is discarded, so an ALTER that fails, for example because the column
		// already exists, does not stop the later upgrade steps.
		try {
			db.execSQL(sql);
		} catch (Exception e) {
		}
	}

	private void loadAlbumColumns(SQLiteDatabase db) {
		columnNames = new ArrayList();
		// Selecting all columns with no filter gives the column list from the cursor's metadata;
		// no row is read.
		Cursor cursor = db.query("album", null, null, null, null, null, null);
		if (cursor != null) {
			for (int i = 0, count = cursor.getColumnCount(); i < count; i++) {
				columnNames.add(cursor.getColumnName(i));
			}
			cursor.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps are cumulative: each block runs when the stored version is below its number, so
		// upgrading from version 3 runs the blocks for 4 through 15 in this order.
		if (oldVersion < 2) {
			execSafely(db, "alter table image add column exclude_time INTEGER DEFAULT 0");
		}

		// The snapshot is taken before any album column is added below, and the version 8 step
		// uses it to skip columns the table already has.
		loadAlbumColumns(db);

		if (oldVersion < 3) {
			execSafely(db, "alter table image add column address_country TEXT");
			execSafely(db, "alter table image add column address_admin_area TEXT");
			execSafely(db, "alter table image add column address_sub_admin_area TEXT");
			execSafely(db, "alter table image add column address_locality TEXT");
			execSafely(db, "alter table image add column address_sub_locality TEXT");
			execSafely(db, "alter table image add column address_thoroughfare TEXT");
		}

		if (oldVersion < 4) {
			execSafely(db, "alter table image add column delete_time INTEGER DEFAULT 0");
		}

		if (oldVersion < 5) {
			execSafely(db, "alter table album add column default_sort TEXT");
			execSafely(db, "alter table album add column cover_path TEXT");
			// A stored album sort type of 0 becomes 4; any other value is kept.
			if (AppSettings.getInstance().getAlbumSortType() == 0) {
				AppSettings.getInstance().setAlbumSortType(4);
			}

			// Stored column counts 0, 1 and 2 become 3, 4 and 5; any other value is left
			// unchanged.
			switch (ViewSettings.getInstance().getColumnCount()) {
			case 0:
				ViewSettings.getInstance().setColumnCount(3);
				break;
			case 1:
				ViewSettings.getInstance().setColumnCount(4);
				break;
			case 2:
				ViewSettings.getInstance().setColumnCount(5);
				break;
			}
		}

		if (oldVersion < 6) {
			execSafely(db, "alter table image add column media_id INTEGER DEFAULT 0");
			// Album rows matched by either the fixed English name or the localized name are moved
			// to the shared directory paths; the strings are concatenated into SQL with any single
			// quote in them doubled so the literal stays valid.
			execSafely(db, "update album set album_path = '" + AlbumUtils.screenshotsPath.replace("'", "''")
					+ "' where album_path = 'Screenshots' OR album_path = '"
					+ ApplicationHolder.getInstance().getContext().getString(ResourceIds3.screenshotsAlbumName).replace("'", "''") + "'");

			execSafely(db, "update album set album_path = '" + AlbumUtils.picturesPath.replace("'", "''")
					+ "' where album_path = 'Collages' OR album_path = '"
					+ ApplicationHolder.getInstance().getContext().getString(ResourceIds3.collagesAlbumName).replace("'", "''") + "'");

			execSafely(db, "update album set album_path = '" + AlbumUtils.downloadsPath.replace("'", "''")
					+ "' where album_path = 'Download' OR album_path = '"
					+ ApplicationHolder.getInstance().getContext().getString(ResourceIds3.downloadAlbumName).replace("'", "''") + "'");

			// Must follow the update above, because it reads the row now stored under
			// picturesPath, which before that update was the Collages album.
			refreshCollageAlbum(db);
		}

		if (oldVersion < 7) {
			// Sort type 3 becomes 7, separately for the album and the other-album setting; other
			// values stay.
			if (AppSettings.getInstance().getAlbumSortType() == 3) {
				AppSettings.getInstance().setAlbumSortType(7);
			}
			if (AppSettings.getInstance().getOtherAlbumSortType() == 3) {
				AppSettings.getInstance().setOtherAlbumSortType(7);
			}
		}

		if (oldVersion < 8) {
			// Only these three columns are checked against the snapshot; the other steps rely on
			// execSafely when a column exists.
			if (!columnNames.contains("photo_album_sort")) {
				execSafely(db, "alter table album add column photo_album_sort INTEGER DEFAULT 9999");
			}
			if (!columnNames.contains("video_album_sort")) {
				execSafely(db, "alter table album add column video_album_sort INTEGER DEFAULT 9999");
			}
			if (!columnNames.contains("pin_time")) {
				execSafely(db, "alter table album add column pin_time INTEGER DEFAULT 0");
			}
		}
		if (oldVersion < 9) {
			execSafely(db, "alter table image add subtitle_path TEXT");
			execSafely(db, "alter table image add subtitle_offset integer default 0");
			execSafely(db, "alter table image add subtitle_position integer default 0");
			execSafely(db, "alter table image add subtitle_position_offset integer default 0");
		}
		if (oldVersion < 10) {
			// Called directly rather than through execSafely; CREATE TABLE IF NOT EXISTS makes it
			// do nothing when the table is already there.
			createAppTable(db);
		}
		if (oldVersion < 11) {
			execSafely(db, "alter table album add column image_sort_type  INTEGER DEFAULT 0");
			execSafely(db, "alter table album add column image_sort_desc INTEGER DEFAULT 0");
		}
		if (oldVersion < 12) {
			execSafely(db, "alter table image add label TEXT");
		}
		if (oldVersion < 13) {
			execSafely(db, "alter table album add column album_id  INTEGER DEFAULT 0");
			execSafely(db, "alter table album add column bucket_id  INTEGER DEFAULT 0");
			execSafely(db, "alter table album add column create_time  INTEGER DEFAULT 0");
			execSafely(db, "alter table album add column modify_time  INTEGER DEFAULT 0");
			execSafely(db, "alter table album add column group_type  INTEGER DEFAULT 0");
			execSafely(db, "alter table album add column group_parent INTEGER DEFAULT 0");
		}
		if (oldVersion < 14) {
			execSafely(db, "alter table image add column video_start_time  INTEGER DEFAULT 0");
			execSafely(db, "alter table image add column similar_finger  INTEGER DEFAULT 0");
			execSafely(db, "alter table image add column similar_gray_avg  INTEGER DEFAULT 0");
			execSafely(db, "alter table image add column similar_red_avg  INTEGER DEFAULT 0");
			execSafely(db, "alter table image add column similar_green_avg  INTEGER DEFAULT 0");
			execSafely(db, "alter table image add column similar_blue_avg  INTEGER DEFAULT 0");
		}
		if (oldVersion < 15) {
			execSafely(db, "alter table image add video_texture TEXT ");
		}
	}

	// Copies the old collage album's sort settings to the new collage path and
	// records whether images still live in the old collage bucket.
	private void refreshCollageAlbum(SQLiteDatabase db) {
		GroupEntity albumEntity = new GroupEntity();
		String query = "SELECT sort, default_sort, type FROM album WHERE album_path = '" + AlbumUtils.picturesPath
				+ "'";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(query, null);
			if (cursor != null) {
				// If several rows match, the values from the last one remain; with no matching row
				// the entity keeps its initial values.
				while (cursor.moveToNext()) {
					albumEntity.setSort(cursor.getInt(0));
					albumEntity.setDefaultSort(cursor.getInt(1));
					albumEntity.setAlbumType(cursor.getInt(2));
				}
			}
		} catch (Exception e) {
		} finally {
			CursorUtils.closeQuietly(cursor);
		}

		try {
			// Each value may come from the query above or be the entity's initial value when
			// nothing was read.
			Integer sort = albumEntity.getSort();
			Integer defaultSort = albumEntity.getDefaultSort();
			Integer type = albumEntity.getAlbumType();
			// insert or replace on the unique album_path deletes any existing row for collagesPath
			// and inserts a new one, so columns not listed here go back to their defaults.
			db.execSQL(
					"insert or replace into album (album_path,album_name, sort, default_sort, type) values (?,?,?,?,?)",
					new Object[] { AlbumUtils.collagesPath, "Collages", sort, defaultSort, type });
		} catch (Exception e) {
		}

		int count = 0;
		// The bucket id compared here is the hash code of the lower-cased picturesPath.
		String checkQuery = "select count(bucket_id) from image where bucket_id = "
				+ AlbumUtils.picturesPath.toLowerCase().hashCode();
		try {
			cursor = db.rawQuery(checkQuery, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
		} finally {
			CursorUtils.closeQuietly(cursor);
		}

		// Stores true when at least one image still has that bucket id; a failed query leaves
		// count at 0 and stores false.
		AppSettings.getInstance().setReplaceCollagePathVersion(count > 0);
	}
}
