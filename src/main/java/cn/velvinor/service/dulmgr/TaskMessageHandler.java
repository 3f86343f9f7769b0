/*
 * Turns Message codes from TaskManager into feedback on the main thread. Codes 50 to 66, 68 and
 * 320 each show a short toast whose text comes from StringUtils.getMessage. Codes 323 to 326 drive
 * DownloadNotifier for the DownloadTask carried in msg.obj, and any other code does nothing.
 */
package cn.velvinor.service.dulmgr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.dulmgr.util.StringUtils;

/**
 * Bound to the main looper, whichever thread creates TaskManager; toasts and notifications run on it.
 */
class TaskMessageHandler extends Handler {
	/**
	 * Used to reach the manager's package-private context and notifier.
	 */
	final TaskManager manager;

	TaskMessageHandler(TaskManager tm) {
		super(Looper.getMainLooper());
		manager = tm;
	}

	@Override
	public void handleMessage(Message msg) {
		// Toast cases ignore msg.obj; only cases 323 to 326 read it.
		switch (msg.what) {
		case 50:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(999), Toast.LENGTH_SHORT).show();
			break;
		case 51:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1000), Toast.LENGTH_SHORT).show();
			break;
		case 52:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1001), Toast.LENGTH_SHORT).show();
			break;
		case 53:
			Toast.makeText(	manager.context.getApplicationContext(),
					StringUtils.getMessage(1007), Toast.LENGTH_SHORT).show();
			break;
		case 54:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1002), Toast.LENGTH_SHORT).show();
			break;
		case 55:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1003), Toast.LENGTH_SHORT).show();
			break;
		case 56:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1004), Toast.LENGTH_SHORT).show();
			break;
		case 57:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1005), Toast.LENGTH_SHORT).show();
			break;

		case 320:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1022), Toast.LENGTH_SHORT).show();
			break;

		case 58:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1021), Toast.LENGTH_SHORT).show();
			break;
		case 60:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1023), Toast.LENGTH_SHORT).show();
			break;
		case 61:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1024), Toast.LENGTH_SHORT).show();
			break;
		case 59:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1025), Toast.LENGTH_SHORT).show();
			break;
		case 62:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1026), Toast.LENGTH_SHORT).show();
			break;
		case 63:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1032), Toast.LENGTH_SHORT).show();
			break;
		case 64:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1035), Toast.LENGTH_SHORT).show();
			break;
		case 65:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1038), Toast.LENGTH_SHORT).show();
			break;	
		case 66:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1041), Toast.LENGTH_SHORT).show();
			break;	
		case 68:
			Toast.makeText(manager.context.getApplicationContext(),
					StringUtils.getMessage(1043), Toast.LENGTH_SHORT).show();
			break;	
		// Cases 323 to 326 share one rule: a null task shows the same toast as code 56 instead of
		// calling the notifier.
		case 323:
			DownloadTask task = (DownloadTask) msg.obj;
			if(task == null){
				Toast.makeText(manager.context.getApplicationContext(),
						StringUtils.getMessage(1004), Toast.LENGTH_SHORT).show();
			}else {		
				manager.notifier.updateProgress(task);
			}	
			break;	
		case 324:
			DownloadTask notifyTask = (DownloadTask) msg.obj;
			if(notifyTask == null){
				Toast.makeText(manager.context.getApplicationContext(),
						StringUtils.getMessage(1004), Toast.LENGTH_SHORT).show();
			}else {
				// showNotification is skipped when getNotifications() already has an entry for
				// this task id; a null or empty map always leads to showing it.
				if (manager.notifier.getNotifications() != null
						&& !manager.notifier.getNotifications().isEmpty()) {
					if (manager.notifier.getNotifications().get(
							notifyTask.getTaskId()) == null) {
						manager.notifier.showNotification(notifyTask);
					}
				} else {
					manager.notifier.showNotification(notifyTask);
				}
			}
			break;
		case 325:
			DownloadTask completedTask = (DownloadTask) msg.obj;
			if(completedTask == null){
				Toast.makeText(manager.context.getApplicationContext(),
						StringUtils.getMessage(1004), Toast.LENGTH_SHORT).show();
			}else {
				manager.notifier.complete(completedTask);
			}	
			break;
		case 326:
			DownloadTask cancelledTask = (DownloadTask) msg.obj;
			if(cancelledTask == null){
				Toast.makeText(manager.context.getApplicationContext(),
						StringUtils.getMessage(1004), Toast.LENGTH_SHORT).show();
			}else {
				// Cancels by task id, the same call removeTask makes directly.
				manager.notifier.cancel(cancelledTask.getTaskId());
			}
			break;
		// Codes without a case, such as 67, are dropped.
		default:
			break;
		}
	
	}

}
