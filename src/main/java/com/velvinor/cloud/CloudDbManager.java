/*
 * Keeps one process-wide manager over the SQLite file Cloud.db and runs parameterized statements
 * against it. getInstance creates the helper on its first call. Each statement or query first
 * calls openWritableDb, which stores the helper's writable database in a static field shared by
 * every caller. Failures are printed and turned into false or a null cursor instead of being
 * thrown.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinor.user.UserSettings;

public class CloudDbManager {
	private static CloudDbManager instance = null;
	static int dbVersion = 11;
	private Context context = null;
	private static CloudDatabaseHelper dbHelper = null;
	private static SQLiteDatabase database = null;

	/**
	 * The first caller's context is the one kept; later calls return the same instance and ignore
	 * their argument.
	 */
	public static CloudDbManager getInstance(Context context) {
		if (instance == null) {
			instance = new CloudDbManager(context);
		}
		return instance;
	}

	private CloudDbManager(Context context) {
		this.context = context;
		dbHelper = new CloudDatabaseHelper(this.context, "Cloud.db");
	}

	public void openWritableDb() {
		database = dbHelper.getWritableDatabase();
	}

	public void closeDb() {

	}

	/**
	 * 原子性写入指定sql语句
	 * 
	 */
	public synchronized boolean execSql(String sql, Object[] objs) {
		boolean isOK = false;
		try {
			openWritableDb();

			database.execSQL(sql, objs);

			closeDb();
			isOK = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isOK;
	}

	/**
	 * Returns the result of execSql, so updateAction reports false
	 * if the statement failed.
	 */
	private boolean executeSql(String sql, String[] params) {

		boolean isInsert = false;
		try {
			isInsert = execSql(sql, params);
		} catch (Exception ex) {

		}

		return isInsert;
	}

	/**
	 * 以当前用户执行更新动作的语句
	 */
	private boolean updateWithUser(String bookId, String action, String sql) {
		String userId = UserSettings.getUserKeyPrefix();
		// The order must match the placeholders in the statement: action, then userId, then
		// bookId.
		String[] keys = { action, userId, bookId };
		return executeSql(sql, keys);
	}

	public boolean updateAction(String bookId, String action) {
		String sql = "UPDATE Cloud_auto_bookmark "
				+ "SET action=? WHERE userId=? AND bookId=?";
		return updateWithUser(bookId, action, sql);
	}

	public Cursor rawQuery(String sql, String[] args) {

		Cursor c = null;
		try {
			openWritableDb();
			// Returns null if opening or querying throws; the caller owns the returned cursor and
			// must close it.
			c = database.rawQuery(sql, args);
			closeDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

}
