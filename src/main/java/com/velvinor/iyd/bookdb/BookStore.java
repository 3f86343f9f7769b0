/*
 * Stores book records in two SQLite tables, bookcitybook for library books and importbook for
 * imported ones, through one shared BookStore instance. getInstance builds that instance or
 * rebuilds it for a new user key prefix. Every other public method opens a database from the
 * helper, runs one query, insert, update or delete, and closes the database again. readBookInfo
 * turns rows into BookInfo2 objects and toContentValues turns them back into columns, with one
 * mapping used for both tables. Each data method locks on Object.class and catches and prints its
 * own exceptions; some report failure through false or -1.
 */
package com.velvinor.iyd.bookdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍相关的数据库储存操作的抽象
 */
public class BookStore {
	
	/**
	 * Shared instance, replaced whenever getInstance sees a non-empty user key prefix that differs
	 * from the previous call's.
	 */
	private static BookStore instance;
	/**
	 * Key handed to BookDbHelper when an instance is built: "lastReadBook_" plus the prefix when a
	 * new prefix is seen, otherwise plain "lastReadBook".
	 */
	private static String lastReadKey;
	/**
	 * Prefix seen on the previous getInstance call, compared against the current one to detect a
	 * change of user.
	 */
	private static String lastUserId;
	
	private BookDbHelper dbHelper;
	
	private BookStore(Context context){
		// The helper is built from whatever lastReadKey holds at this moment, so getInstance must
		// set the key before calling this constructor.
		dbHelper = new BookDbHelper(context, lastReadKey, null, 1);
	}
	
	/**
	 * Reads the current row of a cursor from either table into a new BookInfo2, so importbook has
	 * to carry the same column names as bookcitybook.
	 */
	private BookInfo2 readBookInfo(Cursor cursor){
		BookInfo2 info = new BookInfo2();
		// Several columns do not match the field names: description is stored in bookcategory,
		// position in starlevel, chapterCount in sortid and source in comment.
		// toContentValues has to keep the same mapping.
		info.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
		info.name = cursor.getString(cursor.getColumnIndex("bookname"));
		info.author = cursor.getString(cursor.getColumnIndex("bookauthor"));
		info.bookStatus = cursor.getString(cursor.getColumnIndex("bookstatus"));
		info.description = cursor.getString(cursor.getColumnIndex("bookcategory"));
		info.position = cursor.getInt(cursor.getColumnIndex("starlevel"));
		info.coverUrl = cursor.getString(cursor.getColumnIndex("url"));
		info.lastReadTime = cursor.getLong(cursor.getColumnIndex("date"));
		info.isRead = cursor.getInt(cursor.getColumnIndex("isread"));
		info.icon = cursor.getString(cursor.getColumnIndex("icon"));
		info.chapterCount = cursor.getInt(cursor.getColumnIndex("sortid"));
		info.size = cursor.getLong(cursor.getColumnIndex("size"));
		info.tag = cursor.getString(cursor.getColumnIndex("tag"));
		info.source = cursor.getString(cursor.getColumnIndex("comment"));
		return info;
	}
	/**
	 * With prefix "u1" and no previous user, the key becomes "lastReadBook_u1" and a store is
	 * created. A second call with "u1" sets the key to "lastReadBook" but keeps the existing
	 * instance, whose helper still holds the per-user key. A switch to "u2" builds a new store
	 * with "lastReadBook_u2". An empty prefix never replaces an existing instance.
	 */
	public static synchronized BookStore getInstance(Context context){
		if (TextUtils.isEmpty(UserSettings.getUserKeyPrefix())==false&&!UserSettings.getUserKeyPrefix().equals(lastUserId)) {
			lastReadKey = "lastReadBook_"+UserSettings.getUserKeyPrefix();
		} else {
			lastReadKey = "lastReadBook";
		}
		if (instance == null) {
			instance = new BookStore(context);
		} else if (TextUtils.isEmpty(UserSettings.getUserKeyPrefix())==false&&!UserSettings.getUserKeyPrefix().equals(lastUserId)) {
			lastReadKey = "lastReadBook_"+UserSettings.getUserKeyPrefix();
			// 创建新的书库
			instance = new BookStore(context);
		}
		// Recorded after the checks, so the next call compares against this call's prefix, an
		// empty one included.
		lastUserId = UserSettings.getUserKeyPrefix();
		return instance;
	}
	
