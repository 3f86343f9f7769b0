/*
 * Runs download and upload tasks inside an Android service. onStartCommand reads a task id from
 * the intent and looks the task up in the static taskMap, which is exposed through getTaskMap. If
 * the network check reports 320 it stops there. Otherwise it inserts or updates the task in the
 * database and dispatches it by type: type 10 goes to a NetworkDownloadTask on one single-thread
 * executor, and type 11 goes to an uploader on another. Running workers are kept in downloadTasks
 * and threadTasks, keyed by task id; onTaskUpdate removes ended ones and stops the service when
 * both maps are empty. The static methods reach the live service through instance and do nothing
 * while it is null.
 */
package cn.velvinor.service.dulmgr.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.dulmgr.activity.DownloadNotifier;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.dao.TaskDao;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.dulmgr.util.Logger;
import cn.velvinor.service.dulmgr.util.NetworkChecker;
import cn.velvinor.service.dulmgr.util.StringUtils;
import cn.velvinor.service.dulmgr.upload.BaseUploadTask;
import cn.velvinor.service.dulmgr.upload.NetworkDownloadTask;
import cn.velvinor.service.dulmgr.upload.UploadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class DulMgrService extends Service {
	/**
	 * Shared across instances and with callers of getTaskMap. onStartCommand only starts ids that
	 * are already present here.
	 */
	private static Map taskMap = new HashMap();

	/**
	 * Each executor runs one job at a time, so downloads queue behind one another and uploads
	 * queue separately, without waiting on downloads.
	 */
	private static ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
	private static ExecutorService taskExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Running workers keyed by task id. isTaskRunning checks both maps so the same id is not
	 * dispatched twice.
	 */
	private Map downloadTasks = new HashMap();
	private Map threadTasks = new HashMap();

	/**
	 * In the shown code, only stopIfIdle holds this lock, around its empty check and stopSelf.
	 */
	public static final ReentrantLock lock = new ReentrantLock();

	private static DulMgrService instance = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Logger.log("service", "service: onCreate()");
		instance = this;
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// The reference is cleared only if it still points to this object, so an instance that a
		// later onCreate stored is kept.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DownloadTask task;
		boolean proceed;
		// A null intent gets the default return value from Service without touching any task.
		if (null == intent) {
			return super.onStartCommand(intent, flags, startId);
		}
		// With nothing registered, the intent is ignored.
		if (taskMap.isEmpty()) {
			return 0;
		}
		String taskId = intent.getStringExtra("task_id");
		boolean isFromBG = intent.getBooleanExtra("isBG", false);
		if (!StringUtils.isNotEmpty(taskId)) {
			return 0;
		}
		// An unknown id sends message 56 twice, once with the background flag and once without,
		// and starts nothing.
		task = (DownloadTask) taskMap.get(taskId);
		if (null == task) {
			TaskManager manager = TaskManager.getInstance(this);
			manager.sendTaskMessage(isFromBG, 56, null);
			manager.sendTaskMessage(56, null);
			return 0;
		}
		// prepareTask returns false, and has already removed the task from taskMap, when the
		// network state is 320.
		proceed = prepareTask(task, isFromBG);
		if (!proceed) {
			return 0;
		}
		// 开始运行一个新的下载任务
		if (task.isUnFinished()) {
			// An unfinished task is resumed: its state is set to 131 and its stored row updated.
			// Any other task is new and gets a row inserted.
			task.setTaskState(131);
			TaskDao.getInstance(this).updateTask(task);
		} else {
			TaskDao.getInstance(this).insertTask(task);
		}
		dispatchTask(isFromBG, task);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 分发任务
	 * 
	 * @param isFromBG
	 *            是否直接从通知栏点击开始或恢复
	 * @param task
	 *            待开始或恢复的DownloadTask对象
	 */
	private void dispatchTask(boolean isFromBG, DownloadTask task) {
		// A task whose id already has a worker is skipped, so a repeated start intent does not
		// launch it a second time.
		if (null == task || isTaskRunning(task.getTaskId())) {
			return;
		}
		// 分离任务类型，目前分为上传和下载。
		switch (task.getTaskType()) {
			case 10:
				startDownload(task);
				break;
			case 11:
				startTask(task);
				break;
			default:
				break;
		}
	}

	/**
	 * 准备任务
	 * 
	 * @param isFromBG
	 *            是否直接从通知栏点击开始或恢复
	 * @param task
	 *            待开始或恢复的DownloadTask对象
	 */
	private boolean prepareTask(DownloadTask task, boolean isFromBG) {
		boolean proceed;
		// Network state 320 blocks the start. The task's callback, if set, sees state 320, the
		// manager is told, and the task leaves taskMap, so a later start intent for that id finds
		// nothing until it is added again.
		if (320 == NetworkChecker.getNetworkState(this)) {
			if (null != task) {
				DownloadCallback callback = task.getDulMgrCallback();
				if (null != callback) {
					task.setTaskState(320);
					callback.onStateChanged(task);
				}
				TaskManager.getInstance(this).sendTaskMessage(isFromBG, 320, task);
				taskMap.remove(task.getTaskId());
			} else {
				TaskManager manager = TaskManager.getInstance(this);
				manager.sendTaskMessage(isFromBG, 56, null);
				manager.sendTaskMessage(67, null);
			}
			proceed = false;
		} else {
			proceed = true;
		}
		return proceed;
	}

	public static DulMgrService getInstance() {
		return instance;
	}

	/**
	 * 停止所有任务并结束Service。
	 */
	public static void shutdownService() {
		// Does nothing when no service is running.
		if (null != instance) {
			instance.stopAllTasks();
		}
	}

	/**
	 * Chooses the uploader by upload type: 12 uses BaseUploadTask, 14 uses UploadTask, and any
	 * other value starts nothing. The uploader enters threadTasks before it is queued, so
	 * isTaskRunning sees it while it waits.
	 */
	private void startTask(DownloadTask task) {
		switch (task.getUploadType()) {
			case 12:
				if (null != task) {
					BaseUploadTask uploader = new BaseUploadTask(this, task);
					threadTasks.put(task.getTaskId(), uploader);
					runUpload(uploader, task);
				}
				break;
			case 14:
				if (null != task) {
					UploadTask uploader = new UploadTask(this, task);
					threadTasks.put(task.getTaskId(), uploader);
					runUpload(uploader, task);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Runs an upload, then reports its end as a download reports its own.
	 */
	private void runUpload(final BaseUploadTask uploader, final DownloadTask task) {
		taskExecutor.execute(new Runnable() {
			public void run() {
				// onTaskUpdate runs on the same executor thread right after run returns. It
				// deregisters the uploader and may stop the service.
				uploader.run();
				onTaskUpdate(task);
			}
		});
	}

	/**
	 * 清除Download Service中的下载任务(包括DB任务)
	 */
	public static void deleteDownload(String taskId) {
		// With no live service, nothing happens, including the database delete.
		if (null != instance) {
			instance.cleanupTask(taskId);
		}
	}

	/**
	 * 清除Download Service中的任务(包括DB任务)
	 */
	public static void deleteTask(String taskId) {
		if (null != instance) {
			instance.removeTask(taskId);
		}
	}

	/**
	 * Returns the static map itself, so changes made by callers change what onStartCommand finds.
	 */
	public static Map getTaskMap() {
		return taskMap;
	}

	/**
	 * 实际执行下载任务的方法。
	 * 
	 * @param task
	 */
	private void startDownload(DownloadTask task) {
		if (null != task) {
			// The worker is registered before it is queued, so it counts as running while it waits
			// behind earlier downloads. The Thread is used only as a Runnable and runs on the
			// executor's thread.
			NetworkDownloadTask downloadTask = new NetworkDownloadTask(this, task);
			downloadTasks.put(task.getTaskId(), downloadTask);
			Thread loadTask = new Thread(downloadTask);
			if (null != downloadExecutor) {
				downloadExecutor.execute(loadTask);
			}
		}
	}

	/**
	 * 清除DB中的信息
	 */
	private void cleanupTask(String id) {
		// The database row is always deleted. Stopping the worker, sending message 326 and
		// removing the temp file happen only if taskMap still held the task.
		TaskDao.getInstance(this).deleteTask(id);
		if (null != taskMap && taskMap.size() > 0) {
			DownloadTask task = (DownloadTask) taskMap.remove(id);
			if (null != task && null != downloadTasks) {
				NetworkDownloadTask downloadTask = (NetworkDownloadTask) downloadTasks.get(id);
				if (null != downloadTask) {
					downloadTasks.remove(id);
					downloadTask.stop();
				}
				Message msg = Message.obtain();
				msg.what = 326;
				msg.obj = task;
				TaskManager.getInstance(this).sendMessage2(msg);
				if (null != task.getDownloadSavePath()) {
					// The save path is joined directly with the id, so it needs its trailing
					// separator: "/sdcard/d/" and id "42" give "/sdcard/d/42.iyd".
					File file = new File(task.getDownloadSavePath() + id + ".iyd");
					if (true == file.exists()) {
						// Delete temp file after 0.5 seconds
						try {
							// The sleep runs on the caller's thread, so deleteDownload blocks for
							// half a second whenever the temp file exists.
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * 直接停止所有任务。
	 */
	private void stopAllTasks() {

		// Workers are stopped or cancelled but stay in their maps. stopSelf then ends the service
		// after every notification is cleared.
		Set downloadTaskSet = downloadTasks.keySet();
		if (null != downloadTaskSet && false == downloadTaskSet.isEmpty()) {
			Iterator iter = downloadTaskSet.iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				NetworkDownloadTask task = (NetworkDownloadTask) downloadTasks.get(key);
				if (null != task) {
					task.stop();
				}
			}
		}
		Set threadTaskSet = threadTasks.keySet();
		if (null != threadTaskSet && false == threadTaskSet.isEmpty()) {
			Iterator iter = threadTaskSet.iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				BaseUploadTask task = (BaseUploadTask) threadTasks.get(key);
				if (null != task) {
					task.cancel();
				}
			}
		}
		DownloadNotifier.getInstance(this).cancelAll();
		stopSelf();
	}

	private void removeTask(String id) {

		// Only an upload worker is cancelled here, and message 326 is sent only if the task was in
		// taskMap.
		TaskDao.getInstance(this).deleteTask(id);
		DownloadTask task = (DownloadTask) taskMap.remove(id);
		BaseUploadTask threadTask = (BaseUploadTask) threadTasks.get(id);
		if (null != task) {
			if (null != threadTask) {
				threadTasks.remove(id);
				taskMap.remove(id);
				threadTask.cancel();
			}
			Message msg = Message.obtain();
			msg.what = 326;
			msg.obj = task;
			TaskManager.getInstance(this).sendMessage2(msg);
		}
	}

	/**
	 * 停止服务
	 */
	private void stopIfIdle() {
		lock.lock();
		try {
			if (downloadTasks.isEmpty()) {
				// instance is cleared before stopSelf, so static calls stop reaching this service
				// at once. The check looks only at downloadTasks.
				instance = null;
				stopSelf();
			}
		} finally {
			lock.unlock();
		}
	}

	private boolean isTaskRunning(String taskId) {
		// A null or empty id counts as not running.
		if (StringUtils.isNotEmpty(taskId)) {
			boolean downloadTaskRunning = false;
			boolean uploadTaskRunning = false;
			if (!downloadTasks.isEmpty()) {
				downloadTaskRunning = downloadTasks.get(taskId) != null;
			}
			if (!threadTasks.isEmpty()) {
				uploadTaskRunning = threadTasks.get(taskId) != null;
			}
			return downloadTaskRunning || uploadTaskRunning;
		}
		return false;
	}

	/**
	 * 任务状态更新时的回调。
	 * 
	 * @param task
	 */
	public void onTaskUpdate(DownloadTask task) {
		if (null != task) {
			// States 131 and 128 leave the worker registered. Any other state counts as ended: the
			// worker leaves both maps, a download worker is stopped, the final state is written to
			// the database, and the task leaves taskMap.
			if (131 != task.getTaskState()) {
				if (128 != task.getTaskState()) {
					NetworkDownloadTask downloadTask = (NetworkDownloadTask) downloadTasks.remove(task.getTaskId());
					threadTasks.remove(task.getTaskId());
					if (null != downloadTask) {
						downloadTask.stop();
					}
					TaskDao.getInstance(this).updateTask(task);
					taskMap.remove(task.getTaskId());
				}
			}
			// Checked on every update, so the service tries to stop once the last worker has
			// ended.
			if (downloadTasks.isEmpty() && threadTasks.isEmpty()) {
				stopIfIdle();
			}
		}
	}
}
