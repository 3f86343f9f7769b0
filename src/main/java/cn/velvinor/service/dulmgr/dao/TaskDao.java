/*
 * Stores download tasks in the SQLite table "task" and maps each row to a DownloadTask and back,
 * field by field. Callers reach it only through the lazily created singleton from getInstance.
 * Every public method takes the monitor of Object.class, opens the database from the helper, runs
 * one query or write and closes the cursor and database before returning, so no connection is kept
 * between calls. Exceptions are printed and swallowed: readers then return null or whatever they
 * had collected, and writers return normally. Insert, delete and update then notify observers of
 * contentUri through the stored context.
 */
package cn.velvinor.service.dulmgr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.velvinor.service.dulmgr.db.TaskDbHelper;
import cn.velvinor.service.dulmgr.task.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务表DAO
 *
 */
public class TaskDao{
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static TaskDao instance = null;
	/**数据库打开帮助类    */
	private TaskDbHelper dbHelper;
	
	/**
	 * Holds the context from the first getInstance call; contexts passed on later calls are
	 * ignored. It is used only to reach the content resolver for change notifications.
	 */
	private Context context;
	
	/**
	 * Observers registered on this URI are told when a task is inserted, deleted or updated.
	 */
	public static final Uri contentUri = Uri.parse("content://cn.velvinor.service.dulmgr.iydDulMgr");

	private TaskDao(Context context) {
		this.context = context;
		// Passes the file name, a null cursor factory and schema version 2 to the helper.
		dbHelper = new TaskDbHelper(context, "iydDulMgr.db", null, 2);
	}

	public static TaskDao getInstance(Context context) {
		// Locking Object.class serializes creation with every other method of this class, which
		// use the same monitor, so two threads cannot create two instances.
		synchronized (Object.class) {
			if(null==instance){
				instance = new TaskDao(context);
			}
			return instance;
		}
	}

