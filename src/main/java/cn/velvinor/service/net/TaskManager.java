/*
 * Queues HTTP tasks from every request object in one process-wide instance and runs up to three at
 * a time, each on its own TaskRunner thread. Tasks enter the pending list through the submit
 * methods. dispatch moves the highest-priority pending task to running and starts it. A finishing
 * thread calls onTaskFinished, which frees a slot and dispatches again. Both lists change only
 * inside the synchronized methods or inside dispatch, which is called only from them.
 */
package cn.velvinor.service.net;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.Vector;

class TaskManager {
	Vector running;
	Vector pending;
	static TaskManager instance;
	static int maxConcurrent = 3;
	static Context appContext;

	private TaskManager(Context context) {
		running = new Vector();
		pending = new Vector();
	}

	/**
	 * Stores the application context of the first caller; later calls return that same instance
	 * and ignore their argument.
	 */
	public static TaskManager getInstance(Context context) {
		System.out.println("taskMgr:" + instance);
		if (instance != null)
			return instance;
		appContext = context.getApplicationContext();
		instance = new TaskManager(appContext);
		return instance;
	}

	private void startTask(HttpLoader task) {
		TaskRunner runner = new TaskRunner(this, task);
		runner.start();
	}

	/**
	 * Picks the pending task with the largest getPriority(); the strict > keeps the earliest task
	 * on a tie, so priorities [5, 7, 7] select index 1.
	 */
	private void dispatch() {
		if (running.size() >= maxConcurrent || pending.isEmpty()) {
			return;
		}
		HttpLoader defaultTask = null;
		for (int i = 0; i < pending.size(); i++) {
			if (defaultTask == null) {
				defaultTask = (HttpLoader) pending.get(i);
			} else {
				if (((HttpLoader) pending.get(i)).getPriority() > defaultTask.getPriority()) {
					defaultTask = (HttpLoader) pending.get(i);
				}
			}
		}
		HttpLoader task = defaultTask;
		running.add(task);
		pending.remove(task);
		startTask(task);
		// Recurses until all slots are full or nothing is pending.
		dispatch();
	}

	private synchronized void enqueue(HttpLoader task) {
		pending.add(task);
		dispatch();
	}

	final synchronized void onTaskFinished(HttpLoader task) {
		running.remove(task);
		dispatch();
	}

	/**
	 * Cancelled tasks stay in their lists; a running one leaves only when its thread reports back
	 * through onTaskFinished.
	 */
	public synchronized void cancelAll() {
		for (int i = 0; i < pending.size(); i++)
			((HttpLoader) pending.get(i)).cancel();

		for (int i = 0; i < running.size(); i++)
			((HttpLoader) running.get(i)).cancel();

	}

	/**
	 * Default priority 5; a task submitted with a higher value is dispatched before waiting tasks
	 * at 5.
	 */
	public void submitGet(String actionPath, Handler handler, int requestCode) {
		submitGet(actionPath, handler, requestCode, 5);
	}

	public void submitGet(String urlstring, Handler handler, int actionCode,
			int priority) {
		HttpLoader task = new HttpLoader(appContext);
		task.setHandler(handler);
		task.setUrl(urlstring);
		task.setMessageWhat(actionCode);
		task.setPriority(priority);
		enqueue(task);
	}

	public void submitPost(String url, Handler handler, List params,
			int actionCode) {
		submitPost(url, handler, params, actionCode, 5);
	}

	public void submitPost(String url, Handler handler, List params,
			int actionCode, int priority) {
		HttpLoader task = new HttpLoader(appContext);
		task.setHandler(handler);
		task.setUrl(url);
		task.setParams(params);
		task.setMessageWhat(actionCode);
		task.setPriority(priority);
		enqueue(task);
	}

	/**
	 * Matches tasks in both lists by handler identity and message code; returns true if at least
	 * one was cancelled, and false when none matched.
	 */
	public synchronized boolean cancelTasks(Handler handler, int messageWhat) {
		boolean rs = false;
		for (int i = 0; i < pending.size(); i++)
			if ((((HttpLoader) pending.get(i)).getHandler() == handler)
					&& (((HttpLoader) pending.get(i)).getMessageWhat() == messageWhat)) {
				((HttpLoader) pending.get(i)).cancel();
				rs = true;
			}

		for (int i = 0; i < running.size(); i++)
			if ((((HttpLoader) running.get(i)).getHandler() == handler)
					&& (((HttpLoader) running.get(i)).getMessageWhat() == messageWhat)) {
				((HttpLoader) running.get(i)).cancel();
				rs = true;
			}
		return rs;
	}

}
