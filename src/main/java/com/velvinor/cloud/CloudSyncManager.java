/*
 * Static helpers behind cloud bookmark sync. They map between book ids and their .iyd directories
 * under BookPaths.booksDir, read a book's chapter list from BookDao, read type-102 bookmarks from
 * BookmarkDatabase into Bookmark objects, and convert a Bookmark back into a BookItem.
 * syncBookmark ties these together: when no type-102 record exists it picks a chapter, inserts
 * one, and then calls BookmarkSync.reset. The instance part only marks a book's cloud action
 * through CloudDbManager.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.bookmark.BookmarkStore;

import com.velvinor.bookcity.BookDao;
import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.readeriyd.BookItem;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookPaths;
import com.miverel.sunshinereader.logo.ItemInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;

public class CloudSyncManager {
	private CloudDbManager cloudDb = null;
	/**
	 * This field is static, so each new instance overwrites the context seen by all instances.
	 */
	private static Context _cont = null;

	public CloudSyncManager(Context context) {
		this._cont = context;
		this.cloudDb = CloudDbManager.getInstance(_cont);
	}

	/**
	 * Returns false with no database access for a null bookId; an UPDATE that matches no row still
	 * counts as success.
	 */
	public boolean updateCloudAction(String bookId, String action) {
		boolean flag = false;
		if (bookId != null) {
			try {// 1.打开数据库
				this.cloudDb.openWritableDb();
				// 2.更新action字段
				flag = this.cloudDb.updateAction(bookId, action);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					this.cloudDb.closeDb();
				} catch (Exception e) {

				}
			}
		}
		return flag;
	}

	/**
	 * 删除一本书
	 */
	public void deleteBook(String bookId) {
		String action = "del";
		if (bookId != null) {
			// The update's result is not checked, so the local bookmarks are removed even if
			// marking the cloud row as del failed.
			updateCloudAction(bookId, action);
			BookmarkStore.getInstance().deleteAllByBook(bookId);
		}
	}

	/**
	 * 获取网络连接类型
	 */
	public static int getNetworkType(Context context) {
		// Returns 0 when there is no service, no active or available network, no connected entry,
		// or an exception. Otherwise it returns 2 for Wi-Fi and 1 for any other type.
		int netType = 0;
		ConnectivityManager connectivity;
		try {
			connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				return 0;
			}
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info == null || !info.isAvailable()) {
				return 0;
			}

			NetworkInfo[] objs = connectivity.getAllNetworkInfo();
			// Only the first CONNECTED entry decides the type, and it need not be the active
			// network checked above.
			for (int i = 0; i < objs.length; i++) {
				if (objs[i].getState() == NetworkInfo.State.CONNECTED) {
					if (objs[i].getType() == ConnectivityManager.TYPE_WIFI) {
						netType = 2;
					} else {
						netType = 1;
					}
					break;
				}
			}
		} catch (Exception ex) {

		}
		return netType;
	}

	/**
	 * For /sdcard/books/123.iyd/list.iyd2, the text before the last .iyd/ is /sdcard/books/123,
	 * and after its last slash that gives 123. A path without .iyd/ makes substring throw, so the
	 * input comes back unchanged; null returns null.
	 */
	public static String getBookIdFromPath(String bookDir) {
		String bookId = bookDir;
		if (bookDir != null) {
			try {
				bookDir = bookDir.substring(0, bookDir.lastIndexOf(".iyd/"));
				bookDir = bookDir.substring(bookDir.lastIndexOf("/") + 1,
						bookDir.length());
				bookId = bookDir;
			} catch (IndexOutOfBoundsException e) {

			}
		}
		return bookId;
	}

	public static String getBookDir(String bookId) {
		String bookDir = null;
		if (bookId != null) {
			// This is the inverse of getBookIdFromPath; the trailing slash lets file names be
			// appended directly.
			bookDir = BookPaths.booksDir + bookId + ".iyd/";
		}
		return bookDir;
	}

	/**
	 * 确定同步哪一个章节
	 */
	private static String findChapterId(String bookId, boolean withList) {
		// With withList, the sixth line of list.iyd2 is read and the text before its first | is
		// used, so 88|Chapter one gives 88. A missing file, a short file or no | gives null.
		// Otherwise the first chapter in list order whose .iyd2 file exists wins, with a fallback
		// to the first chapter.
		String chapterId = null;
		if (withList) {
			File listFile = new File(getBookDir(bookId) + "list.iyd2");
			if (listFile.exists()) {
				FileInputStream stream = null;
				BufferedReader reader = null;
				try {
					stream = new FileInputStream(listFile);
					reader = new BufferedReader(new InputStreamReader(stream,
							"UTF-8"));
					reader.readLine();
					reader.readLine();
					reader.readLine();
					reader.readLine();
					reader.readLine();
					String chapterNum = reader.readLine();
					int firstIndex = chapterNum == null ? -1 : chapterNum.indexOf("|");
					if (firstIndex >= 0) {
						chapterId = chapterNum.substring(0, firstIndex);
					}
					reader.close();
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (reader != null) {
							reader.close();
						}
						if (stream != null) {
							stream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (bookId != null) {
			List chapterList = loadChapterList(bookId);
			if (chapterList == null || chapterList.isEmpty()) {
				return chapterId;
			}
			Iterator it = chapterList.iterator();
			while (it.hasNext()) {
				ItemInfo chapterinfo = (ItemInfo) it.next();
				File cf = new File(getBookDir(bookId) + chapterinfo.title
						+ ".iyd2");
				if (cf.exists()) {
					chapterId = chapterinfo.title;
					break;
				}
			}
			if (chapterId == null && !chapterList.isEmpty()) {
				chapterId = ((ItemInfo) chapterList.get(0)).title;
			}
		}
		return chapterId;
	}

	/**
	 * 获取指定原书的第一条书签记录
	 */
	public static Bookmark findFirstRecord(String bookId) {
		Bookmark data = null;
		if (bookId != null) {
			List result = new ArrayList();
			// Type 102 is the value syncBookmark stores in BookItem.state when it inserts a
			// record, so this finds the record syncBookmark checks for.
			result = queryRecords(bookId, 102);
			if (result.size() > 0) {
				data = (Bookmark) result.get(0);
			}
		}
		return data;
	}

	/**
	 * 查找书签数据
	 */
	private static List queryRecords(String bookId, int type) {

		// Columns map as follows: desc to keyword, chapteridcloud to chapterId, pointcloud to
		// offset, and localcreatetime through parseTime to date. Any exception, such as a missing
		// column, ends the loop and returns the records read so far.
		List result = new ArrayList();
		String bookPath = getBookDir(bookId);
		BookItem book = new BookItem(bookPath, 0, "", "", 0);
		Cursor cursor = null;
		try {
			cursor = BookmarkDatabase.getInstance().queryBookmarks(book, type,
					false);
			while (cursor != null && cursor.moveToNext()) {
				Bookmark data = new Bookmark();
				data.bookId = bookId;
				data.keyword = cursor.getString(cursor
						.getColumnIndexOrThrow("desc"));
				data.type = cursor.getInt(cursor
						.getColumnIndexOrThrow("type"));
				data.chapterId = cursor
						.getString(cursor
								.getColumnIndexOrThrow("chapteridcloud"));
				data.offset = cursor.getLong(cursor
						.getColumnIndexOrThrow("pointcloud"));
				String time = cursor
						.getString(cursor
								.getColumnIndexOrThrow("localcreatetime"));
				data.date = parseTime(time);
				result.add(data);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 读取目录列表
	 */
	public static List loadChapterList(String bookId) {
		List chapterList = new ArrayList();
		// Only the current user's rows are returned, ordered by orderid; an error returns the
		// chapters read so far, possibly none.
		String[] keys = { bookId, UserSettings.getUserKeyPrefix() };
		String sql = "SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid;";
		BookDao db = null;
		Cursor cursor = null;
		try {
			db = BookDao.getInstance(ReadingJoyApp.iydApp);
			db.open();
			cursor = db.query(sql, keys);
			while (cursor != null && cursor.moveToNext()) {
				ItemInfo chapterInfo = new ItemInfo();
				// Columns are read by position, so the chapterlist table must keep this order: 2
				// title, 3 width, 4 subtitle, 5 height, 6 x, 7 y, 8 scale.
				chapterInfo.title = cursor.getString(2);
				chapterInfo.subtitle = cursor.getString(4);
				chapterInfo.width = cursor.getInt(3);
				chapterInfo.height = cursor.getInt(5);
				chapterInfo.x = cursor.getInt(6);
				chapterInfo.y = cursor.getInt(7);
				chapterInfo.scale = cursor.getFloat(8);
				chapterList.add(chapterInfo);
			}
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return chapterList;
	}

	/**
	 * 判断指定文件存在不存在
	 */
	public static boolean hasChapterFile(String bookPath, String chapterId) {
		// Unlike getBookDir, bookPath here is a fragment that is placed directly after booksDir.
		File cf = new File(BookPaths.booksDir + bookPath + ".iyd/" + chapterId
				+ ".iyd2");
		return cf.exists();
	}

	/**
	 * 解析时间
	 */
	public static long parseTime(String dateValue) {
		// This parses in the device's default time zone, while formatTime writes GMT+8, so the two
		// round-trip only when the device is in that zone. Null or unparsable text yields 0.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pp = new ParsePosition(0);
		long millisecond = 0;
		try {
			Date date = format.parse(dateValue, pp);
			millisecond = date.getTime();
		} catch (Exception e) {

		}
		return millisecond;
	}

	/**
	 * 时间格式化
	 */
	public static String formatTime(long millisecond) {
		String dateValue = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
			dateValue = format.format(new Date(millisecond));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateValue;
	}

	/**
	 * 转换成对象接口
	 */
	public static BookItem convertToBookmark(Bookmark data) {
		BookItem book = null;
		if (data == null) {
			return book;
		}
		// type goes to state, and chapterId goes to coverUrl and also to type when it is numeric.
		// offset fills both lastAccessTime and downloadedBytes, and date goes to offset. Null
		// input returns null.
		book = new BookItem(getBookDir(data.bookId), 0, "", data.keyword, 0);
		book.state = data.type;
		book.coverUrl = data.chapterId;
		book.href = data.href;
		try {
			book.type = Integer.valueOf(data.chapterId);
		} catch (NumberFormatException ex) {

		}
		book.lastAccessTime = data.offset;
		book.downloadedBytes = data.offset;
		book.offset = data.date;
		return book;
	}

	/**
	 * 同步书签到云端
	 */
	public static boolean syncBookDefault(String bookId) {
		// Chapter choice here comes from the chapter table, not from list.iyd2.
		return syncBookmark(bookId, false);
	}

	/**
	 * 还没有自动书签时添加一条
	 */
	public static boolean syncBookmark(String bookId, boolean withList) {
		// Returns true after BookmarkSync.reset once a type-102 record exists or was just
		// inserted. It returns false for a null id, no chapter to point at, or an insert result of
		// -1, and reset is then skipped.
		boolean result = false;
		if (bookId != null) {
			Bookmark markData = findFirstRecord(bookId);
			if (markData == null) {// 没有找到自动书签，就添加一条
				String chapterId = findChapterId(bookId, withList);
				if (chapterId == null) {
					return result;
				}
				BookItem bookItem = new BookItem(getBookDir(bookId), 0, "", "",
						0);
				bookItem.state = 102;
				bookItem.coverUrl = chapterId;
				// The record starts at position 0 of the chosen chapter; the current time goes in
				// offset, the slot convertToBookmark uses for the date.
				bookItem.lastAccessTime = 0;
				bookItem.offset = System.currentTimeMillis();
				long insertRst = BookmarkDatabase.getInstance().insertBookmark(bookItem,
						false, false);
				if (insertRst == -1) {
					return result;
				}
			}
			BookmarkSync.reset(bookId);
			result = true;
		}
		return result;
	}

	/**
	 * 统一进行log输出
	 */
	public static void logWithTag(String TAG, String msg) {
		// Appending an empty string turns a null tag into "null".
		String tagName = TAG + "";
		Log.i(tagName, buildLogMessage(msg));
	}

	// 快速打印cloud信息
	public static void logCloud(String msg) {
		String tagName = "cloud";
		Log.i(tagName, buildLogMessage(msg));
	}

	private static String buildLogMessage(String msg) {
		// The fixed index depends on call depth: buildLogMessage must be called directly from
		// logCloud or logWithTag, or a different frame is reported.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
		return "[ " + Thread.currentThread().getName() + ":"
				+ caller.getMethodName() + "(" + caller.getFileName() + ":"
				+ caller.getLineNumber() + ") ]: " + msg;
	}

	/**
	 * 构建访问服务器请求的参数信息
	 */
	public static List buildRequestParams(Context context, String data) {

		List params = BookApiParams.buildTaggedParams(data);
		// device_token is always sent empty, after the params that BookApiParams builds from data.
		params.add(new BasicNameValuePair("device_token", ""));
		return params;
	}

	public static void updateFlag(String bookDir, boolean vip) {
		// Removes the book's entries in BookmarkDatabase by directory, passing vip through.
		BookmarkDatabase.getInstance().deleteBook(bookDir, vip);
	}

}
