/*
 * Handles the result of uploading a local book's file, acting only on state 134. The
 * upload_success broadcast with the reload address goes out before the result is parsed, so it is
 * sent even when the JSON lacks "msg". The parsed "msg" is then queued to the view's toast
 * handler.
 */
package cn.velvinor.ui.uploadbook;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

class LocalUploadCallback implements DownloadCallback {

	final LocalUploadThread owner;

	LocalUploadCallback(LocalUploadThread thread) {
		owner = thread;
	}

	@Override
	public void onStateChanged(DownloadTask task) {
		if (task.getTaskState() == 134) {
			String result = task.getUploadResult();
			try {
				if (!TextUtils.isEmpty(owner.owner.listener.owner.reloadUrl)) {
	    			Intent uploadIntent = new Intent();
	    			uploadIntent.setPackage(owner.owner.listener.owner.activity.getPackageName());
	    			uploadIntent.setAction("android.intent.action.upload_success");
	    			uploadIntent.putExtra("reload_url", owner.owner.listener.owner.reloadUrl);
	    			owner.owner.listener.owner.activity.sendBroadcast(uploadIntent);
	    		}
				JSONObject jsonObj = new JSONObject(result);
				String msg = jsonObj.getString("msg");
				Message m = new Message();
				m.what = 0;
				m.obj = msg;
				// sendMessage queues the toast onto the thread whose looper the handler was
				// created on, the UI thread where UploadBookView was built, instead of running it
				// here.
				owner.owner.listener.owner.toastHandler.sendMessage(m);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public void onTaskCreated(DownloadTask task) {
		
	}

	@Override
	public boolean onNotificationClick(DownloadTask task) {
		return false;
	}
}