	/**
	 * 构建一个ContentValues对应到本条记录
	 */
	private ContentValues toContentValues(BookInfo2 info){
		// Null or empty strings are left out, so an update keeps the stored column and an insert
		// leaves it unset. The numeric fields are always written, including zero.
		ContentValues cv = new ContentValues();
		if(!TextUtils.isEmpty(info.bookId))
			cv.put("bookid", info.bookId);
		if(!TextUtils.isEmpty(info.name))
			cv.put("bookname", info.name);
		if(!TextUtils.isEmpty(info.author))
			cv.put("bookauthor", info.author);
		if(!TextUtils.isEmpty(info.bookStatus))
			cv.put("bookstatus", info.bookStatus);
		if(!TextUtils.isEmpty(info.description))
			cv.put("bookcategory", info.description);
		if(!TextUtils.isEmpty(info.coverUrl))
			cv.put("url", info.coverUrl);
		cv.put("starlevel", info.position);
		if(!TextUtils.isEmpty(info.name)){
			// pyname is derived here from the name, so it is refreshed whenever a non-empty name
			// is written.
			String pyname = BookNameUtil.getPinyinName(info.name,100);
			cv.put("pyname", pyname);
		}
		if (!TextUtils.isEmpty(info.icon)) {
			cv.put("icon", info.icon);
		}
		if (!TextUtils.isEmpty(info.tag)) {
			cv.put("tag", info.tag);
		}
		if (!TextUtils.isEmpty(info.source)) {
			cv.put("comment", info.source);
		}
		cv.put("date", info.lastReadTime);
		cv.put("isread", info.isRead);
		cv.put("sortid", info.chapterCount);
		cv.put("size", info.size);
		return cv;
	}
	
