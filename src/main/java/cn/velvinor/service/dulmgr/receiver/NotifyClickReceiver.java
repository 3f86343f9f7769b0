/*
 * Handles a broadcast that carries a "task_id" extra. It looks the task up in the database and
 * offers the click to that task's registered callback first. The download manager screen opens
 * only when no callback handled the click and the task's list-display value is 21.
 */
package cn.velvinor.service.dulmgr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.dulmgr.activity.DulMgrActivity;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.dao.TaskDao;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.dulmgr.util.StringUtils;

/**
 * 点击任务通知时，跳转到下载管理界面的广播接收器。
 */
public class NotifyClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String taskId = intent.getStringExtra("task_id");
		if (StringUtils.isNotEmpty(taskId)) {
			DownloadTask task = TaskDao.getInstance(context).getTask(taskId);
			if (null != task) {
				DownloadCallback callback = TaskManager.getInstance(context).getCallback(taskId);
				// The callback is asked only when one is registered. If it returns true, the click
				// is consumed and no activity starts.
				if (null == callback || !callback.onNotificationClick(task)) {
					if (21 == task.getDisplayInList()) {
						Intent intentDulmgr = new Intent(context, DulMgrActivity.class);
						// The activity is started from a receiver's context, which is not an
						// activity, so Android requires FLAG_ACTIVITY_NEW_TASK here.
						intentDulmgr.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intentDulmgr);
					}
				}
			}
		}
	}
}
