/*
 * Keeps the user's cloud notes table in step with a sync server and with the reader's bookmark
 * store. Rows whose action is not 'nop' are read as pending, turned into a JSON array by
 * notesToJson and sent as request parameters built by buildSyncParams. handleServerResponse parses
 * the reply, keeps its status and server version in fields, and on 'ok' hands the server's notes
 * to a background thread. That thread applies deletions as it meets them, applies additions
 * afterwards grouped by book, then stores the new version and posts the result to the caller's
 * Handler. Every SQL statement here is scoped to the current user's key prefix.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.webreader.bookmark.BookmarkStore;
import cn.velvinor.webreader.reader.Bookmark;
import cn.velvinor.webreader.reader.BookmarkType;
import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteSyncManager {
	
	/**
	 * Used only to build the shared request parameters in buildSyncParams.
	 */
	private Context context = null;
	/**
	 * Shared database singleton for the Cloud_notes and Cloud_version tables; every query in this
	 * class goes through it.
	 */
	private CloudDbManager dbHelper = null;
	/**
	 * Replaced on every handleServerResponse call and read later from the sync thread by
	 * notifySyncResult.
	 */
	private Handler handler = null;  // 用于接收同步服务的同步结果
	
	/**
	 * Set by parseServerResponse and read right after it in handleServerResponse, so a later
	 * response overwrites it; the sync thread keeps its own copy of the version.
	 */
	private int syncVersion;  // 服务器返回的同步版本号
	private String status;  // 服务器返回的同步结果：ok表示无冲突，conflict表示冲突
	
	public NoteSyncManager(Context context) {
		super();
		this.context = context;
		this.dbHelper = CloudDbManager.getInstance(context);
	}
	
	/**
	 * Returns an open cursor over the user's rows whose action is anything but 'nop', that is,
	 * rows still to be sent; the caller must close it.
	 */
	private Cursor queryUnsyncedNotes() {
		String sql = "SELECT * FROM Cloud_notes WHERE userId=? AND action<>'nop'";
		String[] args = { UserSettings.getUserKeyPrefix() };
		
		Cursor cursor = dbHelper.rawQuery(sql, args);
		
		return cursor;
	}
	
	/**
	 * Reads the stored notes version for the current user; returns -1 when no row exists or the
	 * query fails, and that -1 is then sent as cliSynVersion.
	 */
	public int getSyncVersion() {
		int version = -1;
		
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM Cloud_version WHERE userid=? AND name=?";
			String[] args = { UserSettings.getUserKeyPrefix(), "notes" };
			
			cursor = dbHelper.rawQuery(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				version = cursor.getInt(cursor.getColumnIndex("version"));
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) cursor.close();
		}
		
		return version;
	}
	
	/**
	 * 获取所有未同步的笔记
	 * @return List<NoteRecord>
	 */
	private List queryPendingNotes() {
		List notes = new ArrayList();
		
		Cursor cursor = null;
		try {
			cursor = queryUnsyncedNotes();
			// Each pending row is copied into a NoteRecord before the cursor is closed in finally,
			// so the list outlives the cursor; on a query error the rows read so far are returned.
			while (cursor != null && cursor.moveToNext()) {
				NoteRecord note = readNoteFromCursor(cursor);
				notes.add(note);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) cursor.close();
		}
		
		return notes;
	}
	
	private String notesToJson(List notes) {
		JSONArray jsonArray = new JSONArray();
		
		if (notes != null && notes.size() > 0) {
			NoteRecord noteRecord;
			for (Iterator iterator = notes.iterator(); iterator.hasNext();) {
				noteRecord = (NoteRecord) iterator.next();
				
				try {
					// 是否为未上传过的已删除的笔记（未上传过不需要上传删除标记给服务器）
					if ("del".equals(noteRecord.action)) {
						if (noteRecord.serverUUID == null || "".equals(noteRecord.serverUUID)) {
							continue;  // 跳过该笔记
						}
					}
					
					JSONObject noteObj = new JSONObject();
					// Null UUIDs go out as empty strings so the server always receives both keys;
					// a note never sent before has only its clientUUID.
					noteObj.put("clientUUID", noteRecord.clientUUID==null ? "" : noteRecord.clientUUID);
					noteObj.put("uuid", noteRecord.serverUUID==null ? "" : noteRecord.serverUUID);
					noteObj.put("resourceId", noteRecord.bookId);
					noteObj.put("chapterId", noteRecord.chapterId);
					noteObj.put("action", noteRecord.action);
					
					noteObj.put("startOffset", noteRecord.startOffset);
					noteObj.put("endOffset", noteRecord.endOffset);
					
					noteObj.put("keyword", noteRecord.keyword);
					noteObj.put("localCDate", noteRecord.createDate);
					noteObj.put("comment", noteRecord.comment);
					
					// Type and color are nested under decorator, matching how parseServerResponse
					// reads them back.
					JSONObject decorator = new JSONObject();
					decorator.put("type", noteRecord.type);
					decorator.put("color", noteRecord.color);
					noteObj.put("decorator", decorator);
					
					noteObj.put("resourceName", noteRecord.resourceName);
					noteObj.put("chapterName", noteRecord.chapterName);
					
					// The position fields are written to a JSON string and then Base64 encoded, so
					// position travels as one string; parseServerResponse reverses both steps.
					JSONObject posObj = new JSONObject();
					posObj.put("noteStart", noteRecord.noteStart);
					posObj.put("noteEnd", noteRecord.noteEnd);
					posObj.put("operateId", noteRecord.operateId);
					posObj.put("percent", noteRecord.percent);
					
					// 对position编码后再发送
					noteObj.put("position", CommonUtils.base64Encode(posObj.toString()));
					jsonArray.put(noteObj);
				} 
				catch (Exception e) {
					// A failure on one note drops only that note; the rest of the array is still
					// built.
					e.printStackTrace();
				}
			}
			
			return jsonArray.toString();
		}
		
		return jsonArray.toString();  // 返回空的数组(JSONArray对象)
	}
	
	/**
	 * Same as buildSyncParams with the option 'toClient'.
	 */
	public List getToClientParams() {
		return buildSyncParams("toClient");
	}
		
	/**
	 * 获取服务器返回的同步状态
	 * @param response
	 * @return List<NoteRecord> 同步修改（如果为null表示错误）
	 */
	private List parseServerResponse(String response) {
		// Null is the error result: a null response, or a missing or mistyped key in the JSON,
		// gives null, and the caller then applies nothing.
		List notes = null;
		
		if (response == null) return notes;
		
		notes = new ArrayList();
		try {
			JSONObject resultObj = new JSONObject(response);
			// status and serSynVersion are stored in fields rather than returned, so
			// handleServerResponse must read them right after this call.
			status = resultObj.getString("status");
			syncVersion = resultObj.getInt("serSynVersion");
			
			JSONArray tempRelArray = resultObj.getJSONArray("tempRel");
			JSONObject temp;
			Map tempRelMap;
			List tempRelations = new ArrayList();
			// Each tempRel entry becomes a one-entry map from server uuid to clientUUID; for
			// example {uuid:'s1', clientUUID:'c1'} yields {s1=c1}.
			for (int i = 0; i < tempRelArray.length(); i++) {
				temp = tempRelArray.getJSONObject(i);
				
				// 服务端uuid与客户端uuid的对应关系
				tempRelMap = new HashMap();
				tempRelMap.put(temp.getString("uuid"), temp.getString("clientUUID"));
				
				tempRelations.add(tempRelMap);
			}
			
			JSONArray notesArray = resultObj.getJSONArray("notes");
			for (int i = 0; i < notesArray.length(); i++) {
				JSONObject objDto = notesArray.getJSONObject(i);
			
				NoteRecord noteRecord = new NoteRecord();
				noteRecord.serverUUID = objDto.getString("uuid");
				
				// 尝试获取clientUUID
				// 注意：有可能为空
				Map relation;
				// Linear search over all mappings; the first map holding this server uuid supplies
				// the clientUUID, and if none matches the field keeps the value NoteRecord was
				// created with.
				for (Iterator iterator = tempRelations.iterator(); iterator.hasNext();) {
					relation = (Map) iterator.next();
					if (relation.containsKey(noteRecord.serverUUID)) {
						noteRecord.clientUUID = (String) relation.get(noteRecord.serverUUID);
						break;
					}
				}
				
				noteRecord.bookId = objDto.getString("resourceId");
				noteRecord.chapterId = objDto.getString("chapterId");
				noteRecord.action = objDto.getString("status"); // 注意：服务器与客户端协议之间是status～～action
				
				noteRecord.startOffset = objDto.getLong("startOffset");
				noteRecord.endOffset = objDto.getLong("endOffset");
				
				noteRecord.keyword = objDto.getString("keyword");
				noteRecord.createDate = objDto.getLong("localCDate");
				noteRecord.comment = objDto.getString("comment");
				
				JSONObject decoObj = objDto.getJSONObject("decorator");
				noteRecord.type = decoObj.getString("type");
				noteRecord.color = decoObj.getString("color");
				
				noteRecord.resourceName = objDto.getString("resourceName");
				noteRecord.chapterName = objDto.getString("chapterName");
				
				// 得到position对象
				// position是编码后的字符串，需要对其进行解码并转换成JSON对象
				String posValue = objDto.getString("position");
				// An empty position gives zero start and end, an empty operateId and percent -1;
				// otherwise the decoded JSON is read with opt getters, so absent keys become an
				// empty string, 0 or NaN instead of failing.
				if (posValue.equals("")) {
					noteRecord.operateId = "";
					noteRecord.noteStart = 0;
					noteRecord.noteEnd = 0;
					noteRecord.percent = -1;
				}
				else {
					JSONObject posObj = new JSONObject(CommonUtils.base64Decode(posValue));
					noteRecord.operateId = posObj.optString("operateId");
					noteRecord.noteStart = posObj.optInt("noteStart");
					noteRecord.noteEnd = posObj.optInt("noteEnd");
					noteRecord.percent = (float) posObj.optDouble("percent");
				}
				
				notes.add(noteRecord);
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
			notes = null;
		}
		
		return notes;
	}

	/**
	 * Runs on the sync thread. Deleted notes are handled in list order, while added notes are
	 * collected and handled afterwards, so for [added A, deleted X, added B] X is processed first,
	 * then A and B. The first failure notifies failure and returns without touching the stored
	 * version.
	 */
	boolean applyChanges(List notes, int serverSyncVersion) {
		boolean ok = true;
		
		List addedNotes = new ArrayList();
		String curBookId;  // 所属书籍的ID
		
		NoteRecord record;
		for (Iterator iterator = notes.iterator(); iterator.hasNext();) {
			record = (NoteRecord) iterator.next();
			
			// The server sends 'added' and 'deleted', unlike the local 'add', 'del' and 'nop'; any
			// other value is ignored here.
			if ("added".equals(record.action)) {
				addedNotes.add(record);
			}
			else if ("deleted".equals(record.action)) {
				ok = processDeletedNote(record);
			}
			
			if (!ok) {  // 出错则退出，不改变版本号
				notifySyncResult(false);
				return false;
			}
		}
		
		// 处理要添加的笔记
		if (ok && addedNotes.size() > 0) {
			// 按书籍id排序
			ListSorter sorter = new ListSorter();
			// Sorting by book id makes each book's notes contiguous. This lets BookmarkSync.reset
			// run once per distinct book: for books A, A, B it runs for A before the first B and
			// for B after the loop.
			sorter.sortList(addedNotes, "getBookId", null);
			
			// 首先提取第一个笔记的书id
			curBookId = ((NoteRecord) addedNotes.get(0)).bookId;
			
			// 遍历并处理
			for (Iterator iterator = addedNotes.iterator(); iterator.hasNext();) {
				record = (NoteRecord) iterator.next();
				
				if (!curBookId.equals(record.bookId)) {
					// 上一本书的笔记已处理完
					BookmarkSync.reset(curBookId);
					
					// 准备处理下一本书
					curBookId = record.bookId;
				}
				
				// 处理当前笔记
				ok = applyAddedNote(record);
				// A failed add stops the loop, skipping the reset for the current book and the
				// version update.
				if (!ok) {
					notifySyncResult(false);
					return false;
				}
			}
			
			// 最后一本书的笔记已处理完
			BookmarkSync.reset(curBookId);
		}
		
		// The version is stored only after every change succeeded; if storing it fails, failure is
		// what gets reported.
		if (ok) {
			ok = updateSyncVersion(serverSyncVersion);
		}
		
		notifySyncResult(ok);
		return ok;
	}
	
	/**
	 * 判断本地是否已存在该笔记，不存在则添加到数据库，并添加到书中
	 * @param record
	 * @return 是否处理成功
	 */
	private boolean applyAddedNote(NoteRecord record) {
		boolean ok = false;
		
		if (record == null) return false;
		
		// 判断本地是否已存在该笔记（根据笔记的clientUUID值）
		String uuid = record.clientUUID;
		// A clientUUID that matches a local row marks a note sent from this device; that row is
		// only linked to the server uuid and set to 'nop', so no second copy is added.
		if (uuid != null && !"".equals(uuid)) {
			Cursor cursor = null;
			try {
				String sql = "SELECT * FROM Cloud_notes WHERE userId=? AND clientUUID=?";
				String[] args = { UserSettings.getUserKeyPrefix(), uuid };
				
				cursor = dbHelper.rawQuery(sql, args);
				if (cursor != null && cursor.moveToFirst()) {
					// 如果本地已存在，则仅更新服务器的uuid并退出
					updateActionAndServerUUID("nop", record.serverUUID, uuid);
					return true;
				}
			} 
			catch (Exception e) {
				// A query error falls through to the insert path below.
				e.printStackTrace();
			}
			finally {
				if (cursor != null) cursor.close();				
			}
		}
		
		// 将该笔记设为不被上传到服务器
		record.action = "nop";
		
		// 执行操作添加笔记
		if (saveLocalNote(record) != -1) {
			// The Cloud_notes row is written only when saveLocalNote did not return -1; insertNote
			// then gives the row a fresh clientUUID and the current time.
			ok = insertNote(record);
		}
		
		return ok;
	}
	
	/**
	 * 处理服务器端返回的被标记为删除的云笔记
	 * @param record, 收到的云笔记
	 * @return
	 */
	private boolean processDeletedNote(NoteRecord record) {
		boolean ok = false;
		
		if (record == null) return false;
		
		// 查找本地该笔记的相关信息
		Cursor cursor = null;
		// operateId stays empty when no local row matches the server uuid, which the check below
		// treats as nothing to do.
		String operateId = "";
		String state = "nop";
		
		try {
			String sql = "SELECT * FROM Cloud_notes WHERE userId=? AND serverUUID=?";
			String[] args = { UserSettings.getUserKeyPrefix(), record.serverUUID };
			
			cursor = dbHelper.rawQuery(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				state = cursor.getString(cursor.getColumnIndex("action"));
				operateId = cursor.getString(cursor.getColumnIndex("operateId"));
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) cursor.close();
		}
		
		if ("".equals(operateId)) {
			// 本地没有对应的笔记，无需处理
			ok = true;
		}
		else {
			// A local row already marked 'del' just has its row removed. Otherwise the note is
			// first removed from the bookmark store; if that returns false, ok stays false and
			// applyChanges stops the sync.
			if ("del".equals(state)) {
				// 本地待删除的笔记已经被服务器删除，则执行本地删除
				ok = deleteNoteByServerUUID(record.serverUUID);
			}
			else if (hasBookLocally(operateId)) {
				// 书中的笔记删除成功后，删除本地云笔记记录
				ok = deleteNoteByServerUUID(record.serverUUID);
			}
		}
		
		return ok;
	}
	
	/**
	 * 删除书中指定操作id的笔记
	 * @param id 操作id
	 * @return 
	 */
	private boolean hasBookLocally(String id) {
		// Removes the note with this operate id from the bookmark store and returns the store's
		// result.
		BookmarkStore store = BookmarkStore.getInstance();
		return store.deleteNoteByOperateId(id, false);
	}
	
	/**
	 * 将由服务器同步过来的笔记添加到本地
	 * @param note
	 */
	private long saveLocalNote(NoteRecord note) {
		if (note == null) return -1;

		Bookmark bkMark = toReaderNote(note);
		// A note already in the store returns 1, which applyAddedNote treats as success, so
		// nothing is inserted twice.
		if (isNoteExists(bkMark)) {
			return 1;
		}
		
		// 准备插入该笔记
		long res = -1;
		BookmarkStore store = BookmarkStore.getInstance();
		BookmarkDatabase dbHelper = BookmarkDatabase.getInstance();
		// The record is added to BookmarkDatabase first, then the converted Bookmark goes into the
		// store; only the store's insert result is returned.
		dbHelper.addNote(note);
		res = store.insertMark(bkMark, BookmarkType.NOTE, false);
		return res;
	}
	
	/**
	 * 根据服务端返回的消息中的uuid删除本地笔记
	 * @param serverUUID
	 * @return
	 */
	private boolean deleteNoteByServerUUID(String serverUUID) {
		String sql = "DELETE FROM Cloud_notes WHERE userId=? AND serverUUID=?";
		String[] args = { UserSettings.getUserKeyPrefix(), serverUUID };
		
		// Returns execSql's result, which processDeletedNote passes up as its own.
		return dbHelper.execSql(sql, args);
	}
	
	/**
	 * 更新指定操作id的离线笔记记录的状态
	 * @param operateId 指定操作Id
	 * @param action
	 * @return
	 */
	public boolean updateActionByOperateId(String operateId, String action) {
		String sql = "UPDATE Cloud_notes SET action=? WHERE userId=? AND operateId=?";
		String[] args = { action, UserSettings.getUserKeyPrefix(), operateId };
		
		return dbHelper.execSql(sql, args);
	}
	
	/**
	 * 更新云笔记表中对应客户端生成的该笔记action与serverUUID
	 * @param action
	 * @param serverUUID
	 * @param clientUUID
	 * @return 
	 */
	public boolean updateActionAndServerUUID(String action, String serverUUID, String clientUUID) {
		String sql = "UPDATE Cloud_notes SET action=?,serverUUID=? WHERE userId=? AND clientUUID=?";
		String[] args = { action, serverUUID, UserSettings.getUserKeyPrefix(), clientUUID };
		
		return dbHelper.execSql(sql, args);
	}
	
	/**
	 * 判断是否有待同步的笔记
	 * @return
	 */
	public boolean hasPendingNotes() {
		boolean has = false;
		
		Cursor cursor = null;
		try {
			// Same filter as queryUnsyncedNotes; only whether a first row exists is checked.
			String sql = "SELECT * FROM Cloud_notes WHERE userId=? AND action<>'nop'";
			String[] args = { UserSettings.getUserKeyPrefix() };
			
			cursor = dbHelper.rawQuery(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				has = true;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) cursor.close();
		}
		
		return has;
	}
	
	private boolean insertVersionRecord(String type, int version) {
		String sql = "INSERT INTO Cloud_version(userid,name,version) VALUES(?,?,?)";
		// The version is bound as a string like the other arguments, for example 12 becomes "12".
		String[] args = { UserSettings.getUserKeyPrefix(), type, version + "" };
		
		return dbHelper.execSql(sql, args);
	}
	
	private boolean updateVersionRecord(String type, int version) {
		String sql = "UPDATE Cloud_version SET version=? WHERE userid=? AND name=?";
		String[] args = { version + "", UserSettings.getUserKeyPrefix(), type };
		
		return dbHelper.execSql(sql, args);
	}
	
	/**
	 * Upserts the 'notes' row for the user: update when a row exists, insert otherwise. A query
	 * error leaves ok false.
	 */
	public boolean updateSyncVersion(int version) {
		boolean ok = false;
		
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM Cloud_version WHERE userid=? AND name=?";
			String[] args = { UserSettings.getUserKeyPrefix(), "notes" };
			
			cursor = dbHelper.rawQuery(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				// 如果已存在该用户的记录，则更新它
				ok = updateVersionRecord("notes", version);
			}
			else {  // 否则添加它
				ok = insertVersionRecord("notes", version);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) cursor.close();
		}
		
		return ok;
	}

	public boolean insertNote(NoteRecord note) {
		boolean ok = false;
		
		if (note == null) return false;
		
		// createDate and clientUUID are always overwritten, so a server note stored through
		// applyAddedNote gets a new clientUUID and the local insert time.
		note.createDate = System.currentTimeMillis();
		note.clientUUID = UserSettings.generateUuid();
		
		String sql = "INSERT INTO Cloud_notes (userId,clientUUID,serverUUID,bookmarkIdRef,bookId,resourceName,chapterId,chapterName,action,startOffset,endOffset,keyword,createDate,type,color,alpha,comment,operateId,noteStart,noteEnd,percent) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		// Argument order must match the 21 column names above; numbers are turned into strings
		// with + "".
		String[] args = { UserSettings.getUserKeyPrefix(), note.clientUUID, note.serverUUID, 
				note.bookmarkIdRef + "", note.bookId, note.resourceName, note.chapterId, note.chapterName, note.action, 
				note.startOffset + "", note.endOffset + "", note.keyword, note.createDate + "", note.type, note.color, 
				note.alpha + "", note.comment, note.operateId, note.noteStart + "", note.noteEnd + "", note.percent + "" };
			
		ok = dbHelper.execSql(sql, args);
			
		return ok;
	}
	
	/**
	 * 根据操作Id删除离线笔记
	 * @param operateId 操作Id
	 * @return 
	 */
	public boolean deleteNoteByOperateId(String operateId) {
		String sql = "DELETE FROM Cloud_notes WHERE userId=? AND operateId=?";
		String[] args = { UserSettings.getUserKeyPrefix(), operateId };
		
		return dbHelper.execSql(sql, args);
	}

	/**
	 * 通过operateId查询笔记
	 * @param operateId
	 * @return Cursor
	 */
	private Cursor queryNotesByOperateId(String operateId) {
		String sql = "SELECT * FROM Cloud_notes WHERE userId=? AND operateId=?";
		String[] args = { UserSettings.getUserKeyPrefix(), operateId };
		
		Cursor cursor = dbHelper.rawQuery(sql, args);
		
		return cursor;
	}
	
	/**
	 * Returns the first row for the operate id as a NoteRecord, or null when there is none or
	 * reading fails.
	 */
	public NoteRecord getNoteByOperateId(String operateId) {
		NoteRecord note = null;
		
		Cursor cursor = null;
		try {
			cursor = queryNotesByOperateId(operateId);
			if (cursor != null && cursor.moveToFirst()) {
				note = readNoteFromCursor(cursor);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) cursor.close();
		}
		
		return note;
	}
	
	/**
	 * 撤销所有未同步的本地笔记操作
	 */
	public void revertPendingNotes() {
		// Only 'add' and 'del' rows are undone; other pending actions are left as they are.
		List notes = queryPendingNotes();
		if (notes != null && notes.size() > 0) {
			NoteRecord record;
			for (Iterator iterator = notes.iterator(); iterator.hasNext();) {
				record = (NoteRecord) iterator.next();
				
				if ("add".equals(record.action)) {
					// 新添加的笔记：从书中和离线记录中删除
					hasBookLocally(record.operateId);
					deleteNoteByOperateId(record.operateId);
					continue;
				}
				
				if ("del".equals(record.action)) {
					// 待删除的笔记：重新加入书中并恢复状态
					saveLocalNote(record);
					updateActionByOperateId(record.operateId, "nop");
				}
			}
		}
	}
	
	/**
	 * 将当前游标数据复制到NoteRecord对象中
	 * @param cursor
	 * @return 出错则返回null
	 */
	private NoteRecord readNoteFromCursor(Cursor cursor) {
		NoteRecord note = null;
		
		try {
			note = new NoteRecord();
			
			// Each column is looked up by name; any failure returns null instead of a half-filled
			// record.
			note.clientUUID = cursor.getString(cursor.getColumnIndex("clientUUID"));
			note.serverUUID = cursor.getString(cursor.getColumnIndex("serverUUID"));
			note.bookmarkIdRef = cursor.getInt(cursor.getColumnIndex("bookmarkIdRef"));
			note.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
			note.chapterId = cursor.getString(cursor.getColumnIndex("chapterId"));
			note.action = cursor.getString(cursor.getColumnIndex("action"));
			note.startOffset = cursor.getLong(cursor.getColumnIndex("startOffset"));
			note.endOffset = cursor.getLong(cursor.getColumnIndex("endOffset"));
			note.keyword = cursor.getString(cursor.getColumnIndex("keyword"));
			note.createDate = cursor.getLong(cursor.getColumnIndex("createDate"));
			note.type = cursor.getString(cursor.getColumnIndex("type"));
			note.color = cursor.getString(cursor.getColumnIndex("color"));
			note.alpha = cursor.getFloat(cursor.getColumnIndex("alpha"));
			note.comment = cursor.getString(cursor.getColumnIndex("comment"));
			note.resourceName = cursor.getString(cursor.getColumnIndex("resourceName"));
			note.chapterName = cursor.getString(cursor.getColumnIndex("chapterName"));
			note.operateId = cursor.getString(cursor.getColumnIndex("operateId"));
			note.noteStart = cursor.getInt(cursor.getColumnIndex("noteStart"));
			note.noteEnd = cursor.getInt(cursor.getColumnIndex("noteEnd"));
			note.percent = cursor.getFloat(cursor.getColumnIndex("percent"));
		} 
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return note;
	}

	/**
	 * 判断单条笔记是否存在
	 */
	public boolean isNoteExists(Bookmark note) {
		if (note == null) return false;
		
		BookmarkStore _store = BookmarkStore.getInstance();
		return _store.isNoteExists(note);
	}
	
	/**
	 * 转化为阅读器中的笔记
	 * @param note 笔记
	 * @return 
	 */
	public static Bookmark toReaderNote(NoteRecord note) {
		if (note == null) return null;
		
		// Bookmark fields carry note data: resourceName goes into note, comment into url, color
		// into path, noteStart into index and noteEnd into length; fromReaderNote reads them back
		// from the same places.
		Bookmark bkMark = new Bookmark();
		
		bkMark.setBookId(note.bookId);
		bkMark.setNote(note.resourceName);
		bkMark.kind = BookmarkType.NOTE;
		bkMark.setChapterId(note.chapterId);
		bkMark.setChapterName(note.chapterName);
		bkMark.setRemark(note.keyword);
		bkMark.url = note.comment;
		bkMark.path = note.color;
		bkMark.setPercent(note.percent);
		bkMark.index = note.noteStart;
		bkMark.length = note.noteEnd;
		// title holds the operateId, or the serverUUID when the note has none, for example a
		// server note whose position string was empty.
		if (note.operateId != null && !note.operateId.equals("")) {
			bkMark.title = note.operateId;
		}
		else {
			bkMark.title = note.serverUUID;
		}
		bkMark.type = note.type;
		
		return bkMark;
	}
	
	/**
	 * 转换为服务器的笔记
	 * @param note
	 * @return
	 */
	public static NoteRecord fromReaderNote(Bookmark note) {
		if (note == null) return null;
		
		NoteRecord noteRecord = new NoteRecord();
		
		noteRecord.bookId = note.getBookId();
		noteRecord.resourceName = note.getNote();
		noteRecord.type = note.type;
		noteRecord.chapterId = note.getChapterId();
		noteRecord.chapterName = note.getChapterNameValue();
		noteRecord.keyword = note.getRemark();
		noteRecord.comment = note.url;
		noteRecord.color = note.path;  // path字段存着color颜色代码
		noteRecord.percent = note.getPercent();
		noteRecord.noteStart = note.index;
		noteRecord.noteEnd = note.length;
		noteRecord.operateId = note.title;
		
		// startOffset and endOffset come from syncTime and lastReadTime, which toReaderNote does
		// not set.
		noteRecord.startOffset = note.syncTime;
		noteRecord.endOffset = note.lastReadTime;
		
		return noteRecord;
	}
	
	/**
	 * 构造同步时使用的参数列表
	 * @param synType 同步选项
	 * @return 
	 */
	public List buildSyncParams(String synType) {
		// Starts from the shared request params built for "155", then adds the local version and
		// the option.
		List params = CloudSyncManager.buildRequestParams(context, "155");
		
		params.add(new BasicNameValuePair("cliSynVersion", getSyncVersion() + ""));
		params.add(new BasicNameValuePair("option", synType));
		
		List notes = queryPendingNotes();
		// The notes key is added only when pending rows exist; it can still be "[]" when each
		// pending row is a deletion never sent to the server.
		if (notes.size() > 0) {  // 如果有待上传的笔记，才添加该项
			String notesText = notesToJson(notes);
			params.add(new BasicNameValuePair("notes", notesText));
		}
		
		return params;
	}
	
	/**
	 * 处理服务器返回的数据
	 * @param responseBody
	 * @return 0:同步无冲突  -1:同步出错  1:发生冲突
	 */
	public int handleServerResponse(String responseBody, Handler handler) {
		// Returns -1 for a null body, for a reply that fails to parse, and for any status other
		// than ok or conflict.
		int code = -1;
		if (responseBody == null) return code;
		
		CloudSyncManager.logCloud("下行：" + responseBody);
		
		this.handler = handler;
		
		List notes = parseServerResponse(responseBody);
		if (notes == null) return code;
		
		if ("ok".equals(status)) {
			// 同步无冲突：执行同步修改
			code = 0;
			// The changes are applied on a new thread, so 0 is returned before they are written;
			// the result arrives later through the Handler.
			startSyncThread(notes, syncVersion);
		}
		else if ("conflict".equals(status)) {
			// 同步出现冲突
			code = 1;
		}
		
		return code;
	}
	
	private void startSyncThread(List notes, int serverSyncVersion) {
		SyncThread thread = new SyncThread(notes, serverSyncVersion);
		thread.start();
	}
	
	/**
	 * Takes the parsed list and version when it is created, so a later response that overwrites
	 * the fields does not change what it applies.
	 */
	private class SyncThread extends Thread {
		private List notes = null;
		private int svrSyncVersion;
		
		public SyncThread(List notes, int serverSyncVersion) {
			this.notes = notes;
			this.svrSyncVersion = serverSyncVersion;
		}
		
		public void run() {
			applyChanges(notes, svrSyncVersion);
		}
	}
	
	/**
	 * 根据同步结果，通过handler发送通知
	 * @param ok 
	 */
	private void notifySyncResult(boolean ok) {
		// Without a handler the result is dropped. what is 155, arg1 is 1 on success and 2 on
		// failure, arg2 is 0, and sendToTarget posts the message to the handler's thread.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 155;
			if (ok) {
				msg.arg1 = 1;
			}
			else {
				msg.arg1 = 2;
			}
			msg.arg2 = 0;
			
			msg.sendToTarget();
		}
	}
	
}
