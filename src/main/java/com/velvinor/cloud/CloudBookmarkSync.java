/*
 * Keeps a per-user table of manual bookmarks and syncs it with a server in two steps.
 * buildSyncParams snapshots the local rows into localBookmarks and turns them into request
 * parameters: the stored client version plus a JSON labels array. handleServerResponse parses the
 * reply into syncFlag, serverVersion and a bookmark list. When the flag is 1 it hands the list to
 * a BookmarkSyncThread, whose uploadChanges applies server deletions and additions to the reader
 * stores, clears the snapshot rows, saves the server version and posts the result to the handler.
 * Because the snapshot, flag, version and handler live in fields, each response must be handled
 * against the snapshot from its own buildSyncParams call.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.webreader.bookmark.BookmarkStore;
import cn.velvinor.webreader.reader.BookmarkType;
import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.readeriyd.BookItem;
import com.velvinor.user.UserSettings;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudBookmarkSync {

	private Context context = null;
	/**
	 * Snapshot of the user's local rows from the last buildSyncParams. uploadChanges uses it both
	 * to skip server entries that echo local ones and to know which rows to delete.
	 */
	private List localBookmarks = null;
	private CloudDbManager dbHelper = null;
	/**
	 * Handler passed to the latest handleServerResponse; it stays null until then, and
	 * notifyResult sends nothing while it is null.
	 */
	private Handler callbackHandler = null;

	/**
	 * Both are set by parseLabels. A syncFlag of 1 is the only value that starts the background
	 * apply, and serverVersion is the value stored once that apply succeeds.
	 */
	private int syncFlag;
	private int serverVersion;

	public CloudBookmarkSync(Context context){
		this.context = context;
		dbHelper = CloudDbManager.getInstance(this.context);
	}

	private String buildLabelsJson(List dbBookmarks) {
		JSONArray labelsJArr = new JSONArray();
		// Null or empty input yields "[]". A bookmark whose fields throw JSONException is left
		// out, while the rest are still sent.
		if(dbBookmarks != null && dbBookmarks.size() > 0) {
			JSONObject o = null;
			for(int i=0;i<dbBookmarks.size();i++) {
				Bookmark bookMark = (Bookmark) dbBookmarks.get(i);
				o = new JSONObject();
				try {
					o.put("resourceId", bookMark.bookId);
					o.put("keyword", bookMark.keyword);
					o.put("chapterId", bookMark.chapterId);
					o.put("action", bookMark.action + "");
					o.put("localCDate", bookMark.date);
					o.put("resourceName", bookMark.bookName);
					o.put("chapterName", bookMark.chapterName);

					JSONObject position = new JSONObject();
					position.put("percent", bookMark.percent);
					// The position field is the Base64 of a small JSON object such as
					// {"percent":0.25}, which parseLabels decodes back.
					o.put("position", CommonUtils.base64Encode(position.toString()));

					// 没有百分比时上传章节偏移，否则上传放大后的百分比
					if (bookMark.percent == -1) {
						o.put("chaptOffset", bookMark.offset);
					} else {
						// Example: percent 0.25 gives 250000.0, while percent -1 takes the branch
						// above and sends the stored chapter offset instead.
						o.put("chaptOffset", bookMark.percent * 1000000);
					}
					labelsJArr.put(o);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return labelsJArr.toString();
	}

	private List parseLabels(String resp) {
		List serverLabels = null;
		if(resp != null && !"".equals(resp)) {
			serverLabels = new ArrayList();
			try {
				JSONObject jResp = new JSONObject(resp);
				// flag and serSynVersion are stored in fields before the labels are read. Any
				// JSONException, including a missing flag or version, clears the flag and returns
				// the labels parsed so far. The result is null only for null or empty input.
				this.syncFlag = jResp.getInt("flag");
				this.serverVersion = jResp.getInt("serSynVersion");

				JSONArray bookLabels = jResp.getJSONArray("bookLabel");
				if(bookLabels != null && bookLabels.length() > 0) {
					for(int i=0;i<bookLabels.length();i++) {
						JSONObject label = bookLabels.getJSONObject(i);
						Bookmark bookMark = new Bookmark();
						bookMark.bookId = label.getString("resourceId");
						bookMark.keyword = label.getString("keyword");
						bookMark.chapterId = label.getString("chapterId");
						bookMark.offset = label.getLong("chaptOffset");
						bookMark.action = label.getString("status");
						bookMark.date = label.getLong("localCDate");

						bookMark.bookName = label.optString("resourceName");
						bookMark.chapterName = label.optString("chapterName");
						String bookPosition = label.getString("position");
						// An empty position string marks a bookmark without a percent and maps to
						// the -1 sentinel that the rest of this class tests for.
						if (bookPosition.equals("")) {
							bookMark.percent = -1;
						} else {
							JSONObject position = new JSONObject(CommonUtils.base64Decode(label.getString("position")));
							bookMark.percent = (float) position.optDouble("percent");
						}

						serverLabels.add(bookMark);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				this.syncFlag = 0;
			}
		}

		return serverLabels;
	}

	/**
	 * The version is copied into the thread, so a later response that overwrites serverVersion
	 * does not change what this run saves.
	 */
	private void uploadInBackground(final List bookmarksforOutput, final int svrVersion) {
		BookmarkSyncThread mSyncThread = new BookmarkSyncThread(this, bookmarksforOutput, svrVersion);
		mSyncThread.start();
	}

	private void notifyResult(boolean succ) {
		if(callbackHandler != null) {
			// Message what is 152, arg1 is 1 on success and 2 on failure, and arg2 is always 0. It
			// is sent from the sync thread and delivered on the handler's own looper.
			Message msg = callbackHandler.obtainMessage();
			msg.what = 152;
			if (succ)
				msg.arg1 = 1;
			else
				msg.arg1 = 2;
			msg.arg2 = 0;
			msg.sendToTarget();
		}
	}

	/**
	 * Two bookmarks match on a, f, h and i only; the action e is ignored. An exact float compare
	 * keeps the -1 sentinels equal. If bookmark1.bookId or bookmark1.chapterId is null, the result is false.
	 */
	public static boolean isSameBookmark(Bookmark bookmark1,
			Bookmark bookmark2) {
		if(bookmark1 == null && bookmark2 == null) return true;
		if(bookmark1 == null || bookmark2 == null) return false;
		if(bookmark1.bookId == null || !bookmark1.bookId.equals(bookmark2.bookId)) return false;

		if(bookmark1.chapterId == null || !bookmark1.chapterId.equals(bookmark2.chapterId)) return false;

		if(bookmark1.offset != bookmark2.offset) return false;

		if(bookmark1.percent != bookmark2.percent) return false;

		return true;
	}

	/**
	 * Used by saveSyncVersion when a row for this user and name already exists; returns execSql's
	 * result.
	 */
	private boolean updateVersion(String name, int version){
		boolean b = false;
		String ssql = "UPDATE Cloud_version SET version=? WHERE userid=? AND name=?";
		String[] args = new String[]{""+version, UserSettings.getUserKeyPrefix(), name};
		b = dbHelper.execSql(ssql, args);
		return b;
	}

	/**
	 * Returns true for any non-null bookmark, since the store's deleteBookmark result is not
	 * checked. A null bookmark yields false, which stops the deletion loop in uploadChanges.
	 */
	private boolean saveReaderBookmark(cn.velvinor.webreader.reader.Bookmark bookmark){
		boolean b = false;
		if (bookmark != null) {
			BookmarkStore.getInstance().deleteBookmark(bookmark, false);
			b = true;
		}
		return b;
	}

	/**
	 * Paired with updateVersion: the first version saved for a user and name goes through this
	 * insert.
	 */
	private boolean insertVersion(String name, int version){
		boolean b = false;
		String ssql = "INSERT INTO Cloud_version(userid,name,version) VALUES(?,?,?)";
		String[] args = new String[]{UserSettings.getUserKeyPrefix(),name,""+version};
		b = dbHelper.execSql(ssql, args);
		return b;
	}

	boolean uploadChanges(List sliceBookMarks, final int version){
		// Runs on the sync thread. A null or empty list still counts as success, so the snapshot
		// is cleared and the version saved.
		boolean opRet = false;
		List addBookmarks = new ArrayList();

		if (sliceBookMarks != null && sliceBookMarks.size() > 0) {
			opRet = true;

			for (Object o : sliceBookMarks) {
				Bookmark b = (Bookmark) o;
				// Entries matching a snapshot bookmark came from this client and are not applied
				// again. The local row is passed first because isSameBookmark null-checks only its
				// first argument's ids.
				if (!containsBookmark(b)) {
					b.type = 100;
					// The percent sentinel picks the store: -1 entries live in BookmarkDatabase,
					// all others in the reader BookmarkStore. Actions other than deleted and added
					// are ignored.
					if ("deleted".equals(b.action)) {
						if (b.percent == -1) {
							BookItem item = CloudSyncManager.convertToBookmark(b);
							BookmarkDatabase.getInstance().deleteBookmark(item, 100);
						} else
							opRet = saveReaderBookmark(BookmarkSync.toReaderBookmark(b, BookmarkType.BOOKMARK));
					} else if ("added".equals(b.action)) {
						addBookmarks.add(b);
					}

					// In this loop only saveReaderBookmark can set opRet false, and that stops any
					// further server entries from being applied.
					if (!opRet)
						break;
				}

			}

		} else
			opRet = true;

		if (opRet && addBookmarks.size() > 0) {
			// Sorting by book id groups each book's entries so reset runs once per distinct book.
			// Example: ids A, A, B insert all three, reset A after the third insert, then the
			// final call resets B.
			new ListSorter().sortList(addBookmarks, "getBookId", null);
			String lastBookId = ((Bookmark) addBookmarks.get(0)).bookId;
			for (Object o : addBookmarks) {
				Bookmark b = (Bookmark) o;
				if (b.percent == -1)
					opRet = BookmarkDatabase.getInstance().insertBookmark(CloudSyncManager.convertToBookmark(b), false, false) == -1 ? false : true;
				else
					opRet = addReaderBookmark(BookmarkSync.toReaderBookmark(b, BookmarkType.BOOKMARK));

				// An insert failure returns at once, so the snapshot rows stay, no version is
				// saved and no message is posted.
				if (!opRet)
					return false;
				if (!lastBookId.equals(b.bookId)) {
					BookmarkSync.reset(lastBookId);
					lastBookId = b.bookId;
				}
			}
			BookmarkSync.reset(lastBookId);
		}

		// localBookmarks is the snapshot taken in buildSyncParams, so that call must come first.
		// The clear deletes only the rows in that snapshot, so rows added later stay pending.
		if (opRet && localBookmarks != null && localBookmarks.size() > 0) {
			for (Object o : localBookmarks) {
				if (!deleteBookmark((Bookmark) o)) {
					opRet = false;
					break;
				}
			}
		}

		if(opRet) {
			opRet = saveSyncVersion(version);
		}

		notifyResult(opRet);
		return opRet;
	}

	/**
	 * A bookmark the store already holds counts as added without inserting; insertMark returning
	 * -1 is the only failure.
	 */
	private boolean addReaderBookmark(cn.velvinor.webreader.reader.Bookmark bookmark) {
		boolean b = false;
		if (bookmark != null) {
			if (removeReaderBookmark(bookmark)) {
				b = true;
			} else
				b = BookmarkStore.getInstance().insertMark(bookmark, BookmarkType.BOOKMARK, false) == -1 ? false : true;
		}

		return b;
	}

	/**
	 * Linear scan of the snapshot; with no snapshot, nothing is skipped.
	 */
	private boolean containsBookmark(Bookmark bm ) {
		boolean bContains = false;
		if (bm == null)
			return false;

		if (localBookmarks != null && localBookmarks.size() > 0) {
			Iterator iterator = localBookmarks.iterator();
			while (iterator.hasNext()) {
				if (isSameBookmark((Bookmark) iterator.next(), bm)) {
					bContains = true;
					break;
				}
			}
		}
		return bContains;
	}

	/**
	 * 本地所有书签
	 */
	private Cursor queryBookmarkRows(){
		// The caller must close the returned cursor; both callers here do so in finally.
		String sSql = "SELECT * FROM Cloud_manual_bookmark WHERE userId=?";
		String[] args = new String[]{UserSettings.getUserKeyPrefix()};
		Cursor rows = dbHelper.rawQuery(sSql, args);
		return rows;
	}


	/**
	 * 构造上传给服务器的请求参数
	 */
	public List buildSyncParams(){
		// The labels sent and the rows later cleared come from this one list.
		this.localBookmarks = queryAllBookmarks();
		List params = CloudSyncManager.buildRequestParams(context, "152");
		// Sends -1 when no version has been saved for this user, as before the first successful
		// sync.
		params.add(new BasicNameValuePair("cliSynVersion", ""+queryCloudVersion()));

		String label = buildLabelsJson(localBookmarks);
		params.add(new BasicNameValuePair("labels", label));

		return params;
	}

	public boolean saveSyncVersion(int version){
		Cursor rows = null;
		String ssql = "SELECT * FROM Cloud_version WHERE userid=? AND name=?";
		String[] args = new String[]{UserSettings.getUserKeyPrefix(), "manualBookMark"};
		try{
			boolean update = false;
			rows = dbHelper.rawQuery(ssql, args);
			// Whether any row exists for this user and "manualBookMark" decides between update and
			// insert. Any exception returns false, and the cursor is still closed.
			if(rows!=null && rows.moveToFirst()){
				update = true;
			}

			if(update){
				return updateVersion("manualBookMark", version);
			}else{
				return insertVersion("manualBookMark", version);
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			if(rows!=null) rows.close();
		}
	}

	public boolean removeReaderBookmark(cn.velvinor.webreader.reader.Bookmark bookmark) {
		if (bookmark == null)
			return false;

		// Returns whether the store already holds the bookmark and changes nothing.
		return BookmarkStore.getInstance().isBookmarkExists(bookmark);
	}

	public boolean deleteBookmark(Bookmark bookmark){
		boolean b = false;
		if(bookmark != null){
			// Rows are matched on user, book, chapter, percent and action. Percent is bound as
			// Java's float string, so -1 becomes "-1.0".
			String ssql = "DELETE FROM Cloud_manual_bookmark WHERE userId=? AND bookId=? AND chapterId=? AND percent=? AND action=?";
			String[] args = new String[]{UserSettings.getUserKeyPrefix(),bookmark.bookId,bookmark.chapterId,""+bookmark.percent,bookmark.action};
			b = dbHelper.execSql(ssql, args);
		}
		return b;
	}

	public boolean handleServerResponse(String result, Handler handler) {
		boolean returnValue = false;
		// A null result returns false without touching the stored handler.
		if (result != null) {
			CloudSyncManager.logCloud("下行：" + result);
			// Stored before parsing so that notifyResult on the sync thread posts to this handler.
			this.callbackHandler = handler;
			List bookmarksforOutput = parseLabels(result);
			// Any JSON failure in parseLabels sets the flag to 0, so no thread starts and false is
			// returned.
			if (syncFlag == 1) {
				uploadInBackground(bookmarksforOutput, serverVersion);
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * 获取同步的版本号
	 * @return如果没有返回-1
	 */
	public int queryCloudVersion(){
		// Stays -1 when no row exists or the query throws.
		int v = -1;
		String sql = "SELECT * FROM Cloud_version WHERE userid=? AND name=?";
		String[] args = new String[]{UserSettings.getUserKeyPrefix(),"manualBookMark"};
		Cursor rows = null;
		try{
			rows = dbHelper.rawQuery(sql, args);
			if(rows!=null && rows.moveToFirst()){
				v = rows.getInt(rows.getColumnIndex("version"));
				rows.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(rows!=null) rows.close();
		}
		return v;
	}

	/**
	 * 插入一条书签记录到本地
	 */
	public boolean insertBookmark(Bookmark data){
		boolean b = false;
		if(data != null) {
			// The current time replaces the caller's date, both in the row and on the passed
			// object.
			data.date = System.currentTimeMillis();
			String ssql = "INSERT INTO Cloud_manual_bookmark (userId,bookId,resourceName,chapterId,chapterName,chapterPoint,percent,type,desc,createTime,action)" +
					" VALUES(?,?,?,?,?,?,?,?,?,?,?)";

			// keyword is stored in desc and offset in chapterPoint; queryAllBookmarks reads them
			// back from the same columns.
			String[] args = new String[]{UserSettings.getUserKeyPrefix(),data.bookId,data.bookName,data.chapterId,data.chapterName,""+data.offset,""+data.percent,""+data.type,data.keyword,""+data.date,data.action};
			b = dbHelper.execSql(ssql, args);
		}

		return b;
	}

	public List queryAllBookmarks(){
		// Returns an empty list, never null, when there are no rows or the query fails; rows read
		// before a failure are kept.
		List data = new ArrayList();
		Cursor rows = null;
		try{
			rows = queryBookmarkRows();
			while(rows!=null && rows.moveToNext()){
				Bookmark item = new Bookmark();
				item.bookId = rows.getString(rows.getColumnIndex("bookId"));
				item.chapterId = rows.getString(rows.getColumnIndex("chapterId"));
				item.offset = rows.getLong(rows.getColumnIndex("chapterPoint"));
				item.type = rows.getInt(rows.getColumnIndex("type"));
				item.keyword = rows.getString(rows.getColumnIndex("desc"));
				item.date = rows.getLong(rows.getColumnIndex("createTime"));
				item.action = rows.getString(rows.getColumnIndex("action"));
				item.bookName = rows.getString(rows.getColumnIndex("resourceName"));
				item.chapterName = rows.getString(rows.getColumnIndex("chapterName"));
				item.percent = rows.getFloat(rows.getColumnIndex("percent"));
				data.add(item);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(rows!=null) rows.close();
		}
		return data;
	}

	public boolean hasBookmark(Bookmark data){
		boolean b = false;
		if(data!=null){
			// Uses the same five-column key as deleteBookmark. A query exception returns false.
			String sql = "SELECT * FROM Cloud_manual_bookmark WHERE userId=? AND bookId=? AND chapterId=? AND percent=? AND action=?";
			String[] args = new String[]{UserSettings.getUserKeyPrefix(),data.bookId,data.chapterId,""+data.percent,data.action};
			Cursor rows = null;
			try{
				rows = dbHelper.rawQuery(sql, args);
				if(rows!=null && rows.moveToFirst()){
					return true;
				}
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}finally{
				if(rows!=null) rows.close();
			}
		}
		return b;
	}

	public boolean deleteAllBookmarks(){
		boolean b = false;
		// Removes every row for the current user, whether or not it is in the snapshot.
		String ssql = "DELETE FROM Cloud_manual_bookmark WHERE userId=?";
		String[] args = new String[]{UserSettings.getUserKeyPrefix()};
		b = dbHelper.execSql(ssql, args);
		return b;
	}

	public boolean hasLocalBookmarks(){
		boolean b = false;
		Cursor rows = null;
		try{
			rows = queryBookmarkRows();
			// True when the user has at least one row; a query failure yields false.
			if(rows != null && rows.moveToFirst()){
				b = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(rows != null) rows.close();
		}
		return b;
	}
}