	/**
	 * Returns the bookcitybook rows in the order the query yields them. The list is created before
	 * the database is opened, so after a failure the caller gets the rows read so far or an empty
	 * list, never null.
	 */
	public List getAllBooks(){
		// Each data method locks Object.class, so no two of them touch the database at the same
		// time.
		synchronized(Object.class)
		{
			List books = null;
			SQLiteDatabase sd = null;
			Cursor cursor = null;
			try{
				books = new ArrayList();
				sd = dbHelper.getReadableDatabase();
				cursor = sd.query("bookcitybook", null, null, null,
						null, null, null);
				if(cursor!=null){
					while(cursor.moveToNext()){
						BookInfo2 info = readBookInfo(cursor);
						books.add(info);
					}
					cursor.close();
				}
				if(sd!=null){
					sd.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Closing again here covers the path where an exception skipped the closes above.
				if(cursor!=null){
					cursor.close();
				}
				if(sd!=null){
					sd.close();
				}
			}
			return books;
		}
	}
	public void addBook(BookInfo2 info){
		synchronized (Object.class) {

			SQLiteDatabase database = null;
			try {
				database = dbHelper.getWritableDatabase();
				// insert returns -1 instead of throwing when the row cannot be added, and that
				// result is not passed back to the caller.
				database.insert("bookcitybook", null,
						toContentValues(info));
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (database != null) {
					database.close();
				}
			}
		
		}
		
	}
	
	/**
	 * Deletes up to countToRemove rows with the oldest date values, reading ids from a cursor
	 * sorted ascending and deleting each by bookid. Once the cursor runs out, idToRemove keeps the
	 * last id and the delete repeats with no effect. With three rows and a count of five, three
	 * rows go and two further deletes match nothing. A count of zero or less deletes nothing and
	 * returns true.
	 */
	public boolean removeOldestBooks(int countToRemove){
	synchronized (Object.class) {
			boolean deleted = true;
			SQLiteDatabase database = null;
			Cursor cursor = null;
			try {
				try {
					database = dbHelper.getReadableDatabase();
					cursor = database.query("bookcitybook", null,
							null, null, null, null, "date asc");// 升序查询
					String idToRemove = null;
					for (int i = 0; i < countToRemove; i++) {
						if (cursor != null && cursor.moveToNext()) {
							BookInfo2 info = readBookInfo(cursor);
							if (info != null) {
								idToRemove = info.bookId;
							}
						}
						if (!TextUtils.isEmpty(idToRemove)) {
							database.delete("bookcitybook",
									"bookid=?",
									new String[] { idToRemove });
						}
					}
				} catch (Exception e) {
					// The failure is recorded before rethrowing, so the outer catch prints it and
					// the method still returns false.
					deleted = false;
					throw e;
				}
				// 关闭时的异常不影响返回值
				if (cursor != null) {
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
			}
			return deleted;
	}
	}

	/**
	 * Returns false only when opening the database or the delete throws. Deleting an id that has
	 * no row still returns true.
	 */
	public boolean deleteBook(String bookId) {
		synchronized (Object.class) {
			boolean result = true;

			SQLiteDatabase database = null;
			try {
				try {
					database = dbHelper.getWritableDatabase();

					database.delete("bookcitybook",
							"bookid=?",
							new String[] { bookId });
				} catch (Exception e) {
					result = false;
					throw e;
				}

				// 关闭时的异常不影响返回值
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (database != null) {
					database.close();
				}
			}
			return result;
		}
	}

	public int getBookCount() {
		synchronized(Object.class)
		{
			SQLiteDatabase database = null;
			Cursor cursor = null;
			// -1 stays as the result when the query fails, which sets it apart from the 0 of an
			// empty table.
			int count = -1;
			try {
				database = dbHelper.getReadableDatabase();
				cursor = database.query("bookcitybook", null, null,
						null, null, null, null);
				if (cursor != null) {
					count = cursor.getCount();
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
			}
			return count;
		}
	}

	/**
	 * Overwrites the bookcitybook row whose bookid equals info.bookId, using only the non-blank
	 * string fields plus all numeric fields. When no row matches, nothing is written and no error
	 * is raised.
	 */
	public void updateBook(BookInfo2 info) {
		synchronized (Object.class) {
			SQLiteDatabase database = null;
			try {
				database = dbHelper.getWritableDatabase();
				if (database != null) {
					database.update("bookcitybook",
							toContentValues(info), "bookid=?",
							new String[] { info.bookId });
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (database != null) {
					database.close();
				}
			}
		}
	}

	// 删除导入本
	public boolean removeOldestImports(int countToRemove) {
		// Same oldest-first deletion as removeOldestBooks, applied to importbook. Repeated deletes
		// after the cursor runs out match nothing, and false means the query or a delete threw.
		synchronized (Object.class) {
			boolean deleted = true;
			SQLiteDatabase database = null;
			Cursor cursor = null;
			try {
				try {
					database = dbHelper.getReadableDatabase();
					cursor = database.query("importbook", null,
							null, null, null, null, "date asc");
					String idToRemove = null;
					for (int i = 0; i < countToRemove; i++) {
						if (cursor != null && cursor.moveToNext()) {
							BookInfo2 info = readBookInfo(cursor);
							if (info != null) {
								idToRemove = info.bookId;
							}
						}
						if (!TextUtils.isEmpty(idToRemove)) {
							database.delete("importbook",
									"bookid=?",
									new String[] { idToRemove });
						}
					}
				} catch (Exception e) {
					deleted = false;
					throw e;
				}
				// 关闭时的异常不影响返回值
				if (cursor != null) {
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
			}
			return deleted;
		}

	}

	/**
	 * True when at least one bookcitybook row has this bookid. Any failure leaves the result
	 * false, so an error looks the same as a missing book.
	 */
	public boolean containsBook(String bookId) {
		//判断书籍是否已存在
		synchronized(Object.class)
		{
			boolean result = false;
			SQLiteDatabase database = null;
			Cursor cursor = null;
			try {
				database = dbHelper.getReadableDatabase();
				cursor = database.query("bookcitybook", null,
						"bookid=?", new String[] { bookId },
						null, null, null);

				if (cursor != null && cursor.moveToFirst()) {
					result = true;
					cursor.close();
				}

				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
			}
			return result;
		}
		
	}

	/**
	 * Same as getAllBooks but over importbook, with the same non-null list result after a failure.
	 */
	public List getAllImports(){
		synchronized(Object.class)
		{
			List books = null;
			SQLiteDatabase sd = null;
			Cursor cursor = null;
			try{
				books = new ArrayList();
				sd = dbHelper.getReadableDatabase();
				cursor = sd.query("importbook", null, null, null,
						null, null, null);
				if(cursor!=null){
					while(cursor.moveToNext()){
						BookInfo2 info = readBookInfo(cursor);
						books.add(info);
					}
					cursor.close();
				}
				if(sd!=null){
					sd.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if(sd!=null){
					sd.close();
				}
			}
			return books;
		}
	}
	//添加导入本
	public void addImport(BookInfo2 info){
		// insertOrThrow raises an exception when the row cannot be added. It is caught and printed
		// here, so the caller sees the same silent outcome as with addBook.
		synchronized (Object.class) {

			SQLiteDatabase database = null;
			try {
				database = dbHelper.getWritableDatabase();
				if (database != null) {
					database.insertOrThrow("importbook", null,
							toContentValues(info));
					database.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (database != null) {
					database.close();
				}
			}
		}
	}
	/**
	 * Returns false only when opening the database or the delete throws. An id with no importbook
	 * row still gives true.
	 */
	public boolean deleteImport(String id) {
		synchronized (Object.class) {
			boolean result = true;

			SQLiteDatabase database = null;
			try {
				try {
					database = dbHelper.getWritableDatabase();

					database.delete("importbook",
							"bookid=?", new String[] { id });
				} catch (Exception e) {
					result = false;
					throw e;
				}

				// 关闭时的异常不影响返回值
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (database != null) {
					database.close();
				}
			}
			return result;
		}
	}
	/**
	 * Row count of importbook, or -1 when opening the database or the query fails.
	 */
	public int getImportCount() {
		synchronized(Object.class)
		{
			SQLiteDatabase database = null;
			Cursor cursor = null;
			int count = -1;
			try {
				database = dbHelper.getReadableDatabase();
				cursor = database.query("importbook", null, null,
						null, null, null, null);
				if (cursor != null) {
					count = cursor.getCount();
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
			}
			return count;
		}
	
	}
	/**
	 * Updates the importbook row matching info.bookId with the same column mapping as updateBook.
	 * When no row matches, nothing changes.
	 */
	public void updateImport(BookInfo2 info) {
		synchronized (Object.class) {
			SQLiteDatabase database = null;
			try {
				database = dbHelper.getWritableDatabase();
				if (database != null) {
					database.update("importbook",
							toContentValues(info), "bookid=?",
							new String[] { info.bookId });
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (database != null) {
					database.close();
				}
			}
		}
	}
	/**
	 * True when at least one importbook row has this bookid. A failure gives false, the same as a
	 * missing import.
	 */
	public boolean containsImport(String bookId) {
		//判断书籍是否已存在
		synchronized(Object.class)
		{
			boolean result = false;
			SQLiteDatabase database = null;
			Cursor cursor = null;
			try {
				database = dbHelper.getReadableDatabase();
				cursor = database.query("importbook", null,
						"bookid=?", new String[] { bookId },
						null, null, null);

				if (cursor != null && cursor.moveToFirst()) {
					result = true;
					cursor.close();
				}

				if (database != null) {
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
			}
			return result;
		}
		
	}

}