	/**
	 * 查询数据库中所有任务  
	 *
	 */
	public List getAllTasks() {
		// Returns every row in cursor order, with no ORDER BY. The result is null if opening the
		// database or the query throws, because the list is created only after the query. It is
		// empty if the table has no rows, and partial if a row fails to map.
		synchronized (Object.class) {
			SQLiteDatabase db=null;
			Cursor cursor=null;
			List tasks=null;
			try {
				db=dbHelper.getReadableDatabase();
				cursor=db.query("task", null, null, null, null, null, null);
				tasks=new ArrayList();
				if(cursor!=null){
					while(cursor.moveToNext()) {
						DownloadTask downloadTask = new DownloadTask();

						downloadTask.setTaskId(cursor.getString(cursor.getColumnIndex("task_id")));

						downloadTask.setTaskType(cursor.getInt(cursor.getColumnIndex("task_type")));

						downloadTask.setUrl(cursor.getString(cursor.getColumnIndex("url")));

						downloadTask.setDownloadSavePath(cursor.getString(cursor.getColumnIndex("savePath")));

						downloadTask.setDisplayInList(cursor.getInt(cursor.getColumnIndex("displayInList")));

						downloadTask.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));

						downloadTask.setTaskName(cursor.getString(cursor.getColumnIndex("taskName")));

						downloadTask.setNotifyPrompt(cursor.getString(cursor.getColumnIndex("notifyPrompt")));

						downloadTask.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));

						downloadTask.setCompleteSize(cursor.getLong(cursor.getColumnIndex("completeSize")));

						downloadTask.setTaskState(cursor.getInt(cursor.getColumnIndex("task_state")));

						downloadTask.setUploadFilePath(cursor.getString(cursor.getColumnIndex("uploadFilePath")));

						downloadTask.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));

						tasks.add(downloadTask);
					}
					cursor.close();
				}
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// These closes also cover the path where an exception skipped the closes in the
				// try block.
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null){
					db.close();
				}
			}
			// Callers must handle a null result as well as an empty list.
			return tasks;
		}
	}

	/**
	 * 向任务表中插入一条任务
	 */
	public void insertTask(DownloadTask downloadTask) {
		// Writes every DownloadTask field as a new row. A failed insert is printed and not
		// reported to the caller.
		synchronized (Object.class) {
			SQLiteDatabase db=null;
			try {
				db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("task_id", downloadTask.getTaskId());
				values.put("task_type", downloadTask
						.getTaskType());
				values.put("url", downloadTask.getUrl());
				values.put("displayInList",
						downloadTask.getDisplayInList());
				values.put("savePath", downloadTask.getDownloadSavePath());
				values.put("fileName", downloadTask.getFileName());
				values.put("taskName", downloadTask.getTaskName());
				values.put("notifyPrompt",
						downloadTask.getNotifyPrompt());
				values.put("totalSize", downloadTask
						.getTotalSize());
				values.put("completeSize",
						downloadTask.getCompleteSize());
				values.put("task_state", downloadTask
						.getTaskState());
				values.put("uploadFilePath",
						downloadTask.getUploadFilePath());
				values.put("create_time",
						downloadTask.getCreateTime());
				// insertOrThrow raises SQLException instead of returning -1, so on failure control
				// jumps to the catch and the notification below is skipped.
				db.insertOrThrow("task", null, values);
				db.close();
				// Observers of contentUri are notified only after the insert succeeded.
				context.getContentResolver().notifyChange(contentUri, null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(db!=null){
					db.close();
				}
			}
		}
	}

	/**
	 * 从任务表中删除一条任务信息
	 */
	public boolean deleteTask(String taskId) {
		// Deletes every row with the given task_id.
		synchronized (Object.class) {
			SQLiteDatabase db=null;
			try {
				db = dbHelper.getWritableDatabase();
				// The number of deleted rows is ignored, so an id that matches no row still yields
				// true.
				db.delete("task",
						"task_id=?", new String[] { taskId });
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
				// The finally block still runs before this return, so observers are notified even
				// though the delete failed.
				return false;
			} finally {
				if(db!=null){
					db.close();
				}
				context.getContentResolver().notifyChange(contentUri, null);
			}
			// Reached only when no exception was thrown.
			return true;
		}
	}

	/**
	 * 根据TaskId 获取任务信息
	 */
	public DownloadTask getTask(String taskId) {
		// Looks up a single task by task_id and returns null when no row matches or an error
		// occurs.
		synchronized (Object.class) {
			SQLiteDatabase db=null;
			Cursor cursor=null;
			DownloadTask downloadTask=null;
			try {
				db=dbHelper.getReadableDatabase();
				cursor = db.query("task", null,
						"task_id=?", new String[] { taskId }, null, null, null);
				if(cursor!=null){
					// Only the first row is mapped. If several rows share the id, which one comes
					// first depends on cursor order, since there is no ORDER BY.
					if(cursor.moveToFirst()){
						downloadTask = new DownloadTask();

						downloadTask.setTaskId(cursor.getString(cursor.getColumnIndex("task_id")));

						downloadTask.setTaskType(cursor.getInt(cursor.getColumnIndex("task_type")));

						downloadTask.setUrl(cursor.getString(cursor.getColumnIndex("url")));

						downloadTask.setDownloadSavePath(cursor.getString(cursor.getColumnIndex("savePath")));

						downloadTask.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));

						downloadTask.setTaskName(cursor.getString(cursor.getColumnIndex("taskName")));

						downloadTask.setDisplayInList(cursor.getInt(cursor.getColumnIndex("displayInList")));

						downloadTask.setNotifyPrompt(cursor.getString(cursor.getColumnIndex("notifyPrompt")));

						downloadTask.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));

						downloadTask.setCompleteSize(cursor.getLong(cursor.getColumnIndex("completeSize")));

						downloadTask.setTaskState(cursor.getInt(cursor.getColumnIndex("task_state")));

						downloadTask.setUploadFilePath(cursor.getString(cursor.getColumnIndex("uploadFilePath")));

						downloadTask.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
					}
					cursor.close();
				}
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null){
					db.close();
				}
			}
			return downloadTask;
		}
	}

	/**
	 * 获取在下载列表中显示的任务信息
	 */
	public List getDisplayedTasks() {
		// Returns only the rows whose displayInList column equals 21. It is null on an early
		// exception, like getAllTasks.
		synchronized (Object.class) {
			SQLiteDatabase db=null;
			Cursor cursor=null;
			List tasks=null;
			try {
				db=dbHelper.getReadableDatabase();

				// The value is bound as the string "21", which SQLite compares against the stored
				// column value.
				cursor = db.query("task", null,
						"displayInList=?", new String[] {"21"},
						null, null, null);
				tasks=new ArrayList();
				if(cursor!=null){
					while(cursor.moveToNext()) {
						DownloadTask downloadTask = new DownloadTask();

						downloadTask.setTaskId(cursor.getString(cursor.getColumnIndex("task_id")));

						downloadTask.setTaskType(cursor.getInt(cursor.getColumnIndex("task_type")));

						downloadTask.setUrl(cursor.getString(cursor.getColumnIndex("url")));

						downloadTask.setDownloadSavePath(cursor.getString(cursor.getColumnIndex("savePath")));

						downloadTask.setDisplayInList(cursor.getInt(cursor.getColumnIndex("displayInList")));

						downloadTask.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));

						downloadTask.setTaskName(cursor.getString(cursor.getColumnIndex("taskName")));

						downloadTask.setNotifyPrompt(cursor.getString(cursor.getColumnIndex("notifyPrompt")));

						downloadTask.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));

						downloadTask.setCompleteSize(cursor.getLong(cursor.getColumnIndex("completeSize")));

						downloadTask.setTaskState(cursor.getInt(cursor.getColumnIndex("task_state")));

						downloadTask.setUploadFilePath(cursor.getString(cursor.getColumnIndex("uploadFilePath")));

						downloadTask.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));

						tasks.add(downloadTask);
					}
					cursor.close();
				}
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null){
					db.close();
				}
			}
			return tasks;
		}
	}

	/**
	 * 更新任务
	 */
	public void updateTask(DownloadTask downloadTask) {
		// Overwrites all columns of the row whose task_id equals downloadTask.getTaskId(), task_id
		// included. If no row matches, nothing changes and no row is inserted.
		synchronized (Object.class) {
			SQLiteDatabase db=null;
			try {
				db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("task_id", downloadTask.getTaskId());
				values.put("task_type", downloadTask
						.getTaskType());
				values.put("url", downloadTask.getUrl());
				values.put("displayInList",
						downloadTask.getDisplayInList());
				values.put("savePath", downloadTask.getDownloadSavePath());
				values.put("fileName", downloadTask.getFileName());
				values.put("taskName", downloadTask.getTaskName());
				values.put("notifyPrompt",
						downloadTask.getNotifyPrompt());
				values.put("totalSize", downloadTask
						.getTotalSize());
				values.put("completeSize",
						downloadTask.getCompleteSize());
				values.put("task_state", downloadTask
						.getTaskState());
				values.put("uploadFilePath",
						downloadTask.getUploadFilePath());
				values.put("create_time",
						downloadTask.getCreateTime());
				// The affected-row count is not checked, so an update that matched nothing is not
				// reported to the caller.
				db.update("task", values,
						"task_id=?",
						new String[] { downloadTask.getTaskId() });
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(db!=null){
					db.close();
				}
				// Runs in finally, so observers are notified whether or not the update succeeded.
				context.getContentResolver().notifyChange(contentUri, null);
			}
		}
	}

	/**
	 * 根据url获取第一个状态不为130的任务信息
	 */
	public DownloadTask getTaskByUrl(String url){
		// Scans the rows with this url in cursor order and returns the first one whose task_state
		// is not 130. For example, if the first matching row has state 130 and the second has
		// state 5, the second row is returned. It is null if every match has state 130 or none
		// exists.
		synchronized (Object.class) {
			SQLiteDatabase db=null;
			Cursor cursor=null;
			DownloadTask downloadTask=null;
			try {
				db=dbHelper.getReadableDatabase();
				cursor = db.query("task", null,
						"url=?", new String[] { url },	null, null, null);
				if(cursor!=null){
					while(cursor.moveToNext()) {
						int state = cursor.getInt(cursor.getColumnIndex("task_state"));
						// task_state is read before the row is mapped so that skipped rows are
						// never turned into objects.
						if (state == 130)continue;
						/**获取该记录对应的下载任务的信息   */
						downloadTask = new DownloadTask();

						downloadTask.setTaskId(cursor.getString(cursor.getColumnIndex("task_id")));

						downloadTask.setTaskType(cursor.getInt(cursor.getColumnIndex("task_type")));

						downloadTask.setUrl(cursor.getString(cursor.getColumnIndex("url")));

						downloadTask.setDownloadSavePath(cursor.getString(cursor.getColumnIndex("savePath")));

						downloadTask.setDisplayInList(cursor.getInt(cursor.getColumnIndex("displayInList")));

						downloadTask.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));

						downloadTask.setTaskName(cursor.getString(cursor.getColumnIndex("taskName")));

						downloadTask.setNotifyPrompt(cursor.getString(cursor.getColumnIndex("notifyPrompt")));

						downloadTask.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));

						downloadTask.setCompleteSize(cursor.getLong(cursor.getColumnIndex("completeSize")));

						downloadTask.setTaskState(cursor.getInt(cursor.getColumnIndex("task_state")));

						downloadTask.setUploadFilePath(cursor.getString(cursor.getColumnIndex("uploadFilePath")));

						downloadTask.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
						// Stops at the first accepted row, so later matches are not examined.
						break;
					}
					// Unlike the other readers, the database is closed only in the finally block
					// below.
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null){
					db.close();
				}
			}
			return downloadTask;
		}
	}

	/**
	 * 根据filename获取任务信息
	 */
	public DownloadTask getTaskByFileName(String filename){
		// Returns the first row whose fileName equals the argument, or null when there is none.
		synchronized (Object.class) {
			SQLiteDatabase db=null;
			Cursor cursor=null;
			DownloadTask downloadTask=null;
			try {
				db=dbHelper.getReadableDatabase();
				cursor = db.query("task", null,
						"fileName=?", new String[] { filename }, null, null, null);
				if(cursor!=null){
					// Any later rows with the same file name are ignored.
					if(cursor.moveToFirst()){
						downloadTask = new DownloadTask();

						downloadTask.setTaskId(cursor.getString(cursor.getColumnIndex("task_id")));

						downloadTask.setTaskType(cursor.getInt(cursor.getColumnIndex("task_type")));

						downloadTask.setUrl(cursor.getString(cursor.getColumnIndex("url")));

						downloadTask.setDownloadSavePath(cursor.getString(cursor.getColumnIndex("savePath")));

						downloadTask.setDisplayInList(cursor.getInt(cursor.getColumnIndex("displayInList")));

						downloadTask.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));

						downloadTask.setTaskName(cursor.getString(cursor.getColumnIndex("taskName")));

						downloadTask.setNotifyPrompt(cursor.getString(cursor.getColumnIndex("notifyPrompt")));

						downloadTask.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));

						downloadTask.setCompleteSize(cursor.getLong(cursor.getColumnIndex("completeSize")));

						downloadTask.setTaskState(cursor.getInt(cursor.getColumnIndex("task_state")));

						downloadTask.setUploadFilePath(cursor.getString(cursor.getColumnIndex("uploadFilePath")));

						downloadTask.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
					}
					cursor.close();
				}
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null){
					cursor.close();
				}
				if(db!=null){
					db.close();
				}
			}
			// Null covers both the no-match case and a swallowed exception; callers cannot tell
			// them apart.
			return downloadTask;
		}
	}
}
