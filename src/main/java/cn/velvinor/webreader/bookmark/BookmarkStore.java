/*
 * Stores the reader's bookmarks, automatic reading-position marks and highlight notes in the
 * per-user web_bookmark table, and mirrors changes into cloud sync records. Writes go through
 * insertMark or execute, which open or reuse the one shared database handle; reads go through
 * rawQuery and queryFirst, which return open cursors the caller must close. The delete methods
 * first rebuild a Bookmark from each matching row and pass it to cloudAdd or syncCloud so the sync
 * tables record the removal, then delete the local rows. syncCloud, cloudAdd and cloudDelete skip
 * book ids containing "/" and report success for them.
 */
package cn.velvinor.webreader.bookmark;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.reader.Bookmark;
import cn.velvinor.webreader.reader.BookmarkType;

import com.velvinor.cloud.BookmarkSync;
import com.velvinor.cloud.CloudBookmarkSync;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.cloud.NoteRecord;
import com.velvinor.cloud.NoteSyncManager;
import com.velvinor.user.UserSettings;

public class BookmarkStore {

	/**
	 * The type filter here and in the constants below is spliced in from the string form of the
	 * BookmarkType constant, while insertMark stores getValue(); both must give the same text for
	 * these queries to find rows.
	 */
	public static final String SELECT_NOTES = "SELECT * FROM "
			+ BookmarkDbHelper.TABLE_NAME + " WHERE _type"
			+ "=" + BookmarkType.NOTE;
	public static final String SELECT_NOTES_BY_BOOK = "SELECT * FROM "
			+ BookmarkDbHelper.TABLE_NAME + " WHERE book_id"
			+ "=? AND _type" + "=" + BookmarkType.NOTE;
	public static final String SELECT_NOTES_BY_CHAPTER = "SELECT * FROM "
			+ BookmarkDbHelper.TABLE_NAME + " WHERE book_id"
			+ "=? AND chapter_id" + "=? AND _type"
			+ "=" + BookmarkType.NOTE;

	public static final String SELECT_NOTES_BY_CHAPTER_LABEL = "SELECT * FROM "
			+ BookmarkDbHelper.TABLE_NAME
			+ " WHERE "
			+ "book_id"
			+ "=? AND "
			+ "chapter_id"
			+ "=? AND "
			+ "_lable"
			+ "=? AND _type" + "=" + BookmarkType.NOTE;

	public static final String SELECT_NOTE_BY_OPERATE_ID = "SELECT * FROM "
			+ BookmarkDbHelper.TABLE_NAME + " WHERE "
			+ "_note_operateid" + "=? AND _type"
			+ "=" + BookmarkType.NOTE;
	public static final String DELETE_NOTE_BY_OPERATE_ID = "DELETE FROM "
			+ BookmarkDbHelper.TABLE_NAME + " WHERE "
			+ "_note_operateid" + "=? AND _type"
			+ "=" + BookmarkType.NOTE;
	public static final String DELETE_NOTES_BY_BOOK = "DELETE FROM "
			+ BookmarkDbHelper.TABLE_NAME + " WHERE book_id"
			+ "=? AND _type" + "=" + BookmarkType.NOTE;

	public static final String SELECT_BOOKMARKS_BY_BOOK = "SELECT * FROM "
			+ BookmarkDbHelper.TABLE_NAME + " WHERE book_id"
			+ "=? AND _type" + "=" + BookmarkType.BOOKMARK;

	public static final String SELECT_BOOKMARK_BY_PERCENT = "SELECT * FROM "
			+ BookmarkDbHelper.TABLE_NAME + " WHERE book_id"
			+ "=? AND chapter_id" + "=? AND "
			+ "_percent" + "=? AND _type" + "="
			+ BookmarkType.BOOKMARK;

