/*
 * Creates the SQLite file that holds bookmarks, auto marks and highlight notes in one web_bookmark
 * table, with _type telling the kinds apart. The caller passes a per-user path as the database
 * name, so each user gets a separate file. Upgrading from any older version drops the table and
 * rebuilds it, so existing rows are not carried over.
 */
package cn.velvinor.webreader.bookmark;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class BookmarkDbHelper extends SQLiteOpenHelper {
	public static final String TABLE_NAME = "web_bookmark";
	/**
	 * Raising this number makes the next open run onUpgrade, which discards every stored row.
	 */
	private static final int DATABASE_VERSION = 5;
	
	public BookmarkDbHelper(Context context, String path) {
		super(context, path, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// localcreatetime has a default, but BookmarkStore.insertMark always supplies its own
		// formatted value.
		String sql = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY," 
				+ "book_id TEXT,"
				+ "book_name TEXT,"
				+ "chapter_id TEXT,"
				+ "chapter_name TEXT,"
				+ "_type INTEGER,"
				+ "_lable TEXT,"
				+ "_note TEXT,"
				+ "_note_type TEXT,"
				+ "_note_operateid TEXT,"
				+ "_note_color TEXT,"
				+ "_note_start INTEGER,"
				+ "_note_end INTEGER,"
				+ "[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL,"
				+ "_percent TEXT,"
				+ "pointcloudend INTEGER,"
				+ "pointcloud INTEGER,"
				+ "selectstartpos INTEGER,"
				+ "selectendpos INTEGER,"
				+ "length INTEGER DEFAULT '0')";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}
}
