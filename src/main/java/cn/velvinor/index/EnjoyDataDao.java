/*
 * Stores the per-user list of liked books in the indexEnjoyData table. Each public method locks on
 * Object.class, opens the writable database through EnjoyDbHelper and runs raw SQL bound to the
 * current user's key prefix, so rows of other users are never read or deleted. Errors are printed
 * and turned into null cursors or false results instead of being thrown.
 */
package cn.velvinor.index;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.List;

public class EnjoyDataDao {

	private final Context context;
	private EnjoyDbHelper dbHelper;
	private SQLiteDatabase database;

	private static EnjoyDataDao instance = null;
	
	private EnjoyDataDao(Context context) {
		this.context = context;
		this.dbHelper = new EnjoyDbHelper(this.context);
	}
	
	/**
	 * Lazily creates one shared instance; the context given on the first call is kept for all
	 * later calls.
	 */
	public static EnjoyDataDao getInstance(Context context) {
		if (instance == null) {
			instance = new EnjoyDataDao(context);
		}
		return instance;
	}

	/**
	 * Returns null on any query error, including a null database when opening failed; callers
	 * treat null as no rows.
	 */
	private Cursor queryCursor(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, selectionArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
			cursor = null;
		}
		return cursor;
	}

	private boolean executeSql(String sql, Object[] bindArgs) {
		try {
			database.execSQL(sql, bindArgs);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * If opening fails, database keeps its previous value, which is null before the first success.
	 */
	private EnjoyDataDao openWritableDb() {
		try {
			database = dbHelper.getWritableDatabase();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return this;
	}

	private void closeDb() {

	}

	public List loadAllEnjoyData() {
		synchronized (Object.class) {
			List array = new ArrayList();
			String userId = UserSettings.getUserKeyPrefix();

			String[] selectionArgs = new String[] { userId };
			String sql = "SELECT * FROM indexEnjoyData WHERE userId=?;";

			openWritableDb();
			Cursor cursor = queryCursor(sql, selectionArgs);
			// A null cursor ends the loop at once and yields an empty list.
			while (cursor != null && cursor.moveToNext()) {
				LikeBook info = new LikeBook();
				
				// If a column cannot be read, the LikeBook is still added, holding only the fields
				// read before the failure.
				try {
					info.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
					info.bookName = cursor.getString(cursor.getColumnIndex("bookName"));
					info.picUrl = cursor.getString(cursor.getColumnIndex("icon"));
					info.authorName = cursor.getString(cursor.getColumnIndex("author"));
					info.incipit = cursor.getString(cursor.getColumnIndex("bookIncipit"));
					info.summary = cursor.getString(cursor.getColumnIndex("bookSummary"));
					info.score = cursor.getString(cursor.getColumnIndex("bookScore"));
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				array.add(info);
			}

			if (cursor != null) {
				cursor.close();
			}
			closeDb();

			return array;
		}	
	}

	/**
	 * Null or empty lists do nothing; calling saveEnjoyData inside this lock works because Java
	 * monitors are reentrant.
	 */
	public void saveAllEnjoyData(List list) {
		synchronized (Object.class) {
			if (list != null && list.size() != 0) {
				for (Object obj : list) {
					saveEnjoyData((LikeBook) obj);
				}
			}
		}
	}

	/**
	 * Inserts one row; the schema has no unique key, so saving the same book twice stores two
	 * rows. Returns false for null info or a failed insert.
	 */
	public boolean saveEnjoyData(LikeBook info) {
		synchronized (Object.class) {
			boolean result = false;
			if (info != null) {
				String userId = UserSettings.getUserKeyPrefix();
	
				Object[] bindArgs = new Object[] { info.bookId,info.bookName,info.picUrl,info.authorName,info.incipit,
						info.summary,info.score, userId };
				String sql = "INSERT INTO indexEnjoyData "
						+ "(bookId, bookName, icon, author, bookIncipit,"
						+ "bookSummary, bookScore, userId) "
						+ "VALUES(?,?,?,?,?,?,?,?);";
	
				openWritableDb();
				result = executeSql(sql, bindArgs);
				closeDb();
			}
			return result;
		}
	}

	/**
	 * Returns true whenever the statement runs, even if the user had no rows to delete.
	 */
	public boolean clearEnjoyData() {
		synchronized (Object.class) {
			String userId = UserSettings.getUserKeyPrefix();
			String sql = "DELETE FROM indexEnjoyData WHERE userId=?;";
	
			Object[] bindArgs = new Object[] { userId };
			openWritableDb();
			boolean ret = executeSql(sql, bindArgs);
			closeDb();
	
			return ret;
		}
	}
	
}
