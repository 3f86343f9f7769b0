/*
 * Keeps the user's local bookshelf in step with a sync server. Outgoing requests come from
 * buildPullRequest, buildPushRequest and buildSyncPairs; the last two load the pending change
 * records from Cloud_shelfdata and send them with each sort's stored version. A reply goes to
 * startPullSync or startPushSync, which parse it (setting serverFlag and serverVersion) and, when
 * the flag is 1, apply each book to mybooks, ShelfManager and the cover table, either on the
 * caller's thread or on a ShelfPullThread or ShelfPushThread. processItems leaves alone deletes
 * the device still has pending as "add" or "del", and after each applied book stores the new sort
 * version and drops that book's pending row. The in-progress flags set around this pass back
 * isSyncing.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.iyd.FlagStore;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.miverel.sunshinereader.logo.BookInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShelfSync {
	private Context context = null;
	/**
	 * Written by parseServerItems from serSynVersion and passed on as the version stored for each
	 * sort touched.
	 */
	int serverVersion;
	/**
	 * Written by parseServerItems; only a value of 1 lets the start methods apply items, and a
	 * parse failure sets it to 0.
	 */
	private int serverFlag;
	private CloudDbManager dbHelper = null;
	/**
	 * Pending records from the last buildPushRequest or buildSyncPairs; findActionInList and
	 * startPushSync read it, so it is null until one of those has run.
	 */
	private List cloudItems = null;
	/**
	 * Set and cleared only by processItemsWithFlag; isSyncing reports either one.
	 */
	private boolean pullInProgress = false;
	private boolean pushInProgress = false;
	private List pendingItems = new ArrayList();
	private boolean active = false;
	private Handler handler = null;

	public ShelfSync(Context context) {
		this.context = context;
		dbHelper = CloudDbManager.getInstance(this.context);
	}

	  /**
	   * Builds a JSON array string with one entry per non-import record, giving its sortId and the
	   * version ShelfMenuSync has stored for it. A sortId shared by several records appears once
	   * per record, and null input gives an empty array.
	   */
	  private String buildSortParam(List items) {
	    JSONArray result = new JSONArray();
	    if (items == null) {
	      return result.toString();
	    }

	    new ListSorter().sortList(items, "getsortId", null);
	    ShelfMenuSync menuSync = new ShelfMenuSync(context);
	    for (SyncRecord item : (List<SyncRecord>)items) {
	      if ("import".equals(item.action)) {
	        continue;
	      }

	      int sortId = item.sortId;

	      JSONObject jsonItem = new JSONObject();
			try {
				jsonItem.put("sortId", item.sortId);
				// -1 is passed as the fallback for a sort with no stored version.
				int currentVersion = menuSync.getMenuVersion(item.sortId,-1);
				jsonItem.put("cliSynVersion", currentVersion);

				result.put(jsonItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}

	    }

	    return result.toString();
	  }

	/**
	 * Returns true only when the reply is non-null, its flag is 1 and updateAllMenuVersion
	 * succeeds. With threadFlag set it returns as soon as the thread starts, before any book is
	 * applied.
	 */
	public boolean startPullSync(String cloudContent, Handler remoteHandler, boolean threadFlag)
	{
		if(cloudContent != null)
		{
			CloudSyncManager.logCloud("下行："+cloudContent);
			handler = remoteHandler;

			List item = parseServerItems(cloudContent);
			if(serverFlag == 1)
			{
				// All menu versions are moved to serverVersion first; when this update fails,
				// nothing from the reply is applied.
				if(new ShelfMenuSync(context).updateAllMenuVersion(serverVersion))
				{
					if(threadFlag)
					{
						 new ShelfPullThread(this, item).start(); 
					}
					else
					{
						processItemsWithFlag(item, serverVersion, 140);
					}

					return true;
				}
			}
		}

		return false;
	}

	  // syncType 140 marks a pull, anything else a push
	  void processItemsWithFlag(List serverItems, int menuVersion, int syncType)
	  {
	    if (140 == syncType)
	      pullInProgress = true;
	    else {
	      pushInProgress = true;
	    }
	    // The flag is cleared only after processItems returns, so isSyncing stays true for the
	    // whole pass.
	    processItems(serverItems, menuVersion);
	    if (140 == syncType)
	      pullInProgress = false;
	    else
	      pushInProgress = false;
	  }

	/**
	 * Overwrites bookstatus for this user's row with the given origin string.
	 */
	private void updateBookStatus(String bookId, String origin) {
		BookDao bookDao = BookDao.getInstance(context);
		String[] whereArgs = new String[] { origin, bookId,
				UserSettings.getUserKeyPrefix() };
		bookDao.open();
		String sql = "UPDATE mybooks SET bookstatus=? WHERE bookid=? and userid=?;";
		bookDao.execSql(sql, whereArgs);
		bookDao.close();
	}

	

	/**
	 * True only when column 13 of this user's mybooks row holds a non-empty string; a missing row
	 * or any exception gives false. The finally block closes the cursor and the DAO on every
	 * return path.
	 */
	private boolean hasIcon(String bookId) {
		String sql;
		String[] args;
		args = new String[] { bookId, UserSettings.getUserKeyPrefix() };
		Cursor cursor = null;
		BookDao bookDao = BookDao.getInstance(context);
		try {
			bookDao.open();
			sql = "SELECT * FROM mybooks WHERE bookid=? and userid = ?;";
			cursor = bookDao.query(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				// column 13 holds the book's icon
				String icon = cursor.getString(13);
				if (icon.length() != 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (bookDao != null)
				bookDao.close();
		}
		return false;
	}

	/**
	 * True when this user has any mybooks row for the book; an exception gives false.
	 */
	private boolean isInMyBooks(String bookId) {
		String sql;
		String[] args;
		args = new String[] { bookId, UserSettings.getUserKeyPrefix() };
		Cursor cursor = null;
		BookDao bookDao = null;
		try {
			bookDao = BookDao.getInstance(context);
			bookDao.open();
			sql = "SELECT * FROM mybooks WHERE bookid=? and userid = ?;";
			cursor = bookDao.query(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (bookDao != null)
				bookDao.close();
		}
		return false;
	}

	/**
	 * Sets the icon column to item.pic, matching the row on item.uuid, then hands item.url to
	 * ShelfManager.updateBookByName.
	 */
	private void updateBookIcon(SyncBookItem item) {
		BookDao bookDao = BookDao.getInstance(context);
		String iconLocalPath = item.pic;
		String[] whereArgs = new String[] { iconLocalPath, item.uuid,
				UserSettings.getUserKeyPrefix() };
		bookDao.open();
		String sql = "UPDATE mybooks SET icon=? where bookid=? and userid=?;";
		bookDao.execSql(sql, whereArgs);
		bookDao.close();

		ShelfManager shelfManager = ShelfManager.getInstance(context);
		shelfManager.updateBookByName(item.url);

	}

	  /**
	   * Applies each server item in order. A missing sort tag is created first, and then one of
	   * three branches runs: delete, add when the book is not in mybooks, or refresh when it is.
	   * Items that reach the end store menuVersion for their sort and lose their pending
	   * Cloud_shelfdata row. Null input does nothing.
	   */
	  private void processItems(List serverItems, int menuVersion) {
	    if (serverItems == null) {
	      return;
	    }
	    CloudSyncManager cloudSyncManager = new CloudSyncManager(context);
	    ShelfMenuSync menuSync = new ShelfMenuSync(context);
	    int size = serverItems.size();
	    for (int i = 0; i < size; ++i) {
	      SyncBookItem item = (SyncBookItem)serverItems.get(i);

	      String sortName = item.sortName;
	      // optString gives "" for an absent sortName, so such items never create a tag.
	      if ((sortName != null) && (!sortName.equals("")) && (!BookDao.getInstance(context).existsTag(sortName))) {
	        BookDao.getInstance(context).addTag(sortName, item.sortId, false);
	      }

	      // resourceId wins unless it is exactly "": resourceId "" with uuid "u7" gives "u7", and
	      // resourceId "r2" gives "r2".
	      String bookId = ("".equals(item.resourceId)) ? item.uuid : item.resourceId;

	      // A server delete is skipped when the device's own pending action for the book is "add"
	      // (from the table) or "del" (from cloudItems). The continue also skips the version
	      // update and leaves the pending row in place.
	      if (item.isDelete == 1) {
	        if ("add".equals(queryAction(bookId)))
	        {
	          continue;
	        }

	        if ("del".equals(findActionInList(bookId))) {
	          continue;
	        }

	        // Removes the book locally, then from CloudSyncManager's side.
	        removeBook(bookId);
	        cloudSyncManager.deleteBook(bookId);
	      }
	      else if (!isInMyBooks(bookId))
	      {
	        // New book: insert it, record its cover, and raise the shelf flag in FlagStore.
	        addBookToShelf(item);
	        saveBookCover(item);
	        FlagStore.setFlag(FlagStore.tagShelf, true);
	      }
	      else
	      {
	        // A known book that has no icon gets its icon column and cover row filled from the
	        // server item.
	        if (!hasIcon(bookId))
	        {
	          updateBookIcon(item);
	          saveBookCover(item);
	        }
	        // Only a "buy" origin changes status, and only over a local "favor" book; for example
	        // a local status of "favor" becomes "buy".
	        if ("buy".equals(item.origin))
	        {
	          BookInfo book = BookDownLoad.queryBookInfo(this.context, bookId);
	          if ((book != null) && ("favor".equals(book.status)))
	            updateBookStatus(bookId, item.origin);
	        }
	      }
	      // Reached by added, refreshed and deleted items alike, but not by skipped deletes.
	      menuSync.updateMenuVersion(item.sortId, menuVersion);

	      deleteShelfItem(bookId);
	    }
	  }

	/**
	 * Drops the book from ShelfManager, then this user's mybooks row and its chapterlist rows.
	 */
	private void removeBook(String bookId) {
		ShelfManager shelfManager = ShelfManager.getInstance(context);
		shelfManager.deleteById(bookId);

		String[] whereArgs = new String[] { bookId,
				UserSettings.getUserKeyPrefix() };
		BookDao bookDao = BookDao.getInstance(context);
		String sql;
		bookDao.open();
		sql = "DELETE FROM mybooks WHERE bookid=? and userid=?;";
		bookDao.execSql(sql, whereArgs);
		sql = "DELETE FROM chapterlist WHERE bookid=? and userid=?;";
		bookDao.execSql(sql, whereArgs);
		bookDao.close();
	}

	/**
	 * Queues a cover row keyed like processItems' bookId; a null or empty pic writes nothing.
	 */
	private void saveBookCover(SyncBookItem item) {
		CloudPair cloudPair = new CloudPair();
		String bookKey = ("".equals(item.resourceId)) ? item.uuid
				: item.resourceId;

		cloudPair.key = bookKey;
		cloudPair.value = item.pic;
		if (cloudPair.value != null && !cloudPair.value.equals("")) {

			insertBookCover(cloudPair);
		}
	}

	/**
	 * Writes the book both to the mybooks table and to ShelfManager's BookInfo2 list, keyed by
	 * resourceId, or by uuid when resourceId is "". Null input is ignored.
	 */
	public void addBookToShelf(SyncBookItem item) {
		if (item == null) {
			return;
		}

		String tag;
		// A sortId of 0, 1 or below gets the fixed default tag; any other sortId takes its name
		// from the tag stored under that server id.
		if (item.sortId <= 1) {
			tag = "未分类";
		} else {
			tag = BookDao.getInstance(context).getTagNameByServerId(
					item.sortId);
		}
		String bookId = ("".equals(item.resourceId)) ? item.uuid
				: item.resourceId;
		// The order must match the 17 columns in the INSERT below. item.origin fills bookstatus,
		// and the "bookcategory" comment belongs to the empty string after it.
		Object[] params = {
				bookId,// bookId
				baseName(item.title), // bookName
				"佚名",// bookAuthor
				item.origin, "",// "bookcategory"
				"",// bookCategoryId
				"0",// starlevel
				item.url,// url
				("favor".equals(item.origin)) ? "10" : "" + item.cDate,// date
				UserSettings.getUserKeyPrefix(),
				BookNameUtil.getPinyinName(item.title, 100),// pyname

				"0",// isread
				item.pic,// icon
				item.sortId,// sortid
				""+item.length,	// "size",
				tag ,
				""// "comment"
		};

		BookDao bookDao = BookDao.getInstance(context);
		String sql = "INSERT INTO mybooks (bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
		bookDao.open();
		bookDao.execSql(sql, params);
		bookDao.close();

		BookInfo2 book = new BookInfo2();
		book.bookId = bookId;
		book.name = baseName(item.title);
		book.author = context.getResources().getString(R.string.author0);
		book.bookStatus = item.origin;
		book.position = 0;
		book.coverUrl = item.url;
		// Favor books get the current time here, while the date column above stores "10" for them;
		// other origins use cDate in both places.
		book.lastReadTime = ("favor".equals(item.origin)) ? System
				.currentTimeMillis() : item.cDate;
		book.isRead = 0;
		book.description = "";
		book.icon = item.pic;
		// chapterCount and size carry sortId and length.
		book.chapterCount = item.sortId;
		book.size =item.length;

		book.tag = tag;

		ShelfManager shelfManager = ShelfManager.getInstance(context);
		shelfManager.addBook(book);
	}

	/**
	 * Returns the text after the last backslash, after removing trailing backslashes one at a
	 * time: "a\\b\\" goes to "a\\b" and then gives "b". A path with no backslash is returned
	 * unchanged.
	 */
	private String baseName(String path) {
		if (path == null)
			return null;
		if (path.indexOf("\\") == -1)
			return path;
		if (path.endsWith("\\"))
			return baseName(path.substring(0, path.length() - 1));
		return path.substring(path.lastIndexOf("\\") + 1);
	}

	/**
	 * Removes this user's pending row for the book and returns dbHelper's execSql result.
	 */
	public boolean deleteShelfItem(String bookId) {
		boolean result = false;
		String[] args = new String[] { UserSettings.getUserKeyPrefix(), bookId };
		String sql = "DELETE FROM Cloud_shelfdata WHERE userid=? AND resId=?";
		result = dbHelper.execSql(sql, args);
		return result;
	}

	/**
	 * Each field goes to the column of its name; resourceId goes to resId and resourceName to
	 * resName.
	 */
	public boolean insertShelfItem(SyncRecord item) {
		boolean result = false;
		if (item != null) {

			String sql = "INSERT INTO Cloud_shelfdata (userid,resId,resName,sortId,sortName,action,path) VALUES(?,?,?,?,?,?,?)";
			String[] args = new String[] { UserSettings.getUserKeyPrefix(),
					item.resourceId, item.resourceName, "" + item.sortId,
					item.sortName, item.action, item.path };
			result = dbHelper.execSql(sql, args);
		}
		return result;
	}

	/**
	 * Inserts a new cover row on each call; no existing row is checked.
	 */
	private boolean insertBookCover(CloudPair cloidPair) {
		boolean result = false;
		if (cloidPair != null) {
			String sql = "INSERT INTO Cloud_book_cover (userid,bookid,url) VALUES(?,?,?)";
			String[] args = new String[] { UserSettings.getUserKeyPrefix(),
					cloidPair.key, cloidPair.value };
			result = dbHelper.execSql(sql, args);
		}
		return result;
	}

	/**
	 * Returns the live cursor, and the caller must close it.
	 */
	private Cursor queryAllShelfRows() {
		String sql = "SELECT * FROM Cloud_shelfdata WHERE userid=?";

		String[] args = new String[] { UserSettings.getUserKeyPrefix() };
		return dbHelper.rawQuery(sql, args);
	}

	private Cursor queryShelfRow(String bookId) {
		String sql = "SELECT * FROM Cloud_shelfdata WHERE userid=? AND resId=?";

		String[] args = new String[] { UserSettings.getUserKeyPrefix(), bookId };
		return dbHelper.rawQuery(sql, args);
	}

	/**
	 * resourceId holds resId and resourceName holds resName. Never returns null, and a read error
	 * keeps the rows read so far.
	 */
	private List loadAllShelfItems() {
		List result = new ArrayList();

		Cursor c = null;

		try {
			c = queryAllShelfRows();
			while ((c != null) && (c.moveToNext())) {
				SyncRecord item = new SyncRecord();
				item.resourceId = c.getString(c.getColumnIndexOrThrow("resId"));
				item.resourceName = c
						.getString(c.getColumnIndexOrThrow("resName"));// i.e. bookName
				item.action = c.getString(c.getColumnIndexOrThrow("action"));
				item.sortId = c.getInt(c.getColumnIndexOrThrow("sortId"));
				item.sortName = c.getString(c.getColumnIndexOrThrow("sortName"));
				item.path = c.getString(c.getColumnIndexOrThrow("path"));

				result.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * True while processItemsWithFlag is running a pull or a push pass.
	 */
	public boolean isSyncing() {
		return (this.pullInProgress) || (this.pushInProgress);
	}

	/**
	 * Parses the reply like startPullSync. When the flag is 1, it first bumps each pending
	 * non-import record's sort to serverVersion and drops its pending row, then applies the server
	 * items and returns true.
	 */
	public boolean startPushSync(String cloudContent, Handler remoteHandler,
			boolean threadSync) {
		if (cloudContent == null)
			return false;
		boolean hasCommit = false;
		CloudSyncManager.logCloud("下行："+cloudContent);
		this.handler = remoteHandler;

		List cloudItems = parseServerItems(cloudContent);

		if (this.serverFlag == 1) {
			ShelfMenuSync menuSync = new ShelfMenuSync(context);

			// This walks the cloudItems field filled by the last buildPushRequest or
			// buildSyncPairs, not the list parsed just above.
			for (SyncRecord item : (List<SyncRecord>)this.cloudItems) {
				if ("import".equals(item.action)) {
					continue;
				}

				menuSync.updateMenuVersion(item.sortId, this.serverVersion);
				deleteShelfItem(item.resourceId);
			}

			// With threadSync set, items are applied on a ShelfPushThread after this method has
			// returned true.
			if (threadSync) {
				new ShelfPushThread(this, cloudItems).start();
			} else {
				processItemsWithFlag(cloudItems, this.serverVersion, 147);
			}
			hasCommit = true;
		}

		return hasCommit;
	}

	/**
	 * JSON keys use the server's names: act holds the action. "import" records are left out.
	 */
	private String buildActionsParam(List items) {
		JSONArray result = new JSONArray();
		if (items == null) {
			return result.toString();
		}
		for (SyncRecord item : (List<SyncRecord>)items) {
			if ("import".equals(item.action)) {
				continue;
			}

			JSONObject jsonItem = new JSONObject();
			try {
				jsonItem.put("resourceId", item.resourceId);
				jsonItem.put("act", item.action);
				jsonItem.put("resourceName", item.resourceName);
				jsonItem.put("sortId", item.sortId);
				jsonItem.put("sortName", item.sortName);

				result.put(jsonItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return result.toString();
	}

	/**
	 * Sends an empty device_token, with cliSynVersion set to the lowest version ShelfMenuSync
	 * holds, as a string.
	 */
	public String buildPullRequest() {
		JSONObject result = BookApiParams
				.buildTaggedJson("140");

		ShelfMenuSync menuSyncManager = new ShelfMenuSync(context);

		try {
			result.put("device_token", "");
			result.put("cliSynVersion", "" + menuSyncManager.getMinItemVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * Reloading cloudItems here also sets what findActionInList and startPushSync will later see.
	 */
	public String buildPushRequest() {
		JSONObject result = BookApiParams
				.buildTaggedJson("147");

		cloudItems = loadAllShelfItems();

		// A failure in either put is dropped silently, so the request may go out without that key.
		try {
			result.put("cliSynParam", buildSortParam(cloudItems));
			result.put("actions", buildActionsParam(cloudItems));
		} catch (Exception e) {
		}

		return result.toString();
	}

	/**
	 * Sets serverFlag and serverVersion as a side effect. sortName and length are optional. Any
	 * other missing key or a malformed reply ends the parse, sets the flag to 0 and returns the
	 * items read so far, and version keeps its earlier value if not yet reached. Returns null only
	 * for null input.
	 */
	public List parseServerItems(String cloudContent) {
		if (cloudContent == null)
			return null;
		List result = new ArrayList();
		try {
			JSONObject jsonOb = new JSONObject(cloudContent);
			serverFlag = jsonOb.getInt("flag");
			serverVersion = jsonOb.getInt("serSynVersion");
			JSONArray sourceArray = jsonOb.getJSONArray("data");
			int n = sourceArray.length();
			for (int w = 0; w < n; w++) {
				JSONObject jsonObj = sourceArray.getJSONObject(w);
				SyncBookItem item = new SyncBookItem();

				item.uuid = jsonObj.getString("uuid");
				item.origin = jsonObj.getString("origin");
				item.title = jsonObj.getString("title");
				item.url = jsonObj.getString("url");
				item.resourceId = jsonObj.getString("resourceId");
				item.pic = jsonObj.getString("pic");
				item.isDelete = jsonObj.getInt("isdelete");
				item.sortId = jsonObj.getInt("sortId");

				item.sortName = jsonObj.optString("sortName");
				item.cDate = jsonObj.getLong("cDate");
				item.length = jsonObj.optLong("length");
				result.add(item);
			}
		} catch (JSONException e) {
			serverFlag = 0;
		}
		return result;
	}

	/**
	 * Carries the same cliSynParam and actions content as buildPushRequest, as name-value pairs,
	 * and also reloads cloudItems.
	 */
	public List buildSyncPairs() {
		cloudItems = loadAllShelfItems();
		List params = CloudSyncManager.buildRequestParams(context,
				"147");
		params.add(new BasicNameValuePair("cliSynParam",
				buildSortParam(cloudItems)));
		params.add(new BasicNameValuePair("actions", buildActionsParam(cloudItems)));

		return params;
	}

	/**
	 * True when this user has a pending row for the book; null input or a query error gives false.
	 */
	public boolean hasShelfItem(String bookId) {
		boolean result = false;
		if (bookId == null) {
			return result;
		} else {
			Cursor c = null;

			try {
				c = queryShelfRow(bookId);
				if ((c != null) && (c.moveToFirst())) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}

			}

			return result;
		}

	}

	/**
	 * Reads a row as loadAllShelfItems does, but sortName is not filled. Returns null
	 * when the book has no pending row.
	 */
	public SyncRecord findShelfItem(String bookId) {
		SyncRecord result = null;
		if (bookId == null) {
			return result;
		} else {
			Cursor c = null;

			try {
				c = queryShelfRow(bookId);
				if ((c != null) && (c.moveToFirst())) {
					result = new SyncRecord();
					result.resourceId = c.getString(c.getColumnIndexOrThrow("resId"));
					result.resourceName = c
							.getString(c.getColumnIndexOrThrow("resName"));// i.e.
																			// bookName
					result.action = c.getString(c
							.getColumnIndexOrThrow("action"));
					result.sortId = c.getInt(c.getColumnIndexOrThrow("sortId"));
					result.path = c.getString(c.getColumnIndexOrThrow("path"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}

			}

			return result;
		}

	}

	/**
	 * Null when the book has no pending row.
	 */
	private String queryAction(String bookId) {
		SyncRecord item = findShelfItem(bookId);
		if (item == null) {
			return null;
		}

		return item.action;
	}

	/**
	 * Returns the action of the first record in cloudItems whose resourceId matches; null when
	 * there is no match or the list is empty or not yet loaded.
	 */
	private String findActionInList(String bookId) {
		if ((bookId == null) || (cloudItems == null) || (cloudItems.isEmpty())) {
			return null;
		}

		for(Object obj : cloudItems){
			SyncRecord item = (SyncRecord)obj;
			if (bookId.equals(item.resourceId)) {
				return item.action;
			}
		}
		return null;
	}

	/**
	 * True when any pending record has an action other than "import", a null action included.
	 */
	public boolean hasNonImportItems() {
		List items = loadAllShelfItems();
		if ((items == null) || (items.size() <= 0)) {

			return false;
		}

		for( Object obj: items){
			SyncRecord item = (SyncRecord)obj;
			if (!"import".equals(item.action)) {

				return true;
			}
		}
		return false;
	}

	/**
	 * True when at least one pending record has the action "import".
	 */
	public boolean hasImportItems() {
		List items = loadAllShelfItems();
		if ((items == null) || (items.size() <= 0)) {
			return false;
		}

		for(Object obj : items){
			SyncRecord item = (SyncRecord)obj;
			if ("import".equals(item.action)) {
				return true;
			}
		}
		return false;
	}

}
