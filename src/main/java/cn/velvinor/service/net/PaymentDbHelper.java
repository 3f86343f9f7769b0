/*
 * Stores and reads cache rows in the payment table, one row per key, each holding content, etag,
 * expires, last-modified and a createTime stamp. Each public operation opens the database, runs
 * one query or statement, and closes it again. All of them hold one lock on Object.class, so calls
 * from different threads run one at a time. write chooses between UPDATE and INSERT by first
 * calling exists, and deleteExpired removes rows by createTime.
 */
package cn.velvinor.service.net;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

class PaymentDbHelper extends SQLiteOpenHelper {

	/**
	 * createTime holds System.currentTimeMillis() from the last write, and that is the value
	 * deleteExpired compares against.
	 */
	private final String createCache = "CREATE TABLE payment ( _id INTEGER primary KEY autoincrement,key varchar(512),value Blob,createTime LONG,etag varchar(256),expires varchar(64),lastmodified varchar(64));";

	final PaymentCache cache;

	public PaymentDbHelper(PaymentCache paymentCache, Context context,
			String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		cache = paymentCache;
	}

	private boolean exists(String key) {
		// Object.class is a lock shared by the whole process; because Java monitors are reentrant,
		// write can call this method while it already holds the lock.
		synchronized (Object.class) {
			int result = 0;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = getWritableDatabase();
				cursor = db.query("payment", new String[] { "value" },
						"key=?", new String[] { key }, null, null, null);
				if ((cursor == null) || (!cursor.moveToFirst())) {
					cursor.close();
					close();
					return false;
				}
				cursor.close();
				result = 1;
				close();
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					if (db.isOpen()) {
						db.close();
					}
				}
			}
			return result == 1 ? true : false;
		}

	}

	/**
	 * Returns a map with keys data, expires, etag and lastmodified for the first row matching key,
	 * or null when no row matches or the query fails.
	 */
	public Map read(String key) {
		synchronized (Object.class) {
			Map contentMap = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = getWritableDatabase();
				cursor = db.query("payment", new String[] { "value", "expires",
						"etag", "lastmodified" }, "key=?", new String[] { key },
						null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						byte[] contentByte = cursor.getBlob(cursor
								.getColumnIndex("value"));
						// The stored bytes are turned back into text with the platform default
						// charset.
						String content = new String(contentByte);
						String expires = cursor.getString(cursor
								.getColumnIndex("expires"));
						String etag = cursor.getString(cursor
								.getColumnIndex("etag"));
						String lastModified = cursor.getString(cursor
								.getColumnIndex("lastmodified"));
						contentMap = new HashMap();
						contentMap.put("data", content);
						contentMap.put("expires", expires);
						contentMap.put("etag", etag);
						contentMap.put("lastmodified", lastModified);
						cursor.close();
					}
				}
				close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					if (db.isOpen()) {
						db.close();
					}
				}
			}
			return contentMap;
		}

	}

	public void deleteExpired() {
		synchronized (Object.class) {
			SQLiteDatabase db = null;
			try {
				String sql = "DELETE FROM payment WHERE createTime<?";
				// The cutoff is now minus 259200000 ms, which is 72 hours, so a row last written
				// 73 hours ago is deleted and one written 71 hours ago stays.
				Object bindArgs[] = { (System.currentTimeMillis() - 259200000L) };
				db = getWritableDatabase();
				db.execSQL(sql, bindArgs);
				close();
			} catch (Exception e) {
			} finally {
				if (db != null) {
					if (db.isOpen()) {
						db.close();
					}
				}
			}
		}
	}

	public void write(String key, String value, String etag, String expires,
			String lastModified) {
		synchronized (Object.class) {
			SQLiteDatabase db = null;
			try {
				// exists runs before this method opens its own database because exists ends by
				// closing the helper, which would also close a database opened earlier.
				boolean e = exists(key);
				db = getWritableDatabase();
				if (e) {
					// Updating refreshes createTime, so a rewritten key starts a new 72-hour
					// lifetime.
					String sql = "UPDATE payment SET value=?,createTime=?,etag=?,expires=?,lastmodified=? WHERE key=?";
					Object bindArgs[] = {
							value,
							Long.valueOf(System.currentTimeMillis()),
							etag, expires,lastModified, key };
					db.execSQL(sql, bindArgs);
				} else {
					String sql = "INSERT INTO payment(key,value,createTime,etag,expires,lastmodified)VALUES(?,?,?,?,?,?)";
					Object bindArgs[] = {
							key, value,
							Long.valueOf(System.currentTimeMillis()), etag,
							expires, lastModified };
					db.execSQL(sql, bindArgs);
				}
				close();
			} catch (Exception e) {
			} finally {
				if (db != null) {
					if (db.isOpen()) {
						db.close();
					}
				}
			}
		}
	}

	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(createCache);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Any version change drops the table and every cached row, then recreates the table empty.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("DROP TABLE IF EXISTS payment");
			onCreate(db);
		} catch (Exception e) {
		}
	}
}
