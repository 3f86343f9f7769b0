/*
 * Turns add, pause and remove requests into URL tasks (type 10) and file tasks (type 11), stores
 * them through TaskDao and starts DulMgrService for them by task id. The public addTask and
 * addFileTask overloads lead to enqueueTask or launchFileTask. These check the input, build or
 * reuse a task, put it in the service's task map and then start the service with an Intent.
 * Callbacks are kept in a static map keyed by task id, so getCallback can return them later and
 * removeTask can drop them. Results go out as Message codes: a bare code to TaskMessageHandler for
 * a toast unless the request is background, and a code carrying the task to that task's own
 * Handler.
 */
package cn.velvinor.service.dulmgr;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.velvinor.service.dulmgr.activity.DownloadNotifier;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.dao.TaskDao;
import cn.velvinor.service.dulmgr.util.DownloadStatusText;
import cn.velvinor.service.dulmgr.util.Logger;
import cn.velvinor.service.dulmgr.util.StringUtils;
import cn.velvinor.service.dulmgr.service.DulMgrService;
import cn.velvinor.service.dulmgr.task.DownloadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TaskManager {
	private static TaskManager instance = null;
	Context context;
	private TaskDao taskStore;
	DownloadNotifier notifier;
	private Handler handler;
	/**
	 * Raw map from task id to DownloadCallback; it is static, yet the constructor replaces it with
	 * an empty map each time it runs.
	 */
	private static Map callbacks;

	private TaskManager(Context ctx) {
		this.handler = new TaskMessageHandler(this);
		context = ctx;
		taskStore = TaskDao.getInstance(context);
		notifier = DownloadNotifier.getInstance(context);
		callbacks = new HashMap();
		// Runs once per construction, so stored task states are adjusted before any add request is
		// served.
		resetInterruptedTasks();
	}

	/**
	 * Not synchronized; the Context of the first call is kept and later ones are ignored.
	 */
	public static TaskManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new TaskManager(ctx);
		}
		return instance;
	}

	private DownloadTask obtainTask(boolean isBG, int displayInList, String url,
			String downloadSavePath, String fileName, String taskName,
			String notifyPrompt, DownloadCallback callback, Handler handler) {
		DownloadTask task = taskStore.getTaskByUrl(url);
		// With no stored task for the URL, or one in state 130, a new record with a fresh id is
		// made; any other stored task is reused under its existing id.
		if (task == null || 130 == task.getTaskState()) {
			task = createTask(isBG, displayInList, url, downloadSavePath, fileName, taskName, notifyPrompt, callback, handler);
		} else {
			task.setBG(isBG);
			task.setUnFinished(true);
			// An empty downloadSavePath is not replaced by the default here as in createTask;
			// enqueueTask has already substituted it before calling.
			task.setDownloadSavePath(DownloadStatusText.getSavePath(downloadSavePath));
			task.setDisplayInList(displayInList);
			task.setHandler(handler);
			if(StringUtils.isValid(fileName)) task.setFileName(fileName);
			taskStore.updateTask(task);
			if (callback != null) {
				task.setDulMgrCallback(callback);
				// Registered under the reused id, replacing any earlier callback stored for the
				// same task.
				callbacks.put(task.getTaskId(), callback);
				callback.onTaskCreated(task);
			}else {
				Logger.warn("task","callbask is null" );
			}
		}
		// Code 4351 goes only to the task's handler, since sendTaskMessage(int, …) never posts to
		// the toast handler.
		if(handler != null){
			sendTaskMessage(4351,task);
		}
		return task;
	}

	private DownloadTask createFileTask(boolean isBG,int displayInList, Map filePath,
			String url, Map params, String notifyPrompt, DownloadCallback callback, int uploadType,  Handler handler) {
		DownloadTask task = new DownloadTask();
		if(task != null && filePath != null && filePath.size()!= 0 && StringUtils.isValid(url)){
			String absolutePath = null;
			// The loop overwrites absolutePath on every entry, so it ends with the last value the
			// iteration visits; with one entry that is the file used.
			for(Object obj : filePath.keySet()){
				absolutePath = (String) filePath.get(obj);				
			}
			File file = new File(absolutePath);
			// For a missing file, code 55 is sent and null is returned. launchFileTask then
			// reports that null again as code 58, so a foreground caller sees two toasts.
			if(!file.exists()){
				sendTaskMessage(isBG,55,task);
				return null;
			}
			String fileName = DownloadStatusText.getFileNameFromPath(absolutePath);
			task.setFileName(fileName);
			// The total size is the local file's length at the time the task is created.
			task.setTotalSize(file.length());
			task.setTaskId(UUID.randomUUID().toString());
			task.setTaskType(11);
			task.setUrl(url);
			task.setBG(isBG);
			task.setUnFinished(false);
			task.setParameters(params);
			task.setFilePath(filePath);
			task.setUploadFilePath(absolutePath);
			task.setEncoding("UTF-8");
			task.setUploadType(uploadType);
			task.setCreateTime(System.currentTimeMillis());
			task.setDisplayInList(displayInList);
			task.setNotifyPrompt(notifyPrompt);

			if (callback != null) {
				task.setDulMgrCallback(callback);
				callbacks.put(task.getTaskId(), callback);
				callback.onTaskCreated(task);
			}
			if(handler !=null){
				task.setHandler(handler);
				sendTaskMessage(4351,task);
			}
		}else {
			// Code 58 covers an empty map or an invalid URL reaching this method directly.
			sendTaskMessage(isBG,58,task);
			return null;
		}
		return task;
	}

	private void launchFileTask(boolean isBG, int displayInList, Map filePath, Map params,
			String url, String notifyPrompt, DownloadCallback callback, int uploadType, Handler handler) {
		DownloadTask task;
		// Each rejection sends its own code plus 63. The 63 call passes a null task and so reaches
		// no handler at all.
		if(filePath == null || filePath.size() == 0){
			sendTaskMessage(isBG,65,null);
			sendTaskMessage(63,null);
			return;
		}
		if (!StringUtils.isValid(url)) {
			sendTaskMessage(isBG,52,null);
			sendTaskMessage(63,null);
		} else {
			// createFileTaskChecked repeats both checks, which pass here, so a null result comes
			// from createFileTask.
			task = createFileTaskChecked(isBG,displayInList,filePath,params,url,notifyPrompt,callback,uploadType,handler);
			if(task == null){
				sendTaskMessage(isBG,58,task);
				sendTaskMessage(63,task);
			}else {
				startTask(isBG, task);
			}
		}
	}

	private void startTask(boolean isBG, DownloadTask task) {
		if(task == null){
			sendTaskMessage(isBG,63,task);
			return;
		}
		// A stored record in state 134 is deleted before the service is started with the same id.
		if(task != null && 134 == task.getTaskState()){
			taskStore.deleteTask(task.getTaskId());
		}
		// The service's shared lock is held around startService. Only isBG and the task id travel
		// in the Intent, and both start paths put the task into DulMgrService.getTaskMap()
		// beforehand.
		DulMgrService.lock.lock();
		try {
			Intent IntentService = new Intent(context,DulMgrService.class);
			IntentService.putExtra("isBG", isBG);
			IntentService.putExtra("task_id", task.getTaskId());
			context.startService(IntentService);
		} finally {
			DulMgrService.lock.unlock();
		}
	}

	/**
	 * Follows the same start sequence as startTask, but first settles the file name through
	 * resolveTargetPath and deletes a stored record in state 130 instead of 134.
	 */
	private void startTaskToPath(boolean isBG, String downloadSavePath, DownloadTask task) {
		if(task == null){
			sendTaskMessage(isBG,56,task);
			sendTaskMessage(56,null);
			return;
		}
		resolveTargetPath(isBG, downloadSavePath, task);
		if(task != null && 130 == task.getTaskState()){
			taskStore.deleteTask(task.getTaskId());
		}
		DulMgrService.lock.lock();
		try {
			Intent IntentService = new Intent(context,DulMgrService.class);
			IntentService.putExtra("isBG", isBG);
			IntentService.putExtra("task_id", task.getTaskId());
			context.startService(IntentService);
		} finally {
			DulMgrService.lock.unlock();
		}
	}

	/**
	 * Builds a new type-10 task with a random UUID id. An empty fileName falls back to a name
	 * derived from the URL, and an empty save path falls back to the default directory.
	 */
	private DownloadTask createTask(boolean isBG, int displayInList, String url, String downloadSavePath, String fileName,
			String taskName, String notifyPrompt, DownloadCallback callback, Handler handler) {
		DownloadTask task = new DownloadTask();
		// An empty URL is the only rejection: code 58 is sent and null is returned, and obtainTask
		// passes that null on.
		if(task == null || TextUtils.isEmpty(url)){
			sendTaskMessage(isBG,58,task);
			return null;
		}
			task.setTaskId(UUID.randomUUID().toString());
			task.setTaskType(10);
			task.setUrl(url);
			task.setBG(isBG);
			task.setDisplayInList(displayInList);
			task.setUnFinished(false);
			task.setCreateTime(System.currentTimeMillis());
			if(!TextUtils.isEmpty(fileName)){
				task.setFileName(fileName);
			}else {
				task.setFileName(DownloadStatusText.getDefaultFileName(url));
			}
			if(!TextUtils.isEmpty(downloadSavePath)){
				task.setDownloadSavePath(DownloadStatusText.getSavePath(downloadSavePath));
			}else {
				task.setDownloadSavePath(DownloadStatusText.getDefaultSavePath(context));
			}
			if(!TextUtils.isEmpty(taskName)){
				task.setTaskName(taskName);
			}
			if(!TextUtils.isEmpty(notifyPrompt)) task.setNotifyPrompt(notifyPrompt);
			if (callback != null) {
				task.setDulMgrCallback(callback);
				if(callbacks == null){
					callbacks = new HashMap();
				}
				callbacks.put(task.getTaskId(), callback);
				callback.onTaskCreated(task);
			}
			if(handler != null){
				task.setHandler(handler);
				sendTaskMessage(4351,task);
			}
		return task;
	}

	/**
	 * On success the task is placed in the service's task map under its id before launchFileTask
	 * starts it. On rejection, null is returned after code 65 or 52.
	 */
	private DownloadTask createFileTaskChecked(boolean isBG, int displayInList, Map filePathMap,Map params,
			String url, String notifyPrompt, DownloadCallback callback, int uploadType, Handler handler) {
		DownloadTask fileTask = null;
		if(filePathMap == null || filePathMap.size() == 0){
			sendTaskMessage(isBG,65,fileTask);
		}else if(!StringUtils.isValid(url)){
			sendTaskMessage(isBG,52,fileTask);
		}else {
			fileTask = createFileTask(isBG,displayInList,filePathMap,url,params,notifyPrompt,callback,uploadType, handler);
			if(fileTask != null){
				Log.e("task", fileTask.toString());
				DulMgrService.getTaskMap().put(fileTask.getTaskId(), fileTask);
			}
		}
		return fileTask;
	}

	/**
	 * Moves every stored task in state 128, 129, 131 or 133 to state 132 and writes each change
	 * back; all other states are left alone.
	 */
	private void resetInterruptedTasks() {
		TaskDao tts = taskStore;
		List tasks = tts.getAllTasks();
		Iterator iterator = tasks.iterator();
		while (iterator.hasNext()) {
			DownloadTask task = (DownloadTask) iterator.next();
			if ((task.getTaskState() == 128 || task.getTaskState() == 133
					|| task.getTaskState() == 131 || task.getTaskState() == 129)) {
				task.setTaskState(132);
				tts.updateTask(task);
			}
		}
	}

	
	/**
	 * The downloadSavePath argument is what enqueueTask passes as fileName, and it ends up as the
	 * task's file name.
	 */
	private void resolveTargetPath(boolean isBG, String downloadSavePath, DownloadTask task) {
		if(task == null){
			sendTaskMessage(isBG,56,task);
		}else {
			// No separator is inserted, so the save path string and the file name are simply
			// joined.
			String defaultFilePath = task.getDownloadSavePath() + task.getFileName();
			if(!TextUtils.isEmpty(defaultFilePath)){
				File defaultFilePathFile = new File(defaultFilePath);
				String fileName = task.getFileName();
				// With no name given, a free name is found by inserting "(index)" before the last
				// dot. For example, if report.pdf and report(1).pdf both exist, the result is
				// report(2).pdf; a name without a dot gets the suffix at its end.
				if(TextUtils.isEmpty(downloadSavePath)){
					for (int index = 1; defaultFilePathFile.exists(); index++) {
						if(task.getFileName().lastIndexOf(".") != -1)
							fileName = task.getFileName().substring(0,  task.getFileName().lastIndexOf(".")) + "(" + index + ")" +  task.getFileName().substring(task.getFileName().lastIndexOf("."));
						else 
							fileName = task.getFileName() + "(" + index +")";
						defaultFilePathFile = new File(task.getDownloadSavePath() + fileName);	
					}
					downloadSavePath = fileName;
				}else {
					// With a name given, any existing file at the current save path plus current
					// name is deleted rather than renamed around.
					if(defaultFilePathFile.exists()){
						defaultFilePathFile.delete();
					}
				}
				// Both branches end here: the file name becomes either the free name found above
				// or the caller's string as passed.
				task.setFileName(downloadSavePath);
			}	
		}
	}
	
	private void enqueueTask(boolean isBG, int displayInList, String url, String downSavePath, String fileName, 
			String taskName, String notifyPrompt, DownloadCallback callback,Handler handler) {
		if(TextUtils.isEmpty(url)){
			sendTaskMessage(isBG,52,null);
			sendTaskMessage(56,null);
		}else {
			String downloadSavePath = TextUtils.isEmpty(downSavePath)?
					DownloadStatusText.getDefaultSavePath(context):downSavePath;
			if(taskStore == null){
				taskStore = TaskDao.getInstance(context);
			}
			// Goes on only when the service map has no task for the URL, or that task is in state
			// 56, 130 or 132. Any other state returns without sending a message.
			DownloadTask findRunningTask = findRunningTask(url);
			if(findRunningTask == null || findRunningTask.getTaskState() == 56
					|| findRunningTask.getTaskState() == 130
					|| findRunningTask.getTaskState() == 132){
				DownloadTask task = obtainTask(isBG,displayInList,url,downloadSavePath,fileName,taskName,notifyPrompt,callback,handler);
				if(task == null){
					sendTaskMessage(isBG,58,task);
					sendTaskMessage(56,null);
				}else {
					String taskId = task.getTaskId();
					Map taskMap = DulMgrService.getTaskMap();
					// A task already in the service map under the same id is not started again;
					// code 66 is sent instead.
					if(taskMap == null || taskMap.isEmpty() || taskMap.get(taskId) == null){
						DulMgrService.getTaskMap().put(task.getTaskId(), task);
						startTaskToPath(isBG,fileName,task);
					}else {
						sendTaskMessage(isBG,66,task);
					}	
				}	
			}
		}
	}
	
	/**从当前正在下载的任务列表中查找任务*/
	private DownloadTask findRunningTask(String url) {
		// Returns the first task whose URL equals url, in the service map's iteration order; null
		// values are skipped.
		Map taskMap = DulMgrService.getTaskMap();
		if(TextUtils.isEmpty(url) || taskMap == null){
			return null;
		}
		for(Object obj : taskMap.entrySet()){
			Map.Entry entry = (Map.Entry) obj;
			if(entry.getValue() != null && url.equals(((DownloadTask) entry.getValue()).getUrl())){
				return (DownloadTask) entry.getValue();
			}
		}
		return null;
	}

	/**
	 * Finds the record by file name, as removeTask passes getFileName(). The file on disk is
	 * deleted only after the record delete succeeds, and the result reflects that record delete
	 * alone.
	 */
	private boolean deleteTaskFile(String absolutePath){
		boolean result = false;
		if(!TextUtils.isEmpty(absolutePath) && taskStore != null){
			DownloadTask task = taskStore.getTaskByFileName(absolutePath);
			if(task != null){
				File file = new File(task.getDownloadSavePath() + task.getFileName());
				boolean deleteTask = taskStore.deleteTask(task.getTaskId());
				if(deleteTask){
					result =true;
					if(file.exists()) file.delete();
				}
			}
		}
		return result;	
	}
	
	public void startService() {
		DulMgrService.shutdownService();
	}

	/*
	 * 将message发到主thread
	 */
	public void sendTaskMessage(int what, DownloadTask obj) {
		// Sends only to the task's own handler. With a null task, or a task without a handler, the
		// message is dropped, and nothing ever goes to the toast handler.
		Message message = Message.obtain();
		message.what = what;
		if (obj != null) {
			message.obj = obj;
			if(obj.getHandler() != null){
				obj.getHandler().sendMessage(message);
			}
		}
	}

	/**
	 * Background request (isBG true), so rejection codes never reach the toast handler.
	 */
	public void addTask(int displayInList,String url, String downloadSavePath, String fileName, String taskName,
			DownloadCallback callback) {
		enqueueTask(true,displayInList, url, downloadSavePath, fileName, taskName, null, callback,null);
	}

	public void addTask(int displayInList,String url, String downloadSavePath, String fileName, 
			String taskName, String notifyPrompt, DownloadCallback callback) {
		enqueueTask(false, displayInList, url, downloadSavePath, fileName, taskName, notifyPrompt, callback, null);
	}
	
	/**
	 * 添加下载任务
	 * @param url 下载地址
	 * @param downloadSavePath  保存地址
	 * @param taskName 任务名字
	 * @param callback 回调类
	 * @param handler 回调到发起的界面
	 */
	public void addTask(int displayInList,String url, String downloadSavePath, String fileName, 
			String taskName, String notifyPrompt, DownloadCallback callback, Handler handler) {
		enqueueTask(false, displayInList, url, downloadSavePath, fileName, taskName, notifyPrompt, callback, handler);
	}

	/**
	 * Uses displayInList 21 and no handler. Because isBG is false, rejections appear as toasts.
	 */
	public void addFileTask(int uploadType, Map filePath, String url, Map params,
			DownloadCallback callback) {
		launchFileTask(false,21, filePath, params, url, null, callback,uploadType, null);
	}
	
	/**同 addFileTask，但以后台方式添加，不弹出提示*/
	public void addFileTask2(int uploadType, Map filePath, String url, Map params,
			DownloadCallback callback) {
		launchFileTask(true,21, filePath, params, url, null, callback,uploadType, null);
	}
	
	/**
	 * Posts msg to the main-looper TaskMessageHandler, where its code becomes a toast or a
	 * notification update.
	 */
	public void sendMessage2(Message msg){
		handler.sendMessage(msg);
	}

	public void addTask(String url, String downloadSavePath,
			DownloadCallback callback) {
		enqueueTask(false,21, url, downloadSavePath, null, null, null, callback,null);
	}
	
	/**同 addTask，但以后台方式添加，不弹出提示*/
	public void addTask2(String url, String downloadSavePath,
			DownloadCallback callback) {
		enqueueTask(true,21, url, downloadSavePath, null, null, null, callback,null);
	}

	/**
	 * Background like addTask2; the overload that also takes notifyPrompt is the foreground one.
	 */
	public void addTask(String url, String downloadSavePath, String taskName,
			DownloadCallback callback) {
		enqueueTask(true,21, url, downloadSavePath, null, taskName, null, callback,null);
	}

	public void addTask(String url, String downloadSavePath, String taskName,
			String notifyPrompt, DownloadCallback callback) {
		enqueueTask(false,21, url, downloadSavePath, null, taskName, notifyPrompt, callback,null);
	}

	/**
	 * Sends twice: the bare code to the toast handler unless isBG, and a separate message carrying
	 * the task to its handler. In that second message, type 10 tasks always get 56 and type 11
	 * tasks always get 63. For example, code 58 for a type-10 task shows toast 58 and delivers 56
	 * to the task's handler.
	 */
	public void sendTaskMessage(boolean isBG,int what,DownloadTask obj){
		Message message = Message.obtain();
		message.what = what;
		if(!isBG) handler.sendMessage(message);
		if(obj != null){
			if(obj.getHandler() != null){
				// 同一个Message不能发送两次
				Message taskMessage = Message.obtain();
				taskMessage.what = what;
				if(obj.getTaskType() == 10){
					taskMessage.what = 56;
				}else if(obj.getTaskType() == 11){
					taskMessage.what = 63;
				}
				taskMessage.obj = obj;
				obj.getHandler().sendMessage(taskMessage);
			}		
		}
	}
	
	/**
	 * Only sets the paused flag on the task object held in the service map; a task known only to
	 * TaskDao gives false.
	 */
	public boolean pauseTask(String taskId) {
		if (!StringUtils.isValid(taskId)) {
			return false;
		}
		Map dulMgrTask = DulMgrService.getTaskMap();
		DownloadTask task = null;
		if (!dulMgrTask.isEmpty()) {
			task = (DownloadTask) dulMgrTask.get(taskId);
		}
		if (task != null) {
			task.setPaused(true);
			return true;
		} else {
			return false;
		}
	}

	public boolean removeTask(String taskId) {
		if(TextUtils.isEmpty(taskId) || taskStore == null){
			Logger.error("delete", taskId);
			return false;
		}
		DownloadTask task;
		// Looks in the service map first and falls back to TaskDao, so a live task object is used
		// when one exists.
		if(DulMgrService.getTaskMap() != null && DulMgrService.getTaskMap().size() > 0){
			task = (DownloadTask) DulMgrService.getTaskMap().get(taskId);
			if(task == null){
				task = taskStore.getTask(taskId);
			}
		}else {
			task = taskStore.getTask(taskId);
		}
		if(task != null){
			if(notifier != null){
				notifier.cancel(taskId);				
			}
			switch (task.getTaskType()) {
			case 10:
				boolean result;
				// In state 130 the record and its file are removed through deleteTaskFile, matched
				// by file name. In other states the service is asked to delete the download and
				// the record is deleted, and the result is whether that delete succeeded.
				if(130 == task.getTaskState()){
					result = deleteTaskFile(task.getFileName());
				}else {
					DulMgrService.deleteDownload(task.getTaskId());
					result = taskStore.deleteTask(taskId);
				}
				if(callbacks != null && callbacks.size() > 0){
					callbacks.remove(taskId);
				}
				return result;
			case 11:
				// File tasks are handed to the service and reported as removed without checking
				// any result.
				DulMgrService.deleteTask(task.getTaskId());
				if(callbacks != null && callbacks.size() > 0){
					callbacks.remove(taskId);
				}
				return true;		
			// Any other task type returns false and keeps its callback.
			default:
				break;
			}
		}
		return false;
	}

	public DownloadCallback getCallback(String taskId){
		if(callbacks != null && callbacks.size() > 0){
			return (DownloadCallback) callbacks.get(taskId);
		}else {
			return null;
		}
	}
	
	/**
	 * True only when the stored task for the URL is in state 128; any other state, or no task at
	 * all, gives false.
	 */
	public boolean isTaskCompleted(String url) {
		if(taskStore == null){
			taskStore = TaskDao.getInstance(context);
		}
		DownloadTask downloadTask = taskStore.getTaskByUrl(url);
		if(downloadTask != null &&(downloadTask.getTaskState() == 128)){
			return true;
		}
		return false;
	}
}