	public static final String DELETE_BOOKMARK_BY_PERCENT = "DELETE FROM "
			+ BookmarkDbHelper.TABLE_NAME + " WHERE book_id"
			+ "=? AND chapter_id" + "=? AND "
			+ "_percent" + "=? AND _type" + "="
			+ BookmarkType.BOOKMARK;
	public static final String DELETE_BOOKMARKS_BY_BOOK = "DELETE FROM "
			+ BookmarkDbHelper.TABLE_NAME + " WHERE book_id"
			+ "=? AND _type" + "=" + BookmarkType.BOOKMARK;

	public static final String SELECT_AUTO_MARKS_BY_BOOK = "SELECT * FROM "
			+ BookmarkDbHelper.TABLE_NAME + " WHERE book_id"
			+ "=? AND _type" + "=" + BookmarkType.AUTO;
	public static final String DELETE_AUTO_MARKS_BY_BOOK = "DELETE FROM "
			+ BookmarkDbHelper.TABLE_NAME + " WHERE book_id"
			+ "=? AND _type" + "=" + BookmarkType.AUTO;

	private static BookmarkStore INSTANCE = new BookmarkStore();
	
	public static BookmarkStore getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Rebuilt by openDatabase whenever the per-user file name changes, so switching user switches
	 * files.
	 */
	private BookmarkDbHelper dbHelper;
	
	/**
	 * Shared by every query and write on this instance; closeDatabase never closes it, so it stays
	 * open between calls.
	 */
	private SQLiteDatabase database;
	
	/**
	 * 同步笔记到云端，action 为 "add" 或 "del"
	 */
	private boolean syncCloud(Bookmark bookmark, String action) {
		boolean res=true;
		if(bookmark==null){
			return false;
		}
		String bookId=bookmark.getBookId();
		// Ids containing "/" never reach the sync tables, and the call still counts as success.
		if(bookId.contains("/")) {
			return true;
		}
		NoteRecord noteRecord = NoteSyncManager.fromReaderNote(bookmark);
		/*
		 * 此action用于同步决定
		 */
		noteRecord.chapterId=action;
		NoteSyncManager noteSync = CloudSyncManager2.getInstance().getExcerptSync();
		if("del".equals(noteRecord.chapterId)){
			/*
			 * 1.先查询，如果有，则进一步处理
			 * 2.如果没有，直接返回true
			 */
			NoteRecord oriRecord=noteSync.getNoteByOperateId(noteRecord.operateId);
			// With no sync record for this operate id, res stays true and nothing is recorded.
			if(oriRecord!=null){
				// A record still marked add is removed outright, so no del record is stored; any
				// other record is kept and relabelled del.
				if("add".equals(oriRecord.chapterId)){
					/*
					 * 仅在本地删除
					 */
					res=noteSync.deleteNoteByOperateId(noteRecord.operateId);
				}else {
					/*
					 * 将本地记录标记为del
					 */
					res=noteSync.updateActionByOperateId(noteRecord.operateId, "del");
				}
			}
		}else{
			// Any action other than "del" inserts a new sync record, and its result is returned.
			res=noteSync.insertNote(noteRecord);
		}
		return res;	
	}

	private String getDbPath() {
		return UserSettings.getUserKeyPrefix() + "webreader.db";
	}

	/**
	 * Builds a helper only when there is none or the user's file name has changed, so the open
	 * handle is reused. Then waits in 10 ms steps while another thread holds the current handle's
	 * lock.
	 */
	private void openDatabase() {
		// Comparing with getDatabaseName detects a user switch, since the helper was built with
		// the old prefixed path.
		if (dbHelper == null || !getDbPath().equals(dbHelper.getDatabaseName())) {
			dbHelper = new BookmarkDbHelper(ReadingJoyApp.iydApp,
					getDbPath());
		}
		if (database != null && database.isOpen()) {
			while (!database.isDbLockedByCurrentThread() && database.isDbLockedByOtherThreads()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// getWritableDatabase also runs onCreate or onUpgrade when the file is new or older than
		// version 5.
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Left empty, so the handle from openDatabase stays open across calls; the calls to it in
	 * insertMark and execute do nothing.
	 */
	public void closeDatabase() {
		// 数据库在此不做关闭
	}
	
	/**
	 * Records an added bookmark in the sync table: a pending del record for it is removed;
	 * otherwise an existing add record leaves things unchanged; otherwise a record with action add
	 * is inserted. Returns false for null input or when conversion yields null.
	 */
	private boolean cloudDelete(Bookmark bookmark) {
		boolean res = false;
		if(bookmark == null) {
			return res;
		}
		String bookId = bookmark.getBookId();
		if(bookId.contains("/")) {
			return true;
		}
		com.velvinor.cloud.Bookmark cloudBookmark = BookmarkSync.toCloudBookmark(bookmark,100);
		if(cloudBookmark !=null ){
			CloudBookmarkSync cloudBookmarkSync = new CloudBookmarkSync(ReadingJoyApp.webReader);
			cloudBookmark.action="del";
			if(cloudBookmarkSync.hasBookmark(cloudBookmark)){
				res = cloudBookmarkSync.deleteBookmark(cloudBookmark);
			}else{
				cloudBookmark.action="add";
				if(cloudBookmarkSync.hasBookmark(cloudBookmark)){
					res = true;
				}else{
					res = cloudBookmarkSync.insertBookmark(cloudBookmark);
				}
			}
			
		}
		return res;
	}
	
	/**
	 * Same steps as cloudDelete with the actions swapped: a pending add record is removed;
	 * otherwise an existing del record leaves things unchanged; otherwise a record with action del
	 * is inserted. The bookmark-deleting methods call it.
	 */
	private boolean cloudAdd(Bookmark bookmark) {
		boolean res = false;
		if(bookmark == null) {
			return res;
		}
		String bookId = bookmark.getBookId();
		if(bookId.contains("/")) {
			return true;
		}
		
		com.velvinor.cloud.Bookmark cloudBookmark = BookmarkSync.toCloudBookmark(bookmark,100);
		if(cloudBookmark !=null ){
			CloudBookmarkSync cloudBookmarkSync = new CloudBookmarkSync(ReadingJoyApp.webReader);
			cloudBookmark.action="add";
			if(cloudBookmarkSync.hasBookmark(cloudBookmark)){
				res = cloudBookmarkSync.deleteBookmark(cloudBookmark);
			}else{
				cloudBookmark.action="del";
				if(cloudBookmarkSync.hasBookmark(cloudBookmark)){
					res = true;
				}else{
					res = cloudBookmarkSync.insertBookmark(cloudBookmark);
				}
			}
			
		}
		return res;
	}
	
	/**
	 * Stores one mark of the given kind and returns its row id, or -1 for null input or a failed
	 * insert. Cloud sync runs before the local insert and its outcome is ignored, so the row is
	 * written even when syncing fails.
	 */
	public synchronized long insertMark(Bookmark mark, BookmarkType type, boolean isCloud) {
		long id = -1;
		if (mark == null) {
			return id;
		}
		ContentValues values = new ContentValues();
		// Overwrites the caller's kind so the stored _type always matches type.
		mark.kind = type;
		values.put("book_id", mark.getBookId());
		// Several columns hold fields other than their names suggest (getNote in book_name,
		// createdTime in pointcloudend and so on); the delete methods read rows back with this
		// same mapping, so change them together.
		values.put("book_name", mark.getNote());
		values.put("chapter_id", mark.getChapterId());
		values.put("chapter_name", mark.getChapterNameValue());
		values.put("_type", mark.kind.getValue());
		// Stored as String.valueOf text, e.g. 0.25f becomes "0.25"; the percent lookups bind the
		// same text.
		values.put("_percent", String.valueOf(mark.getPercent()));
		values.put("pointcloudend", mark.createdTime);
		values.put("pointcloud", mark.updatedTime);
		values.put("selectstartpos", mark.syncTime);
		values.put("selectendpos", mark.lastReadTime);
		values.put("length", mark.elapsed);
		// A missing or empty stamp is filled with the current time and written back to
		// mark.source, so the caller sees it too.
		if (mark.source == null || mark.source.equals("")) {
			mark.source = CloudSyncManager.formatTime(System.currentTimeMillis());
		}
		values.put("localcreatetime", mark.source);

		if (type == BookmarkType.AUTO) {
			// Removes all earlier auto marks of this book first, so the new one replaces them.
			deleteAutoMarks(mark);
			// Remarks are cut to 20 characters for auto marks (a 25-character remark keeps its
			// first 20) and 40 for bookmarks; notes keep theirs whole. This runs before _lable is
			// put, so the stored label is the shortened one.
			if (mark.getRemark() != null && mark.getRemark().length() > 20) {
				mark.setRemark(mark.getRemark().substring(0, 20));
			}

			if(isCloud){
				// Auto marks go to the sync store through BookmarkSync, not cloudAdd or
				// cloudDelete, and this path has no "/" check.
				BookmarkSync sync = new BookmarkSync(ReadingJoyApp.iydApp);
				sync.insertOrUpdateLocal(BookmarkSync.toCloudBookmark(mark, 102));	
			}
		} else if (type == BookmarkType.BOOKMARK) {
			if (mark.getRemark() != null && mark.getRemark().length() > 40) {
				mark.setRemark(mark.getRemark().substring(0, 40));
			}
			if(isCloud){
				// Adding a bookmark goes through cloudDelete, which cancels a pending del record
				// or queues an add.
				cloudDelete(mark);
			}
		} else if (type == BookmarkType.NOTE) {
			// Every note row is typed "highlight"; offsets come from index and length, the operate
			// id from title, the colour from path and the note text from url.
			values.put("_note_type", "highlight");
			values.put("_note_start", mark.index);
			values.put("_note_end", mark.length);
			values.put("_note_operateid", mark.title);
			values.put("_note_color", mark.path);
			values.put("_note", mark.url);

			if(isCloud){
				syncCloud(mark, "add");
			}
		}
		values.put("_lable", mark.getRemark());
		openDatabase();
		id = database.insert(BookmarkDbHelper.TABLE_NAME, "_id", values);
		closeDatabase();
		return id;
	}


	/**
	 * Not synchronized, unlike execute. Returns null when opening or querying throws; otherwise
	 * the caller must close the cursor.
	 */
	public Cursor rawQuery(String sql, String[] params) {
		Cursor cursor = null;
		try {
			openDatabase();
			cursor = database.rawQuery(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Deletes every auto mark of the bookmark's book, not only this one; null input returns false.
	 */
	public boolean deleteAutoMarks(Bookmark bookmark) {
		if(bookmark != null) {
			String bookId = bookmark.getBookId();
			return execute(DELETE_AUTO_MARKS_BY_BOOK,
					new String[] { bookId });
		}
		return false;
	}

	/**
	 * Matches on book, chapter and percent text, so any bookmark at the same position is removed.
	 * With isCloud, cloudAdd records the removal first and its result is ignored.
	 */
	public boolean deleteBookmark(Bookmark bookmark, boolean isCloud) {
		if (bookmark != null) {
			if(isCloud){
				cloudAdd(bookmark);
			}
			return execute(DELETE_BOOKMARK_BY_PERCENT,
					new String[] { bookmark.getBookId(),
							bookmark.getChapterId(),
							String.valueOf(bookmark.getPercent()) });
		} else {
			return false;
		}
	}

	/**
	 * With isCloud, local rows are deleted only after syncCloud succeeds for a matching row; if no
	 * row matches or every sync fails, false is returned and nothing is deleted. Without isCloud,
	 * the rows are deleted directly.
	 */
	public boolean deleteNoteByOperateId(String operateId, boolean isCloud) {
		boolean res = false;
		Cursor cursor = null;
		if(isCloud){
			try {
				cursor = queryFirst(
						SELECT_NOTE_BY_OPERATE_ID,
						new String[] { operateId });
				if (cursor != null) {
					do {
						// Rebuilds the note with insertMark's column mapping, so syncCloud sees
						// the fields it got when the note was added.
						Bookmark bookmark = new Bookmark();
						bookmark.setBookId(cursor.getString(cursor
								.getColumnIndex("book_id")));
						bookmark.setNote(cursor.getString(cursor
								.getColumnIndex("book_name")));
						bookmark.setChapterId(cursor.getString(cursor
								.getColumnIndex("chapter_id")));
						bookmark.setChapterName(cursor.getString(cursor
								.getColumnIndex("chapter_name")));
						bookmark.setRemark(cursor.getString(cursor
								.getColumnIndex("_lable")));
						bookmark.setPercent(cursor.getFloat(cursor
								.getColumnIndex("_percent")));
						bookmark.source = cursor.getString(cursor
								.getColumnIndex("localcreatetime"));
						bookmark.url = cursor.getString(cursor
								.getColumnIndex("_note"));
						bookmark.type = cursor.getString(cursor
								.getColumnIndex("_note_type"));
						bookmark.index = cursor.getInt(cursor
								.getColumnIndex("_note_start"));
						bookmark.length = cursor.getInt(cursor
								.getColumnIndex("_note_end"));
						bookmark.title = cursor.getString(cursor
								.getColumnIndex("_note_operateid"));
						bookmark.path = cursor.getString(cursor
								.getColumnIndex("_note_color"));
				
						// The first successful sync deletes all rows with this operate id and
						// returns; finally still closes the cursor.
						res=syncCloud(bookmark,"del");
						if(res){
							return execute(DELETE_NOTE_BY_OPERATE_ID,
									new String[] { operateId });
						}
						 
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}else {
			res= execute(DELETE_NOTE_BY_OPERATE_ID,
					new String[] { operateId });
		}
		return res;
	}
	
	/**
	 * Rewrites the note text of every row with this operate id, whatever its _type, without any
	 * cloud sync; a null or empty id returns false.
	 */
	public boolean updateNoteText(String operateid, String newText) {
		if(operateid == null || operateid.equals("")) {
			return false;
		}
		String sql = "UPDATE " + BookmarkDbHelper.TABLE_NAME + " SET _note"
					+ "=? WHERE _note_operateid" + "=?";
		return execute(sql, new String[]{newText, operateid});
	}

	/**
	 * Sync results are ignored here, so the notes are deleted locally even when syncing fails or
	 * throws.
	 */
	public boolean deleteNotesByBook(String bookId) {
		if (bookId == null || bookId.equals("")) {
			return false;
		}

		Cursor cursor = null;
		try {
			cursor = queryFirst(
					SELECT_NOTES_BY_BOOK,
					new String[] { bookId });
			if (cursor != null) {
				do {
					Bookmark bookmark = new Bookmark();
					bookmark.setBookId(cursor.getString(cursor
							.getColumnIndex("book_id")));
					bookmark.setNote(cursor.getString(cursor
							.getColumnIndex("book_name")));
					bookmark.setChapterId(cursor.getString(cursor
							.getColumnIndex("chapter_id")));
					bookmark.setChapterName(cursor.getString(cursor
							.getColumnIndex("chapter_name")));
					bookmark.setRemark(cursor.getString(cursor
							.getColumnIndex("_lable")));
					bookmark.setPercent(cursor.getFloat(cursor
							.getColumnIndex("_percent")));
					bookmark.source = cursor.getString(cursor
							.getColumnIndex("localcreatetime"));
					bookmark.url = cursor.getString(cursor
							.getColumnIndex("_note"));
					bookmark.type = cursor.getString(cursor
							.getColumnIndex("_note_type"));
					bookmark.index = cursor.getInt(cursor
							.getColumnIndex("_note_start"));
					bookmark.length = cursor.getInt(cursor
							.getColumnIndex("_note_end"));
					bookmark.title = cursor.getString(cursor
							.getColumnIndex("_note_operateid"));
					bookmark.path = cursor.getString(cursor
							.getColumnIndex("_note_color"));
			
					syncCloud(bookmark,"del");
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Runs after the cursor is closed, whether or not syncing succeeded.
		return execute(DELETE_NOTES_BY_BOOK,
				new String[] { bookId });
	}

	/**
	 * 更改书籍主键
	 */
	public void changeBookId(String oldBookId, String newBookId) {
		// Moves every row of the old id to the new one, all kinds alike, without touching sync
		// records; execute's result is dropped.
		String sql = "UPDATE " + BookmarkDbHelper.TABLE_NAME + " SET book_id=? WHERE book_id=?";
		execute(sql, new String[]{newBookId, oldBookId});
	}
	
	/**
	 * 执行查询并将游标移到第一条数据，无数据或出错时返回null
	 */
	public Cursor queryFirst(String sql, String[] selectArgs) {
		// The caller owns the returned cursor, already on its first row, and must close it.
		Cursor cursor = rawQuery(sql, selectArgs);
		if(cursor == null || !cursor.moveToFirst()) {
			return null;
		}
		return cursor;
	}

	/**
	 * A note counts as existing when a row has its operate id, or else when the same book and
	 * chapter already hold a note with the same label.
	 */
	public boolean isNoteExists(Bookmark mark) {
		if (mark != null) {
			Cursor cursor = null;
			try {
				cursor = rawQuery(
						SELECT_NOTE_BY_OPERATE_ID,
						new String[] { String.valueOf(mark.title) });
				// moveToNext on a fresh cursor lands on the first row, so true means at least one
				// match; finally still closes the cursor on this early return.
				if (cursor != null && cursor.moveToNext()) {
					return true;
				} else {
					if (cursor != null) {
						cursor.close();
					}
					cursor = rawQuery(
							SELECT_NOTES_BY_CHAPTER_LABEL,
							new String[] { mark.getBookId(),
									mark.getChapterId(),
									mark.getRemark() });
					if (cursor != null && cursor.moveToNext()) {
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return false;
	}

	/**
	 * Passes each bookmark to cloudAdd to record the removal, then deletes all bookmarks of the
	 * book whatever the sync results.
	 */
	public boolean deleteBookmarksByBook(String bookId) {
		if (bookId == null || bookId.equals("")) {
			return false;
		}

		Cursor cursor = null;
		try {
			cursor = queryFirst(
					SELECT_BOOKMARKS_BY_BOOK,
					new String[] { bookId });
			if (cursor != null) {
				do {
					Bookmark bookmark = new Bookmark();
					bookmark.setBookId(cursor.getString(cursor
							.getColumnIndex("book_id")));
					bookmark.setNote(cursor.getString(cursor
							.getColumnIndex("book_name")));
					bookmark.setChapterId(cursor.getString(cursor
							.getColumnIndex("chapter_id")));
					bookmark.setChapterName(cursor.getString(cursor
							.getColumnIndex("chapter_name")));
					bookmark.setRemark(cursor.getString(cursor
							.getColumnIndex("_lable")));
					bookmark.setPercent(cursor.getFloat(cursor
							.getColumnIndex("_percent")));
					bookmark.source = cursor.getString(cursor
							.getColumnIndex("localcreatetime"));
					cloudAdd(bookmark);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return execute(DELETE_BOOKMARKS_BY_BOOK,
				new String[] { bookId });
	}

	/**
	 * Deletes locally only after syncCloud succeeds; null input or a failed sync returns false and
	 * keeps the row. Ids containing "/" pass syncCloud at once and are deleted.
	 */
	public boolean deleteNote(Bookmark bookmark) {
		if (bookmark != null) {
			if(syncCloud(bookmark, "del")) {
				return execute(DELETE_NOTE_BY_OPERATE_ID,
						new String[] { String.valueOf(bookmark.title) });
			}
		} 
		return false;
	}

	/**
	 * 删除某本书的全部书签和笔记，并同步云端
	 * @param bookId
	 */
	public synchronized boolean deleteAllByBook(String bookId) {
		if (bookId == null || bookId.equals("")) {
			return false;
		}
		// Unlike the class constants, these match every _type, so auto marks go too.
		final String SELECT_BY_BOOK = "SELECT * FROM "
				+ BookmarkDbHelper.TABLE_NAME + " WHERE book_id"
				+ "=?";
		final String DELETE_BY_BOOK = "DELETE FROM "
				+ BookmarkDbHelper.TABLE_NAME + " WHERE book_id"
				+ "=?";

		Cursor cursor = null;
		try {
			cursor = queryFirst(SELECT_BY_BOOK, new String[] { bookId });
			if (cursor != null) {
				do {
					Bookmark bookmark = new Bookmark();
					bookmark.setBookId(cursor.getString(cursor
							.getColumnIndex("book_id")));
					bookmark.setNote(cursor.getString(cursor
							.getColumnIndex("book_name")));
					bookmark.setChapterId(cursor.getString(cursor
							.getColumnIndex("chapter_id")));
					bookmark.setChapterName(cursor.getString(cursor
							.getColumnIndex("chapter_name")));
					bookmark.setRemark(cursor.getString(cursor
							.getColumnIndex("_lable")));
					bookmark.setPercent(cursor.getFloat(cursor
							.getColumnIndex("_percent")));
					bookmark.source = cursor.getString(cursor
							.getColumnIndex("localcreatetime"));
					// Only bookmark and note rows are synced; rows of any other type are just
					// deleted with the rest.
					int type = cursor.getInt(cursor
							.getColumnIndex("_type"));
					if(type == BookmarkType.BOOKMARK.getValue()) {
						cloudAdd(bookmark);
					} else if(type == BookmarkType.NOTE.getValue()) {
						bookmark.url = cursor.getString(cursor
								.getColumnIndex("_note"));
						bookmark.type = cursor.getString(cursor
								.getColumnIndex("_note_type"));
						bookmark.index = cursor.getInt(cursor
								.getColumnIndex("_note_start"));
						bookmark.length = cursor.getInt(cursor
								.getColumnIndex("_note_end"));
						bookmark.title = cursor.getString(cursor
								.getColumnIndex("_note_operateid"));
						bookmark.path = cursor.getString(cursor
								.getColumnIndex("_note_color"));
						syncCloud(bookmark,"del");
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Deletes every row of the book after the cursor closes, even if syncing failed or threw.
		return execute(DELETE_BY_BOOK, new String[] { bookId });
	}

	/**
	 * True when a bookmark row has the same book, chapter and percent text; a percent of 0.5f
	 * matches a stored "0.5" but not "0.50".
	 */
	public boolean isBookmarkExists(Bookmark mark) {
		if (mark != null) {
			Cursor cursor = null;
			try {
				cursor = rawQuery(
						SELECT_BOOKMARK_BY_PERCENT,
						new String[] { mark.getBookId(),
								mark.getChapterId(),
								String.valueOf(mark.getPercent()) });
				if (cursor != null && cursor.moveToNext()) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return false;
	}

	/**
	 * Shares this instance's lock with insertMark and deleteAllByBook. Returns true when the
	 * statement runs without throwing, not when it changes rows, so deleting a missing row still
	 * returns true; failures are logged and give false.
	 */
	public synchronized boolean execute(String sql, Object[] params) {
		boolean res = false;
		try {
			openDatabase();
			database.execSQL(sql, params);
			closeDatabase();
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
